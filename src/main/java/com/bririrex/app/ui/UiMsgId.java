/*
 * Message codes plus a callback that receives a code and an object. The codes are grouped by
 * prefix, such as 0x0101 and 0x0102.
 */
package com.bririrex.app.ui;

public interface UiMsgId {
	public final static int UI_SKIP_FULL_SCREEN_PLAY = 0x01020001;
	public final static int UI_SKIP_DEVICE_SETTING = 0x01020002;
	//提醒tabs更新
	public final static int UI_TABS_NEED_UPDATE = 0x01020101;

	public final static int PLAY_LOCATION_TIME_CHANGE = 0x01010001;
	//----------------------------------Frag回调
	public static final int UI_PAGEG_SLIDE_ENABLE_CHANGE = 0x01020201;

	void onMsg(int what, Object obj);
}
