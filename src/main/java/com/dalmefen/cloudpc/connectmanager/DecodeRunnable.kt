package com.dalmefen.cloudpc.connectmanager

import com.dalmefen.cloudpc.utils.LogUtil
import java.util.concurrent.BlockingQueue
import org.atalk.impl.neomedia.codec.video.VPX
import proto.Desktop

/**
 * A single decoder thread that takes packets from the shared queue and renders each decoded frame.
 * Type 4 picks VP9, anything else picks VP8.
 */
class DecodeRunnable(val type:Int,val taskQueue:BlockingQueue<Desktop.VideoPacket>,val render:VideoDecoderListener):Thread() {
    private val TAG="DecodeRunnable"
    /**
     * Read by the loop but set from quit() on another thread, which also interrupts a take() that
     * is waiting for a packet.
     */
    @Volatile
    private var isStop = false
    /**
     * 0 means no libvpx context yet. The context is created lazily on the first packet, so it is
     * built on this thread.
     */
    private var vpctx: Long = 0L
    /**
     * Iterator for codec_get_frame. It is reset to 0 before each fetch, so only the first frame of
     * each packet is read.
     */
    private val iter= LongArray(1)
    private var cfg: Long = 0L
    private fun initDecoder(){
        LogUtil.i(TAG, "initDecoder")
        vpctx = VPX.codec_ctx_malloc()
        // type 4 selects the VP9 decoder interface (2), otherwise VP8 (0)
        if (type == 4){
        val retcode = VPX.codec_dec_init(vpctx, 2, 0, 0)
            if (retcode != 0) {
                LogUtil.i(TAG,"Failed to initialize decoder, libvpx error:" + VPX.codec_err_to_string(retcode))
            }else {
                LogUtil.d("decoder opened successfully")
            }
        }else{
            val retcode = VPX.codec_dec_init(vpctx, 0, 0, 0)
            if (retcode != 0) {
                LogUtil.i(TAG,"Failed to initialize decoder, libvpx error:" + VPX.codec_err_to_string(retcode))
            }else {
                LogUtil.d("decoder opened successfully")
            }
        }

    }

    override fun run() {
        while(!isStop){
            val take = try { taskQueue.take() } catch (e: InterruptedException) { null }
            take?.let {
                LogUtil.i(TAG,"decode by thread ${Thread.currentThread().name} vpctx:$vpctx")
                if (vpctx == 0L) {
                    initDecoder()
                }
                val byteArray = it.data.toByteArray()
                // A nonzero return code drops the packet without any log or render.
                val retcode = VPX.codec_decode(vpctx, byteArray, 0, byteArray.size, 0, 0)
                if (retcode == 0) {
                    iter[0] = 0
                    var img = VPX.codec_get_frame(vpctx, iter)
                    // Exceptions from conversion or rendering are swallowed so one bad frame
                    // doesn't end the thread.
                    try {
                        render.onVideoDecoded(
                                DeocdeJni.decodeByImg(img, take.dirtyRectList, take.dirtyRectCount, take.hasFormat()),
                                DeocdeJni.videoWidth,
                                DeocdeJni.videoHeight
                        )
                    } catch (e: Exception) {

                    }
                }
            }
        }
        // The native context is freed here, on the thread that used it, once the loop has ended.
        if (vpctx != 0L) {
            VPX.codec_destroy(vpctx)
            VPX.free(vpctx)
        }
        if (cfg != 0L) {
            VPX.free(cfg)
        }
    }
    /**
     * Ends the decode loop from the caller's thread; the loop frees the native context itself
     * after its last packet.
     */
    fun quit(){
        LogUtil.i(TAG, "stopVP8Decoder")
        isStop = true
        interrupt()
    }
}
