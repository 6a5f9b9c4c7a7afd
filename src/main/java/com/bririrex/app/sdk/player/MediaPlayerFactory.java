/*
 * Maps a numeric player type to a new AbsMediaPlayerLib implementation bound to the given
 * SurfaceView and Context. Each call creates a new player, and an unknown type gives null.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.view.SurfaceView;

/**
 * 产生播放器对象的工厂类，用于产生 回显播放器 或者 点播播放器 
 */
public class MediaPlayerFactory {
  
  /** RTSP协议视频传输 */
  public final static int MP_TYPE_RTSP = 0x1;
  public final static int MP_TYPE_NATIVE = 0x2;
  /** tcp，私有协议传输视频 */
  public final static int MP_TYPE_TCP = 0x3;
  /** google exo播放，走硬解 */
  public final static int MP_TYPE_GOOGLE_EXO = 0x10;
  
  /** 
   * 根据播放器类型创建相应播放器 
   * 
   * @return AbsMediaPlayerLib 
   */
  public static AbsMediaPlayerLib getMediaPlayerLib(SurfaceView surfaceView, Context context, int playerType,boolean ishard) {
    AbsMediaPlayerLib player = null;
    switch (playerType) {
      case MP_TYPE_RTSP:
        player = new RtspDirectMediaPlayer(surfaceView,context);
        break;
      case MP_TYPE_TCP:
        // The ishard flag is passed on only for the TCP player; the other types ignore it.
        player = new TcpDirectMediaPlayer(surfaceView,context,ishard);
        break;
      case MP_TYPE_NATIVE:
        player = new NativeMediaPlayerLib(surfaceView,context);
        break;
      case MP_TYPE_GOOGLE_EXO:
        player = new ExoMediaPlayerLib(surfaceView,context);
        break;
      // Any other value, for example 0x4, leaves player null, so callers must check the result.
      default:
        break;
    }
    return player;
  }
  
  /** 
   * 根据播放器类型创建相应播放器 
   * 
   * @return AbsMediaPlayerLib 
   */
  public static AbsMediaPlayerLib getMediaPlayerLib(SurfaceView surfaceView, Context context) {
    // Defaults to the RTSP player; the false hardware flag has no effect on that type.
    return getMediaPlayerLib(surfaceView,context,MP_TYPE_RTSP,false);
  }
}
