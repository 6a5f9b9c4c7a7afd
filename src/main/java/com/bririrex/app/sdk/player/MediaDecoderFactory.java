/*
 * Picks the H.264 decoder for live preview: the hardware decoder only when hardware is requested
 * and both a MediaCodec class lookup and a config flag allow it, otherwise a software decoder. The
 * hardware decoder is created once and shared across calls, while each software request gets a new
 * instance; the last result is also kept in the static decoder field.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.decoder.AbsH264Decoder;
import com.bririrex.app.sdk.utils.decoder.H264Decoder;
import com.bririrex.app.sdk.utils.decoder.MdCodecH264;

/**
 * 视频解码器工厂，用于产生视频解码器。 
 */
public class MediaDecoderFactory {
  private static String TAG = "MediaDecoderFactory";
  public final static int LIVE_SOFT_DECODER = 1;
  public final static int LIVE_HW_DECODER = 2;
  public static String CODE_SUPORT_STATUS_ACTION = "mdcode_suport_status";
  public static String CODE_IS_SUPORT = "mdcode_is_suport";
  public static AbsH264Decoder decoder;
  
  public static MdCodecH264 mdCoder;
  
  /** 
   * 根据回显解码类型，返回解码器对象。 
   * 
   * @param isHw 是否使用硬解
   * @return 解码器对象
   */
  public static synchronized AbsH264Decoder getLiveDecoder(Context ctx,boolean isHw) {
    // isSupportMediaCodec is evaluated only when isHw is true, so a software request sends no
    // broadcast.
    if (isHw && isSupportMediaCodec(ctx)) {
      if(mdCoder == null) {
        mdCoder = new MdCodecH264();
      }
      decoder = mdCoder;
    } else {
      if(VPlayerConfig.IS_DEV_MOD && isHw) {
        try {
          Toast.makeText(ctx, "此机器不支持预览硬解，需定位！！！", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
      }
      // A new software decoder is created on every call and is not cached.
      decoder = new H264Decoder();
    }
    return decoder;
  }
  
  //判断是否SDK支持硬解
  private static boolean isSupportMediaCodec(Context ctx){
    boolean result = false;
    try {
      Class.forName("android.media.MediaCodec");
      result = true;
    } catch (ClassNotFoundException e) {
      VLog.e(TAG,"isSupportMediaCodec:ClassNotFoundException");
    }
    // The broadcast carries only whether the class exists, before the config gate below, so
    // receivers may see true while this method still returns false.
    Intent intent = new Intent(CODE_SUPORT_STATUS_ACTION);
    intent.putExtra(CODE_IS_SUPORT, result);
    ctx.sendBroadcast(intent);
    if(result) {
      // Hardware decoding also needs VPlayerConfig.isSupportMdCodec to equal exactly 1; any other
      // value forces the software decoder.
      if(VPlayerConfig.isSupportMdCodec == 1)
        result = true;
      else
        result = false;
    }
    
    VLog.i(TAG, "isSupportMediaCodec="+result);
    
    return result;
  }
}
