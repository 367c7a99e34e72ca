/*
 * Queues incoming video packets for one DecodeRunnable thread that takes from the same queue.
 * Decoding starts lazily: the first packet that carries a format starts the thread with that
 * packet's encoding value, and packets that arrived earlier wait in the queue. stop() quits the
 * threads and drops whatever is still queued.
 */
package com.dalmefen.cloudpc.connectmanager

import com.dalmefen.cloudpc.utils.LogUtil
import java.util.concurrent.LinkedBlockingQueue
import proto.Desktop

class DecodeTaskBus(val renderListener:VideoDecoderListener) {
    private val TAG="DecodeTaskBus"
    private val videoPacketQueue = LinkedBlockingQueue<Desktop.VideoPacket>()
    private var cpuCount = Runtime.getRuntime().availableProcessors()
    private var taskRunnables = mutableListOf<DecodeRunnable>()
    private var isStarted= false
    fun start(encodingValue:Int){
        isStarted = true
        LogUtil.i(TAG,"cpuCount:$cpuCount")
        val thread = DecodeRunnable(encodingValue, videoPacketQueue, renderListener)
        taskRunnables.add(thread)
        thread.start()
    }
    fun stop(){
        for (thread in taskRunnables){
            thread.quit()
        }
        // quit() wakes a thread waiting on take(); packets still queued are dropped.
        videoPacketQueue.clear()
    }

    fun addVideoPacket(videoPacket: Desktop.VideoPacket){
        LogUtil.i(TAG,"addVideoPacket")
        videoPacketQueue.put(videoPacket)
        // isStarted is never cleared, so a stopped bus does not start again; DecoderManager builds
        // a new bus instead.
        if (!isStarted && videoPacket.hasFormat()){
            start(videoPacket.encodingValue)
        }
    }
}
