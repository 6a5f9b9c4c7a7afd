/*
 * Runs a polling loop on its own thread: calls decoder.decode, sleeps 1 ms, and repeats until
 * stopDecode sets isStop. It then calls decoder.decodeEnd(0) once from this thread.
 */
package com.bririrex.app.sdk.utils.decoder;

import com.bririrex.app.sdk.utils.VLog;

/**
 * 独立线程运行解码
 */
public class DecoderThread extends Thread{
    private IDecoder decoder;
    /**
     * Volatile because stopDecode is called from another thread and the loop must see the change.
     */
    public volatile boolean isStop = false;
    public DecoderThread(String name,IDecoder decoder) {
        super(name);
        this.decoder = decoder;
    }
    @Override
    public void run() {
        VLog.v("DecoderThread","DecoderThread start");
        while (!isStop) {
            decoder.decode();
            try {
                // An interrupt only cuts this sleep short; the loop ends solely through isStop.
                Thread.sleep(1);//短暂休眠，让出CPU
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        decoder.decodeEnd(0);
        VLog.v("DecoderThread","DecoderThread exist");
    }

    public void stopDecode() {
        VLog.v("DecoderThread","set isStop true.");
        isStop = true;
    }
}
