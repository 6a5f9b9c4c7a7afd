/*
 * Hands out message handlers by module and apiType, creating each one lazily on first request and
 * caching it in a two-level SparseArray so later calls return the same instance. Only module 0 can
 * create handlers, and there the apiType is matched against the module constants. The class also
 * maps command codes to an HTTP method and a protocol type to a URL prefix.
 */
package com.bririrex.app.sdk.framework;

import android.util.SparseArray;

import com.bririrex.app.sdk.api.IMsgHandler;
import com.bririrex.app.sdk.api.mail.MailMsgHandler;
import com.bririrex.app.sdk.bz.albummgr.handler.ResMsgHandler;
import com.bririrex.app.sdk.bz.devmgr.handler.DeviceMsgHandler;
import com.bririrex.app.sdk.bz.hicar.HicarMsgHandler;
import com.bririrex.app.sdk.bz.livemgr.handler.LiveMsgHandler;
import com.bririrex.app.sdk.transport.constant.NetworkContast;

/**
 * 设备接口类别控制器。
 * 
 * 
 */
public class DevApiTypeMgr {
    
    private static DevApiTypeMgr instance = new DevApiTypeMgr();
    /**
     * The outer key is the module, the inner key is the apiType.
     */
    public SparseArray<SparseArray<IMsgHandler>> handlerMap = new SparseArray<SparseArray<IMsgHandler>>();

    public static final int MAIL_MODULE = 0;
    public static final int DEV_MODULE = 1;
    public static final int ALBUM_MODULE = 2;
    public static final int VIDEO_MODULE = 3;
    public static final int USER_MODULE = 4;
    public static final int GPS_MODULE = 5;
    public static final int HICAR_MODULE = 6;
    public static final int UNKNOWN_MODULE = -1;

    public static DevApiTypeMgr getInstance() {
        return instance;
    }
    
    public IMsgHandler getMsgHandler(int apiType, int module) {
        IMsgHandler handler = null;
        if(handlerMap.get(module) != null) {
            handler = handlerMap.get(module).get(apiType);
            if(handler != null) {
                return handler;
            }
        }
        // For any module other than 0 with nothing cached, handler stays null, nothing is stored
        // and null is returned.
        if(module == 0) {
            // apiType is compared with the *_MODULE constants: 0 mail, 1 device, 2 album, 3 video,
            // 6 hicar. Every other value, including 4, 5 and -1, falls back to a MailMsgHandler,
            // which is then cached under that apiType.
            switch (apiType) {
                case DevApiTypeMgr.MAIL_MODULE:
                    handler = new MailMsgHandler();
                    break;
                case DevApiTypeMgr.DEV_MODULE:
                    handler = new DeviceMsgHandler();
                    break;
                case DevApiTypeMgr.ALBUM_MODULE:
                    handler = new ResMsgHandler();
                    break;
                case DevApiTypeMgr.VIDEO_MODULE:
                    handler = new LiveMsgHandler();
                    break;
                case DevApiTypeMgr.HICAR_MODULE:
                    handler = new HicarMsgHandler();
                    break;
                default:
                    handler = new MailMsgHandler();
                    break;
            }
        }
        // The inner array is created on the first handler stored for a module and reused for every
        // later apiType of that module.
        if(handler != null) {
            if(handlerMap.get(module) == null) {
                SparseArray<IMsgHandler> newHandlerMap = new SparseArray<IMsgHandler>();
                newHandlerMap.put(apiType, handler);
                handlerMap.put(module, newHandlerMap);
            }else {
                handlerMap.get(module).put(apiType, handler);
            }
        }
        return handler;
    }
    
    public int getCmdHttpMethod(int cmd) {
        int method = NetworkContast.HTTP_METHOD_POST;
        // Codes 1 and 2 give GET; 0 and any other code give POST.
        switch(cmd) {
        case 0:
            method = NetworkContast.HTTP_METHOD_POST;
            break;
        case 1:
        case 2:
            method = NetworkContast.HTTP_METHOD_GET;
            break;
        }
        return method;
    }
    
    public String getHttpUrlPre(int tarProtocolType){
    	// Only protocol type 0 has a path prefix; every other type gets an empty string.
    	if (tarProtocolType == 0) {
			return "/vcam/cmd.cgi?cmd=";
		}
    	return "";
    }
}
