/*
 * Lets plugin code ask the host app to run operations or return data, sending one JSON request per
 * call over a remote service connection that HostRemoteControlManager owns. Each request method
 * fills a JSONObject whose functionName entry names the host operation, adds that operation's
 * parameters, and passes it to hostBindRemoteServiceAndCall; most methods first reject empty ids,
 * a null context or a null callback. hostBindRemoteServiceAndCall sends at once when the service
 * is bound, otherwise binds first and sends only when the bind reports the connected code;
 * pluginCallHost then maps the host's reply onto the caller's IPluginAIDLResultCallback. The
 * single shared instance also holds a flag that initPluginBIData sets and the pluginEvent
 * overloads require before they send anything.
 */
package com.huawei.smarthome.plugin.communicate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bririrex.app.sdk.AppLib;
import com.bririrex.app.sdk.questionnaire.QuestionnaireAnswerBean;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.List;

import org.json.JSONObject;

/**
 * aidl 工具类 共插件使用
 */
public class PluginAIDLManager {
    /**
     * Tag shared by both the Log and the VLog calls in this class, so all of its output can be
     * filtered under one name.
     */
    private static final String TAG = "PluginAIDLManager";
    //插件调主APP提供的素材json串的key值
    private static final String EVENT_STRING = "eventString";
    //插件调主APP提供的素材json串的方法名
    private static final String FUNCTION_NAME = "functionName";
    //插件调主APP的准入id
    private static final String ACCESS_ID = "accessId";
    //插件调主APP的ID id
    private static final String ID = "id";
    //插件调主APP的设备id
    private static final String DEVICE_ID = "deviceId";
    //插件调主APP的设备id(devId)
    private static final String DEV_ID = "devId";
    //插件调主APP的主推目标页面
    private static final String TARGET_VIEW = "targetView";
    //插件调主APP的data
    private static final String OPEN_HOST_VIEW_DATA = "data";
    //打开商城接口url
    private static final String OPEN_VMALL_URL = "url";
    //插件调主APP的设备名
    private static final String DEVICE_NAME = "deviceName";
    //插件调主APP的房间名
    private static final String ROOM_NAME = "roomName";
    //插件调用主APP时的事件结果码
    private static final String ERROR_CODE = "errorcode";
    //插件调用主APP时subeventid
    private static final String SUB_EVENT_ID = "subeventid";
    //插件调用主APP时的服务时间
    private static final String TIME_COST = "timecost";
    //插件设备产品id的KEY
    private static final String KEY_DEVICE_PROD_ID ="key_device_prodid";
    //插件开启/关闭语音控制
    private static final String IS_START_VOICE_CONTROL ="isStartVoiceControl";
    //插件调用主APP时的hms认证用的插件包名
    private static final String PLUGIN_SUB_APP_ID ="subAppId";
    //插件调用主APP时的hms认证需要的scope
    private static final String PLUGIN_HMS_SCOPE ="pluginHmsScope";
    //插件调用主APP服务时的插件标识
    private static final String PLUGIN_NAME = "pluginName";
    //插件调用主APP获取设备系统状态
    private static final String SYSTEM_STATUS = "systemStatus";
    //插件调用主APP主推页面
    private static final String AIDL_OPEN_HOST_VIEW = "openHostView";
    //插件调用主APP获取设备当前系统类型
    private static final String AIDL_GET_DEVICE_CURRENT_SYSTEM_TYPE = "getDeviceCurrentSystemType";
    //插件调用主APP上报事件
    private static final String AIDL_PLUGIN_EVENT = "pluginEvent";
    //插件调用主APP上报视频通话事件
    private static final String AIDL_PLUGIN_VOIP_EVENT = "pluginVoipEvent";
    //插件调用主APP初始化bi数据
    private static final String AIDL_INIT_PLUGIN_BI_DATA = "initPluginBIData";
    //插件调用主APP时的设备升级类型
    private static final String DEVICE_UPGRADE_TYPE = "deviceUpgradeType";
    //插件调用主APP处理设备升级事件
    public static final String AIDL_HANDLE_DEVICE_UPGRADE = "handleDeviceUpgrade";
    //售后服务
    public static final int AFTER_SALES_SERVICE = 10008;
    //插件调用主APP获取NPS问卷
    private static final String AIDL_GET_NPS_INTERVAL_QUESTIONS = "getNpsIntervalQuestions";
    /**
     * Values sent as the functionName entry of a request; each string names the host operation, so
     * changing one changes which operation a request names, not just a label.
     */
    private static final String AIDL_GET_HMS_CODE = "getHmsCode";
    private static final String AIDL_VOICE_CONTROL = "voiceControl";
    private static final String AIDL_OPEN_VMALL = "openVMall";
    private static final String AIDL_DEL_VISIT_POINT = "delVisitPoint";
    private static final String AIDL_DEL_FACE = "delFace";
    private static final String AIDL_GET_DEVICE_ROOM_NAME = "getDeviceRoomName";
    private static final String AIDL_GET_DEVICE_NAME = "getDeviceName";
    private static final String AIDL_SET_DEVICE_ROOM_NAME = "setDeviceRoomName";
    private static final String AIDL_SET_DEVICE_NAME = "setDeviceName";
    private static final String AIDL_DELETE_DEVICE = "deleteDevice";
    //插件调用主APP获取摄像头列表
    private static final String AIDL_GET_CAMERA_LIST = "getCameraList";
    //插件向主APP上报设备数据
    private static final String AIDL_REPORT_DEVICE_DATA = "reportDeviceData";
    //插件调用主APP报bi数据
    private static final String AIDL_REPORT_BI_EVENT = "pluginBiEvent";
    //插件调用主APP获取设备固件升级信息
    private static final String AIDL_DEVICE_FIRMWARE_UPDATE_INFO = "getDeviceFirmwareUpdateInfo";
    //设置消息推送开关
    private static final String AIDL_SET_NOTIFICATION="setNotification";
    //向主app获取设备热点名和密码
    private static final String AIDL_GET_DEVICE_SSID_AND_PASSWORD = "getDeviceSsidAndPassword";
    //服务初始化连接成功 code
    private static final int AIDL_SERVICE_CONNECTED = 2000;
    //服务绑定并且连接上远端服务
    private static final int AIDL_SERVICE_ONLINE = 4001;
    //消息推送开启
    private static final String PUSH_ON = "1";
    //消息推送关闭
    private static final String PUSH_OFF = "0";
    //消息推送开关的参数名称
    private static final String ENABLE_PUSH="enable";
    /**
     * Created lazily by getInstance; volatile so that a thread whose unsynchronized first check
     * sees a non-null reference also sees a fully constructed object.
     */
    private static volatile PluginAIDLManager mInstance;
    /**
     * Private monitor for the second check in getInstance; because no other code can reach it, no
     * outside caller can hold this lock and stall instance creation.
     */
    private static final Object LOCK = new Object();
    //bi数据是否已初始化
    private volatile boolean mIsInitPluginBIData = false;

    /**
     * Double-checked locking: once the instance exists no lock is taken, and the check repeated
     * inside the lock stops two threads that both saw null from each building an instance.
     */
    public static PluginAIDLManager getInstance() {
        if (mInstance == null) {
            synchronized (LOCK) {
                if (mInstance == null) {
                    mInstance = new PluginAIDLManager();
                    // Runs only in the thread that creates the instance, so the version line is
                    // logged once, when the shared instance first comes into being.
                    getPluginAIDLManagerVersion();
                }
            }
        }
        return mInstance;
    }

    /**
     * Version text printed by getPluginAIDLManagerVersion; it is not sent to the host in any
     * request built here.
     */
    private static final String VERSION_NAME = "1.0";
    /**
     * Key reportDeviceData uses for the device udid, so that request carries deviceUdId where the
     * other device requests carry deviceId or devId.
     */
    private static final String DEVICE_UDID ="deviceUdId";

    /**
     * 获取pluginAIDLManager版本号
     */
    public static void getPluginAIDLManagerVersion() {
        // Only writes the version to the debug log and returns nothing, so code that needs the
        // value has no way to read it from this method.
        Log.d(TAG, "pluginAIDLManager version = " + VERSION_NAME);
    }

    /**
     * 获取问卷
     *
     * @param context            上下文
     * @param npsId              问卷Id
     * @param iPluginAIDLResultCallback aidl返回结果
     */
    public void getNpsIntervalQuestions(String npsId, Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        // An empty or null npsId ends the call silently: the callback is not invoked, so a caller
        // waiting on it gets no answer. Context and callback are not checked here and go on
        // unchanged.
        if(StringUtils.isEmpty(npsId)){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // accessId, deviceId and sn come from shared state, PluginOauthMgr.pluginDevice and
            // the currently connected device, not from parameters. If a lookup throws, the catch
            // below logs it and the request still goes out holding only the entries put before the
            // failure; for example, a failure at the deviceId line leaves functionName alone in
            // the object.
            jsonObject.put(FUNCTION_NAME, AIDL_GET_NPS_INTERVAL_QUESTIONS);
            jsonObject.put(ACCESS_ID, PluginOauthMgr.pluginDevice.accessId);
            jsonObject.put(DEVICE_ID, AppLib.getInstance().devMgr.getCurConnectDev().deviceId);
            jsonObject.put("sn",AppLib.getInstance().devMgr.getCurConnectDev().sn);
            // Channel, language and site are fixed, so this request asks for the APP channel with
            // zh-cn language and site codes whatever the device or user settings are.
            jsonObject.put("channelCode","APP");
            jsonObject.put("langCode","zh-cn");
            jsonObject.put("siteCode","zh-cn");
            jsonObject.put("npsId",npsId);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        // Logged here and again in hostBindRemoteServiceAndCall, so the request appears twice in
        // the log.
        VLog.i(TAG,"getNpsIntervalQuestions jsonObject:"+jsonObject);
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    /**
     * 获取hilink设备注册时间
     *
     * @param context            上下文
     * @param iPluginAIDLResultCallback aidl返回结果
     */
    public void getHiLinkDeviceRegisterTime(Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        // No argument checks: a null context or callback is passed unchanged to
        // hostBindRemoteServiceAndCall, which uses them only when binding or replying.
        JSONObject jsonObject = new JSONObject();
        try {
            // The operation name is an inline literal here rather than one of the constants above,
            // as in the two questionnaire methods that follow.
            jsonObject.put(FUNCTION_NAME, "getHiLinkDeviceRegisterTime");
            jsonObject.put(ACCESS_ID, PluginOauthMgr.pluginDevice.accessId);
            jsonObject.put(DEVICE_ID, AppLib.getInstance().devMgr.getCurConnectDev().deviceId);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

        /**
         * 获取问卷
         * @param npsId NPS ID
         * @param model 品类
         * @param cVer 版本
         * @param times 触发次数
         * @param context            上下文
         * @param iPluginAIDLResultCallback aidl返回结果
         */
        public void getNpsQuestionnaireQuestions(String npsId, String model,String cVer,String times,Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
            // Same source of accessId, deviceId and sn as getNpsIntervalQuestions, but npsId is
            // not checked, so an empty id is still sent. Because JSONObject.put with a null value
            // removes the entry, a null npsId, model, cVer or times simply leaves that key out of
            // the request instead of failing.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(FUNCTION_NAME, "getNpsQuestionnaireQuestions");
                jsonObject.put(ACCESS_ID, PluginOauthMgr.pluginDevice.accessId);
                jsonObject.put(DEVICE_ID, AppLib.getInstance().devMgr.getCurConnectDev().deviceId);
                jsonObject.put("sn", AppLib.getInstance().devMgr.getCurConnectDev().sn);
                jsonObject.put("model",model);
                jsonObject.put("channelCode","APP");
                jsonObject.put("langCode","zh-cn");
                jsonObject.put("siteCode","zh-cn");
                jsonObject.put("npsId",npsId);
                jsonObject.put("cVer",cVer);
                // Country is fixed to CN alongside the fixed zh-cn language and site codes, the
                // one entry this request adds over the interval questionnaire call apart from
                // model, cVer and times.
                jsonObject.put("countryCode","CN");
                jsonObject.put("times",times);
            } catch (Exception e) {
                VLog.e(TAG,"",e);
            }
            hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
        }

        /**
         * 提交问卷
         * @param npsId NPS ID
         * @param id 问卷提交id
         * @param answers 回答结果
         * @param model 品类
         * @param cVer 版本
         * @param times 触发次数
         * @param context            上下文
         * @param iPluginAIDLResultCallback aidl返回结果
         */
        public void submitNpsQuestionnaireQuestions(String npsId, String id, List<QuestionnaireAnswerBean> answers,String model, String cVer,String times,Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
            // Builds the submit request with the same fixed channel, language, site and country
            // values as getNpsQuestionnaireQuestions, plus the submission id and the answers.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(FUNCTION_NAME, "submitNpsQuestionnaireQuestions");
                jsonObject.put(ACCESS_ID, PluginOauthMgr.pluginDevice.accessId);
                jsonObject.put(DEVICE_ID, AppLib.getInstance().devMgr.getCurConnectDev().deviceId);
                jsonObject.put("sn", AppLib.getInstance().devMgr.getCurConnectDev().sn);
                jsonObject.put("model",model);
                jsonObject.put("channelCode","APP");
                jsonObject.put("langCode","zh-cn");
                jsonObject.put("siteCode","zh-cn");
                jsonObject.put("npsId",npsId);
                jsonObject.put("cVer",cVer);
                jsonObject.put("countryCode","CN");
                jsonObject.put("id",id);
                // answers goes in as the list's toString() text, so the host receives a single
                // JSON string, not a JSON array. A null list throws here; the catch logs it, and
                // since times comes after this line the request is sent without both answers and
                // times.
                jsonObject.put("answers",answers.toString());
                jsonObject.put("times",times);
            } catch (Exception e) {
                VLog.e(TAG,"",e);
            }
            hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
        }

    /**
     * 设置设备名
     *
     * @param accessId           插件准入id
     * @param deviceId           插件设备id
     * @param deviceName         设备名
     * @param context            上下文
     * @param iPluginAIDLResultCallback aidl返回结果
     */
    public void setDeviceName(String accessId, String deviceId, String deviceName,
                              Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        Log.d(TAG, "setDeviceName()");
        // Guard used by the validated methods: any empty string argument, a null context or a null
        // callback logs and returns without calling the callback, so the caller receives no result
        // at all, neither success nor failure.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceName)
                || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "setDeviceName() accessId or deviceId or deviceName or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The device id goes under deviceId here, while deleteFace, deleteVisitPoint,
            // pluginVoipEvent and initPluginBIData send theirs under devId; the key differs per
            // method, so copying a body between methods can change what the host receives.
            jsonObject.put(FUNCTION_NAME, AIDL_SET_DEVICE_NAME);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(DEVICE_ID, deviceId);
            jsonObject.put(DEVICE_NAME, deviceName);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    /**
     * 设置房间名
     *
     * @param accessId           插件准入id
     * @param deviceId           插件设备id
     * @param roomName           房间名
     * @param context            上下文
     * @param iPluginAIDLResultCallback aidl返回结果
     */
    public void setDeviceRoomName(String accessId, String deviceId, String roomName,
                              Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        Log.d(TAG, "setDeviceRoomName()");
        // Same checks as setDeviceName, with roomName the required text; the room name travels
        // under roomName beside the access and device ids.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(roomName)
                || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "setDeviceRoomName() accessId or deviceId or roomName or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_SET_DEVICE_ROOM_NAME);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(DEVICE_ID, deviceId);
            jsonObject.put(ROOM_NAME, roomName);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    /**
     * 获取设备名
     *
     * @param accessId           插件准入id
     * @param deviceId           插件设备id
     * @param context            上下文
     * @param iPluginAIDLResultCallback aidl返回结果
     */
    public void getDeviceName(String accessId, String deviceId,
                              Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        Log.d(TAG, "getDeviceName()");
        // Only ids are inputs here, so the guard checks accessId, deviceId, context and callback;
        // any data the host returns arrives in the callback's response string.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(deviceId)
                || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "getDeviceName() accessId or deviceId or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_GET_DEVICE_NAME);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(DEVICE_ID, deviceId);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    /**
     * 获取房间名
     *
     * @param accessId           插件准入id
     * @param deviceId           插件设备id
     * @param context            上下文
     * @param iPluginAIDLResultCallback aidl返回结果
     */
    public void getDeviceRoomName(String accessId, String deviceId,
                              Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        Log.d(TAG, "getDeviceRoomName()");
        // Same checks and request shape as getDeviceName; only the functionName value differs.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(deviceId)
                || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "getDeviceRoomName() accessId or deviceId or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_GET_DEVICE_ROOM_NAME);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(DEVICE_ID, deviceId);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    /**
     * 删除设备
     *
     * @param accessId           插件准入id
     * @param deviceId           插件设备id
     * @param context            上下文
     * @param iPluginAIDLResultCallback aidl返回结果
     */
    public void deleteDevice(String accessId, String deviceId,
                              Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        Log.d(TAG, "deleteDevice()");
        // The request carries only the operation name, accessId and deviceId; whether the device
        // was removed is reported solely through the caller's callback.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(deviceId)
                || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "deleteDevice() accessId or deviceId or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_DELETE_DEVICE);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(DEVICE_ID, deviceId);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    /**
     * 删除人脸
     *
     * @param accessId           插件准入id
     * @param devId           插件设备id
     * @param id               人脸id
     * @param context            上下文
     * @param iPluginAIDLResultCallback aidl返回结果
     */
    public void deleteFace(String accessId, String devId, String id,
                             Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        Log.d(TAG, "deleteFace()");
        // All three strings must be non-empty; the device id goes under devId and the face id
        // under the plain id key.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(devId)
               || TextUtils.isEmpty(id) || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "deleteFace() accessId or deviceId or id or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_DEL_FACE);
            jsonObject.put(ACCESS_ID, accessId);
            // devId rather than deviceId is the key here, the same as in deleteVisitPoint.
            jsonObject.put(DEV_ID, devId);
            jsonObject.put(ID, id);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    /**
     * 删除放行点
     *
     * @param accessId           插件准入id
     * @param devId           插件设备id
     * @param id               放行点id
     * @param context            上下文
     * @param iPluginAIDLResultCallback aidl返回结果
     */
    public void deleteVisitPoint(String accessId, String devId, String id,
                           Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        Log.d(TAG, "deleteVisitPoint()");
        // Same shape as deleteFace: devId plus the point's id under id, both required non-empty
        // along with accessId.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(devId)
                ||  TextUtils.isEmpty(id) || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "deleteVisitPoint() accessId or deviceId or id or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_DEL_VISIT_POINT);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(DEV_ID, devId);
            jsonObject.put(ID, id);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    /**
     * 打开商城界面
     *
     * @param accessId           插件准入id
     * @param url             商城跳转界面url
     * @param context            上下文
     * @param iPluginAIDLResultCallback aidl返回结果
     */
    public void openVMall(String accessId, String url,
                          Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        Log.d(TAG, "openVMall()");
        // The url is only required to be non-empty; its form is not checked, and it is sent as
        // given under the url key.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(url)
                || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "openVMall() accessId or url or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_OPEN_VMALL);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(OPEN_VMALL_URL, url);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    /**
     * 插件更改语音开关状态
     *
     * @param accessId           插件准入id
     * @param isStart 更改语音开关状态
     * @param prodId 产品id
     * @param context            上下文
     * @param iPluginAIDLResultCallback aidl返回结果
     */
    public void voiceControl(String accessId, String isStart, String prodId,
                              Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        Log.d(TAG, "voiceControl()");
        // isStart is a string, not a boolean, and any non-empty value passes the check; it is
        // forwarded unchanged under isStartVoiceControl, while prodId goes under
        // key_device_prodid.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(isStart) || TextUtils.isEmpty(prodId)
                || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "voiceControl() accessId or isStartVoiceControl or prodId or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_VOICE_CONTROL);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(IS_START_VOICE_CONTROL, isStart);
            jsonObject.put(KEY_DEVICE_PROD_ID, prodId);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    /**
     * 插件调用hms认证code
     *
     * @param accessId           插件准入id
     * @param subAppId           插件包名
     * @param scope             认证的scope
     * @param context            上下文
     * @param iPluginAIDLResultCallback aidl返回结果
     */
    public void getHmsCode(String accessId, String subAppId, String scope,
                              Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        Log.d(TAG, "getHmsCode()");
        // scope is not among the checked arguments: an empty scope is sent as an empty string,
        // while a null scope makes put remove the pluginHmsScope entry, so the request goes out
        // without it.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(subAppId)
                || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "getHmsCode() accessId or subAppId or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_GET_HMS_CODE);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(PLUGIN_SUB_APP_ID, subAppId);
            jsonObject.put(PLUGIN_HMS_SCOPE, scope);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }


    /**
     * 插件调用主APP,统计服务指标
     *
     * @param accessId           插件准入id
     * @param subeventid         子事件id
     * @param errorCode          事件结果
     * @param timeCost           事件耗时
     * @param eventString        埋点的json串
     * @param context            上下文
     */

    public void pluginEvent(String accessId, String subeventid, int errorCode, long timeCost,
                      String eventString, Context context) {
        Log.d(TAG, "pluginEvent() timeCost");
        // Events are sent only after initPluginBIData has succeeded; before that, or after an init
        // that failed or had its arguments rejected, this overload only logs and returns.
        if (isInitPluginBIData()) {
            if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(subeventid) ||
                    TextUtils.isEmpty(errorCode + "") || TextUtils.isEmpty(timeCost + "") ||
                    context == null) {
                Log.d(TAG, "pluginEvent() accessId or subeventid or errorcode or timecost or context isEmpty");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(FUNCTION_NAME, AIDL_PLUGIN_EVENT);
                jsonObject.put(ACCESS_ID, accessId);
                jsonObject.put(SUB_EVENT_ID, subeventid);
                // errorCode and timeCost are put as JSON numbers, not strings; a null eventString
                // leaves the eventString entry out rather than sending a null.
                jsonObject.put(ERROR_CODE, errorCode);
                jsonObject.put(TIME_COST, timeCost);
                jsonObject.put(EVENT_STRING, eventString);
            } catch (Exception e) {
                VLog.e(TAG,"",e);
            }
            // Event overloads take no caller callback, so this anonymous one only logs the host's
            // reply; neither success nor failure reaches plugin code.
            hostBindRemoteServiceAndCall(jsonObject, context, new IPluginAIDLResultCallback() {
                @Override
                public void onSuccess(int code, String errMsg, String response) {
                    Log.d(TAG, "pluginEvent code = " + code
                            + ",msg = " + errMsg
                            + ",response = " + response);
                }

                @Override
                public void onFailure(int errcode, String errMsg, String response) {
                    Log.d(TAG, "pluginEvent errcode = " + errcode
                            + ",msg = " + errMsg
                            + ",response = " + response);
                }
            });
        } else {
            Log.d(TAG, "isInitPluginBIData fail");
        }
    }

    /**
     * 插件调用主APP,统计服务指标
     *
     * @param accessId           插件准入id
     * @param subeventid         子事件id
     * @param errorCode          事件结果
     * @param eventString        埋点的json串
     * @param context            上下文
     */

    public void pluginEvent(String accessId, String subeventid, int errorCode, String eventString, Context context) {
        // Same gate and checks as the overload above minus timeCost, so this request carries no
        // timecost entry at all.
        Log.d(TAG, "pluginEvent() eventString");
        if (isInitPluginBIData()) {
            if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(subeventid) ||
                    TextUtils.isEmpty(errorCode + "") || context == null) {
                Log.d(TAG, "pluginEvent() accessId or subeventid or errorcode or context isEmpty");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(FUNCTION_NAME, AIDL_PLUGIN_EVENT);
                jsonObject.put(ACCESS_ID, accessId);
                jsonObject.put(SUB_EVENT_ID, subeventid);
                jsonObject.put(ERROR_CODE, errorCode);
                jsonObject.put(EVENT_STRING, eventString);
            } catch (Exception e) {
                VLog.e(TAG,"",e);
            }
            hostBindRemoteServiceAndCall(jsonObject, context, new IPluginAIDLResultCallback() {
                @Override
                public void onSuccess(int code, String errMsg, String response) {
                    Log.d(TAG, "pluginEvent code = " + code
                            + ",msg = " + errMsg
                            + ",response = " + response);
                }

                @Override
                public void onFailure(int errcode, String errMsg, String response) {
                    Log.d(TAG, "pluginEvent errcode = " + errcode
                            + ",msg = " + errMsg
                            + ",response = " + response);
                }
            });
        } else {
            Log.d(TAG, "isInitPluginBIData fail");
        }
    }

    /**
     * 插件调用主APP,统计服务指标
     *
     * @param accessId           插件准入id
     * @param subeventid         子事件id
     * @param errorCode          事件结果
     * @param context            上下文
     */

    public void pluginEvent(String accessId, String subeventid,
                            int errorCode, Context context) {
        Log.d(TAG, "pluginEvent()");
        // Smallest event form: only subeventid and errorcode accompany the access id, with no
        // event string and no time cost, and it is still gated on the BI init flag.
        if (isInitPluginBIData()) {
            if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(subeventid) ||
                    TextUtils.isEmpty(errorCode + "") ||
                    context == null) {
                Log.d(TAG, "pluginEvent() accessId or subeventid or errorcode or context isEmpty");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(FUNCTION_NAME, AIDL_PLUGIN_EVENT);
                jsonObject.put(ACCESS_ID, accessId);
                jsonObject.put(SUB_EVENT_ID, subeventid);
                jsonObject.put(ERROR_CODE, errorCode);
            } catch (Exception e) {
                VLog.e(TAG,"",e);
            }
            hostBindRemoteServiceAndCall(jsonObject, context, new IPluginAIDLResultCallback() {
                @Override
                public void onSuccess(int code, String errMsg, String response) {
                    Log.d(TAG, "pluginEvent code = " + code
                            + ",msg = " + errMsg
                            + ",response = " + response);
                }

                @Override
                public void onFailure(int errcode, String errMsg, String response) {
                    Log.d(TAG, "pluginEvent errcode = " + errcode
                            + ",msg = " + errMsg
                            + ",response = " + response);
                }
            });
        } else {
            Log.d(TAG, "isInitPluginBIData fail");
        }
    }

    /**
     * 插件调用主APP,统计视频通话指标
     *
     * @param accessId           插件准入id
     * @param deviceId           插件设备id
     * @param subeventid         子事件id
     * @param errorCode          事件结果
     * @param eventString        埋点的json串
     * @param context            上下文
     */

    public void pluginVoipEvent(String accessId, String deviceId, String subeventid, int errorCode,
                                       String eventString, Context context) {
        Log.d(TAG, "pluginVoipEvent()");
        // Unlike the pluginEvent overloads, this method does not read the BI init flag, so a video
        // call event is sent even before initPluginBIData succeeds.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(deviceId) ||
                TextUtils.isEmpty(subeventid) || TextUtils.isEmpty(errorCode + "") ||
                context == null) {
            Log.d(TAG, "pluginVoipEvent() accessId or deviceId or subeventid or errorcode or context isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_PLUGIN_VOIP_EVENT);
            jsonObject.put(ACCESS_ID, accessId);
            // The deviceId parameter is sent under devId, the same key initPluginBIData uses.
            jsonObject.put(DEV_ID, deviceId);
            jsonObject.put(SUB_EVENT_ID, subeventid);
            jsonObject.put(ERROR_CODE, errorCode);
            jsonObject.put(EVENT_STRING, eventString);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        // As with pluginEvent, the host's reply is only logged here; no caller callback exists for
        // this request.
        hostBindRemoteServiceAndCall(jsonObject, context, new IPluginAIDLResultCallback() {
            @Override
            public void onSuccess(int code, String errMsg, String response) {
                Log.d(TAG, "pluginVoipEvent code = " + code
                        + ",msg = " + errMsg
                        + ",response = " + response);
            }

            @Override
            public void onFailure(int errcode, String errMsg, String response) {
                Log.d(TAG, "pluginVoipEvent errcode = " + errcode
                        + ",msg = " + errMsg
                        + ",response = " + response);
            }
        });
    }

    /**
     * 插件调用主APP,初始化bi相关数据
     *
     * @param accessId           插件准入id
     * @param deviceId           插件设备id
     * @param pluginName         插件标识
     * @param context            上下文
     * @param iPluginAIDLResultCallback aidl返回结果
     */

    public void initPluginBIData(String accessId, String deviceId, String pluginName,
                                 Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        Log.d(TAG, "initPluginBIData()");
        // Rejected arguments clear the flag, so a bad re-init stops pluginEvent sending even when
        // an earlier init had succeeded.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(deviceId)
                || TextUtils.isEmpty(pluginName) || context == null
                || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "initPluginBIData() accessId or deviceId or pluginName or context or callback isEmpty");
            mIsInitPluginBIData = false;
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_INIT_PLUGIN_BI_DATA);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(DEV_ID, deviceId);
            jsonObject.put(PLUGIN_NAME, pluginName);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        // The caller's callback is wrapped so the flag is updated from the host's answer before
        // the caller hears it. If the bind succeeds with a code other than the connected code,
        // neither method here runs and the flag keeps its previous value.
        hostBindRemoteServiceAndCall(jsonObject, context, new IPluginAIDLResultCallback() {
            @Override
            public void onSuccess(int code, String errMsg, String response) {
                Log.d(TAG, "initPluginBIData code = " + code
                        + ",msg = " + errMsg
                        + ",response = " + response);
                // Set before forwarding, so a caller that sends pluginEvent from inside its own
                // onSuccess already passes the flag check.
                mIsInitPluginBIData = true;
                iPluginAIDLResultCallback.onSuccess(code, errMsg, response);
            }

            @Override
            public void onFailure(int errcode, String errMsg, String response) {
                Log.d(TAG, "initPluginBIData errcode = " + errcode
                        + ",msg = " + errMsg
                        + ",response = " + response);
                // Any failure clears the flag, including a failed bind, because
                // hostBindRemoteServiceAndCall reports that through this same wrapper's onFailure.
                mIsInitPluginBIData = false;
                iPluginAIDLResultCallback.onFailure(errcode, errMsg, response);
            }
        });
    }

    /**
     * Reads a volatile flag, so a value written on the binding thread is seen on other threads.
     */
    private boolean isInitPluginBIData() {
        return mIsInitPluginBIData;
    }

    /**
     * 获取设备固件升级信息
     *
     * @param accessId           插件准入id
     * @param deviceId           插件设备id
     * @param context            上下文
     * @param iPluginAIDLResultCallback aidl返回结果
     */
    public void getDeviceFirmwareUpdateInfo(String accessId, String deviceId,
                                            Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        Log.d(TAG, "getDeviceFirmwareUpdateInfo()");
        // Same checks and request shape as getDeviceName; only the functionName value differs.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(deviceId)
                || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "getDeviceFirmwareUpdateInfo() accessId or deviceId or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_DEVICE_FIRMWARE_UPDATE_INFO);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(DEVICE_ID, deviceId);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    /**
     * 插件调用主APP,推送主推页面相关数据
     *
     * @param accessId           插件准入id
     * @param targetView         主推目标页面
     * @param data               主推携带数据
     * @param context            上下文
     * @param iPluginAIDLResultCallback  aidl返回结果
     */
    public void openHostView(String accessId, int targetView, String data,
                                 Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        Log.d(TAG, "openHostView()");
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(targetView + "")
                || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "openHostView() accessId or targetView or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_OPEN_HOST_VIEW);
            jsonObject.put(ACCESS_ID, accessId);
            // targetView is put as a JSON number. data is not checked: an empty string is sent as
            // is, and a null removes the data entry instead of failing.
            jsonObject.put(TARGET_VIEW, targetView);
            jsonObject.put(OPEN_HOST_VIEW_DATA, data);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    /**
     * 获取摄像头列表
     *
     * @param accessId           插件准入id
     * @param deviceId           插件设备id
     * @param context            上下文
     * @param iPluginAIDLResultCallback aidl返回结果
     */
    public void getCameraList(String accessId, String deviceId, Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        Log.d(TAG, "getCameraList()");
        // Same checks and request shape as getDeviceName; only the functionName value differs.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(deviceId) || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "getCameraList() accessId or deviceId or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_GET_CAMERA_LIST);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(DEVICE_ID, deviceId);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    /**
     * 设置消息推送开关
     *
     * @param accessId           插件准入id
     * @param deviceId           插件设备id
     * @param enable    是否可以推送  true打开  false关闭
     * @param context            上下文
     * @param iPluginAIDLResultCallback aidl返回结果
     */
    public void setNotification(String accessId, String deviceId, boolean enable,
                                           Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        Log.d(TAG, "setPushState()");
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(deviceId)
                || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "setPushState() accessId or deviceId or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_SET_NOTIFICATION);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(DEVICE_ID, deviceId);
            // The boolean becomes the string 1 for on or 0 for off under enable, so the host
            // receives text, not a JSON boolean; for example, enable false yields enable set to
            // "0".
            if (enable) {
                jsonObject.put(ENABLE_PUSH, PUSH_ON);
            } else {
                jsonObject.put(ENABLE_PUSH, PUSH_OFF);
            }
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    /**
     * 插件通知主APP处理设备升级事件
     * @param accessId 插件准入id
     * @param deviceId  插件设备id
     * @param context 上下文
     * @param deviceUpgradeType  设备升级类型
     * @param iPluginAIDLResultCallback aidl返回结果
     */
    public void handleDeviceUpgrade(String accessId, String deviceId, Context context, int deviceUpgradeType, IPluginAIDLResultCallback iPluginAIDLResultCallback){
        Log.d(TAG, "handleDeviceUpgrade()");
        // Here context comes before deviceUpgradeType in the parameter list, unlike the other
        // methods where context sits beside the callback; deviceUpgradeType itself is not
        // range-checked before being sent.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(deviceId)
                || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "accessId or deviceId or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_HANDLE_DEVICE_UPGRADE);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(DEVICE_ID, deviceId);
            // The upgrade type is put as a JSON number under deviceUpgradeType.
            jsonObject.put(DEVICE_UPGRADE_TYPE, deviceUpgradeType);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    /**
     * 上报设备数据
     * @param accessId 插件准入id
     * @param deviceUDid  插件设备udid
     * @param deviceJsonData  设备的属性等相关数据转的json字符串
     * @param context 上下文对象
     * @param iPluginAIDLResultCallback  aidl返回结果
     */
    public void reportDeviceData(String accessId, String deviceUDid,String deviceJsonData,
                                 Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        // Only accessId and deviceUDid are checked; deviceJsonData is sent as a JSON string, not a
        // nested object, and a null value drops that entry from the request.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(deviceUDid)
                || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "accessId or deviceId or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_REPORT_DEVICE_DATA);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(DEVICE_UDID, deviceUDid);
            jsonObject.put("deviceJsonData", deviceJsonData);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    /**
     * 获取设备当前系统类型。
     * @param accessId  插件准入id
     * @param deviceId  插件设备id
     * @param context   上下文对象
     * @param iPluginAIDLResultCallback  aidl返回状态
     *
     **/
    public void getDeviceCurrentSystemType(String accessId, String deviceId,
                                 Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        Log.d(TAG, "getDeviceCurrentSystemType()");
        // Same checks and request shape as getDeviceName; only the functionName value differs.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(deviceId)
                || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "accessId or deviceId or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_GET_DEVICE_CURRENT_SYSTEM_TYPE);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(DEVICE_ID, deviceId);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    //绑定主app提供的远端服务并且调用接口
    private void hostBindRemoteServiceAndCall(final JSONObject jsonObject,
                                                Context context, final IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        VLog.i(TAG, jsonObject.toString());
        // Bound: pluginCallHost runs directly on the calling thread. Not bound: the request waits
        // for a bind and is sent from the bind callback. Each call made while unbound starts its
        // own bind, so two quick calls can both trigger binding.
        if (HostRemoteControlManager.getInstance().isBind()) {
            pluginCallHost(jsonObject, iPluginAIDLResultCallback);
        } else {
            // The bind is handed to a VRunnable named bindRemoteService and started here; the
            // anonymous classes capture context, the request object and the caller's callback for
            // use when the bind answers.
            new VRunnable("bindRemoteService") {
                @Override
                public void vrun() {
                    HostRemoteControlManager.getInstance().
                            bindRemoteService(context, new ICallback() {
                        @Override
                        public void onSuccess(int code, String msg, String response) {
                            VLog.i(TAG, "bindRemoteService onSuccess code = " + code);
                            // Only the connected code 2000 sends the request; any other success
                            // code ends here without calling either callback method, so the caller
                            // gets no answer for that request.
                            if (code == AIDL_SERVICE_CONNECTED) {
                                //绑定服务成功，插件调用主APP方法
                                pluginCallHost(jsonObject, iPluginAIDLResultCallback);
                            }
                        }
                        @Override
                        public void onFailure(int code, String errMsg, String response) {
                            VLog.i(TAG, "bindRemoteService onFailure errcode = " + code);
                            // A bind failure reaches the caller's onFailure with the bind's own
                            // code, message and response, the same method a failed host call uses.
                            iPluginAIDLResultCallback.onFailure(code, errMsg, response);
                        }
                    });
                }
            }.start();
        }
    }

    //插件调用主APP，以json串形式传输
    private void pluginCallHost(final JSONObject jsonObject, final IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        // Reached only after isBind() was true or the bind reported 2000;
        // hostBindRemoteServiceAndCall is its only caller. The request travels as its JSON text,
        // and the host's two outcomes map one to one onto the caller's callback.
        HostRemoteControlManager.getInstance().call(jsonObject.toString(), new ICallback() {
            @Override
            public void onSuccess(int code, String msg, String response) {
                //返回内容可能含密码、认证code等敏感数据，不写入日志
                VLog.i(TAG, "pluginCallHost() onSuccess code = " + code);
                // The host's code, message and response are forwarded unchanged; the caller reads
                // any returned data from the response string.
                iPluginAIDLResultCallback.onSuccess(code, msg, response);
            }

            @Override
            public void onFailure(int errcode, String errMsg, String response) {
                VLog.e(TAG, "pluginCallHost() onFailure errcode = " + errcode
                        + ",errMsg = " + errMsg
                        + ",response = " + response);
                iPluginAIDLResultCallback.onFailure(errcode, errMsg, response);
            }
        });
    }

    /**
     * 报bi数据
     * @param accessId 插件准入id
     * @param deviceId 插件设备id
     * @param jsonObjectData 报的数据
     * @param context 上下文对象
     * @param iPluginAIDLResultCallback  aidl返回结果
     */
    public void reportBiEvent(String accessId, String deviceId,String jsonObjectData,
                                 Context context, IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        // Does not read the BI init flag, unlike pluginEvent. jsonObjectData is sent as a string
        // under the key jsonObject, not as a nested JSON object.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(deviceId)
                || context == null || iPluginAIDLResultCallback == null) {
            Log.d(TAG, "accessId or deviceId or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_REPORT_BI_EVENT);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(DEVICE_ID, deviceId);
            jsonObject.put("jsonObject", jsonObjectData);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }

    /**
     * 获取设备热点名和密码
     *
     * @param accessId           插件准入id
     * @param deviceId           插件设备id
     * @param context            上下文
     * @param iPluginAIDLResultCallback  aidl返回结果
     */
    public void getDeviceSsidAndPassword(String accessId, String deviceId, Context context,
            IPluginAIDLResultCallback iPluginAIDLResultCallback) {
        VLog.i(TAG,"getDeviceName()");
        // Same checks and request shape as getDeviceName; only the functionName value differs. On
        // success, pluginCallHost logs just the code, not the response.
        if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(deviceId) || context == null
                || iPluginAIDLResultCallback == null) {
            VLog.e(TAG,"getDeviceName() accessId or deviceId or context or callback isEmpty");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(FUNCTION_NAME, AIDL_GET_DEVICE_SSID_AND_PASSWORD);
            jsonObject.put(ACCESS_ID, accessId);
            jsonObject.put(DEVICE_ID, deviceId);
        } catch (Exception e) {
            VLog.e(TAG,"",e);
        }
        hostBindRemoteServiceAndCall(jsonObject, context, iPluginAIDLResultCallback);
    }
}
