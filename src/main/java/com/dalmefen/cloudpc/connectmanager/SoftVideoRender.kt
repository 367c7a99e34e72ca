/*
 * The decoder thread only stores a reference to the newest frame under the object's lock. On the
 * GL thread, onDrawFrame clears the surface, uploads that frame into one RGBA texture inside the
 * same lock, and draws a four-vertex quad through a pass-through shader pair. Program and texture
 * are built in onSurfaceCreated.
 */
package com.dalmefen.cloudpc.connectmanager

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Draws the frames the software decoder gives (DecodeRunnable → DesktopView.onVideoDecoded: width x
 * height pixels of 4 bytes R, G, B, A) on the desktop's GLSurfaceView: the newest frame is uploaded
 * as a texture and stretched over the whole surface (the surface itself is sized to the video).
 */
class SoftVideoRender : GLSurfaceView.Renderer {
    private var frame: ByteBuffer? = null
    private var frameWidth = 0
    private var frameHeight = 0
    private var program = 0
    private var texture = 0
    /**
     * Each of the four vertices holds x, y, u and v. v is flipped against y, so the first row in
     * the buffer, which lands at v = 0, shows at the top.
     */
    private val quad: FloatBuffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        .put(floatArrayOf(-1f, -1f, 0f, 1f, 1f, -1f, 1f, 1f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f)).apply { position(0) }

    /** Called from the decoder's thread; the frame is drawn at the next render. */
    @Synchronized
    fun setFrameData(data: ByteBuffer, width: Int, height: Int) {
        // Only the reference is kept and its bytes are read at the next draw. A newer frame simply
        // replaces one that has not been drawn.
        frame = data
        frameWidth = width
        frameHeight = height
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // GLSurfaceView calls this again after the EGL context is lost, so the program and texture
        // ids are rebuilt rather than reused.
        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER,
            "attribute vec2 p; attribute vec2 t; varying vec2 v; void main() { v = t; gl_Position = vec4(p, 0.0, 1.0); }"))
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER,
            "precision mediump float; varying vec2 v; uniform sampler2D s; void main() { gl_FragColor = texture2D(s, v); }"))
        GLES20.glLinkProgram(program)
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        texture = textures[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        // OpenGL ES 2.0 allows non-power-of-two textures such as 1920x1080 only with linear
        // filtering, no mipmaps and clamped edges; otherwise the texture samples as black.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        synchronized(this) {
            // synchronized is inline, so this return leaves onDrawFrame: before the first frame
            // arrives, only the clear is drawn.
            val data = frame ?: return
            // A buffer shorter than the stated size is skipped; for example, 1280x720 needs
            // 3,686,400 bytes.
            if (data.capacity() < frameWidth * frameHeight * 4) return
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, frameWidth, frameHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data.position(0))
        }
        GLES20.glUseProgram(program)
        val position = GLES20.glGetAttribLocation(program, "p")
        val coordinate = GLES20.glGetAttribLocation(program, "t")
        quad.position(0)
        // A stride of 16 bytes is one vertex of four floats. Positions start at float 0 and
        // texture coordinates at float 2.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad)
        GLES20.glEnableVertexAttribArray(position)
        quad.position(2)
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 16, quad)
        GLES20.glEnableVertexAttribArray(coordinate)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    private fun shader(type: Int, source: String): Int = GLES20.glCreateShader(type).also {
        GLES20.glShaderSource(it, source)
        GLES20.glCompileShader(it)
    }
}
