/*
 * Loads the native library and wraps its frame-conversion calls, passing the stored video size
 * with every call. videoWidth and videoHeight start at 1920×1080 and change only through
 * initVpxDecoder. DecodeRunnable reads them to report the size of each converted frame.
 */
package com.dalmefen.cloudpc.connectmanager

import proto.Desktop

object DeocdeJni {
    private val TAG ="DeocdeJni"
    var videoWidth = 1920
    var videoHeight = 1080
    /**
     * Runs when the object is first used, so the native methods are bound before any decode call.
     */
    init {
        System.loadLibrary("native-lib")
    }

    fun initVpxDecoder(frameWidth: Int, frameHeight: Int){
        videoWidth = frameWidth
        videoHeight = frameHeight
    }

    fun decodeVideo(videoPacket: Desktop.VideoPacket):ByteArray {
        return decodeVideoToRGB(videoPacket.data.toByteArray(),videoPacket.dirtyRectList, videoPacket.dirtyRectCount,videoWidth, videoHeight,videoPacket.hasFormat())
    }
    fun decodeByImg(img:Long,dirtyRectList:List<Desktop.Rect>, dirtyRectCount: Int, isIFrame: Boolean):ByteArray{
        return decodeImg(img,dirtyRectList,dirtyRectCount,videoWidth, videoHeight,isIFrame)
    }
    external fun decodeImg(img:Long,dirtyRectList: List<Desktop.Rect>,dirtyRectCount: Int,videoWidth: Int,videoHeight: Int,hasFormat: Boolean):ByteArray
    external fun decodeVideoToRGB(data: ByteArray,dirtyRectList: List<Desktop.Rect>,dirtyRectCount: Int,videoWidth: Int,videoHeight: Int,hasFormat: Boolean):ByteArray

    external fun initDecoder(type:Int):Boolean
}
