package com.bririrex.app.sdk.utils.decoder;

import android.util.Log;

import java.nio.ByteBuffer;

//解码
public class RtspH264Decoder
{
    
    public RtspH264Decoder() {
        try
        {
            System.loadLibrary("vvediojni");
        }catch(Throwable e){
            Log.e("RtspH264Decoder", e.getMessage());
            throw e;
        }
    }
    
    public native int decode(String url, JniDecoderListener listener);
    
    public interface JniDecoderListener
    {
        public void onDecoded(float width, float height, int p);
    }
    
    /** 初始化解码器
     * @param isHardDecode: false->软解码, true->硬解码
     */
    public native void init(boolean isHardDecode);
    
    /** 获取一图一帧的数据大小
     * @return int
     * <br>-->0:数据未就绪
     * <br>-->other:当前数据帧数据大小
     */
    public native int getOutputByteSize();
    
    /** 转换存储数据为期望的格式输出
     * @param target: 输出BUFF
     * @return 时间戳
     */
    public native long decodeFrameToDirectBuffer(ByteBuffer target);
    
    /**
     * 设置rtsp相关属性
     * @param vname 属性名
     * @param value 属性值
     * @param state 属性流向
     */
    public native void setOptions(String vname, String value, int state);
    
    /**
     * 停止解码
     */
    public native void stop();
    
}
