/*
 * Passes raw audio/video bytes from the transport layer into a decoder's buffer. When the
 * transport reports an exception, it ends decoding with the error code. The message-based
 * handleData overload does nothing.
 */
package com.bririrex.app.sdk.player;

import com.bririrex.app.sdk.transport.IDataHandler;
import com.bririrex.app.sdk.transport.model.AsynRspMsg;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.decoder.IDecoder;

public class AVDataHandler implements IDataHandler{
    private static final String TAG = "AVDataHandler";
    private IDecoder decoder = null;

    public AVDataHandler(IDecoder decoder){
        this.decoder = decoder;
        VLog.i(TAG, "decodeThread stsart");
    }

    @Override
    public void handleData(AsynRspMsg msg){

    }

    @Override
    public void handleData(byte[] data, int size){
        decoder.add2buffer(data, size);
    }

    @Override
    public void handleDataException(int error){
        decoder.decodeEnd(error);
    }
}
