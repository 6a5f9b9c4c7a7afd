/*
 * Sends car-control requests to the head-unit app and delivers typed results through caller
 * callbacks, via one lazily created, shared manager. Each public method checks its arguments,
 * builds a CarCommandParams, and posts it under CapabilityEnum.CAR_SERVICE. CarCommandParams puts
 * command data, request info and a method name into a Bundle. The method name (connectCar,
 * sendCommand, openChannel, listenCarReport, cancelListenCarReport) tells the requests apart.
 * Replies become ConnectResponse, OpenChannelResponse or a plain Response, and listenCarReportData
 * also registers a listener in ListenCentre keyed by the CAR_SERVICE value, which
 * unListenCarReportData removes.
 */
package com.huawei.hicarsdk.capability.carservice;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hicarsdk.capability.CapabilityEnum;
import com.huawei.hicarsdk.capability.params.AbstractParams;
import com.huawei.hicarsdk.capability.response.CarEventListener;
import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.event.AbstractEventCallback;
import com.huawei.hicarsdk.event.CapabilityService;
import com.huawei.hicarsdk.event.CommonEventCallback;
import com.huawei.hicarsdk.listen.AbstractListener;
import com.huawei.hicarsdk.listen.ListenCentre;
import com.huawei.hicarsdk.util.BundleUtils;
import com.huawei.hicarsdk.util.LogUtils;

/**
 * 车控管理类
 */
public class CarCommandMgr extends CapabilityService {
    private static final String TAG = "CarCommandMgr ";
    /**
     * These five values are sent under REQUEST_METHOD and choose which car-service operation a
     * request performs.
     */
    private static final String CONNECT = "connectCar";
    private static final String SEND_COMMAND = "sendCommand";
    private static final String OPEN_CHANNEL = "openChannel";
    private static final String CHANNEL_INFO = "channelInfo";
    private static final String CHANNEL_RESPONSE_INFO = "responseInfo";
    private static final String LISTEN_CAR_REPORT = "listenCarReport";
    private static final String CANCEL_LISTEN_CAR_REPORT = "cancelListenCarReport";
    /**
     * Bundle keys written by CarCommandParams.getData for every request.
     */
    private static final String COMMAND_DATA = "commandData";
    private static final String REQUEST_INFO = "requestInfo";
    private static final String REQUEST_METHOD = "carCommandMethod";
    private static CarCommandMgr sInstance;

    private CarCommandMgr() {
    }

    /**
     * 实例化方法
     *
     * @return 车控管理类自身
     */
    public static synchronized CarCommandMgr getInstance() {
        // Lazy creation under the class lock, so concurrent first calls still share one instance.
        if (sInstance == null) {
            sInstance = new CarCommandMgr();
        }
        return sInstance;
    }

    /**
     * 连接车机app端能力
     *
     * @param context  context
     * @param callBack 回调
     */
    public void connectCar(Context context, RequestCallBack<ConnectResponse> callBack) {
        // With a null argument the request is dropped and the callback is never called.
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "connect failed! params is null");
            return;
        }
        // Connect sends no command data and no request info, only the method name.
        CarCommandParams carCommandParams = new CarCommandParams("", CONNECT, "");

        post(context, carCommandParams, new AbstractEventCallback<ConnectResponse>(callBack) {
            @Override
            public ConnectResponse conversionResponse(Bundle event) {
                // ConnectResponse reads the error code, description, vendor, model and command
                // format straight from the reply bundle.
                return new ConnectResponse(event);
            }
        }, CapabilityEnum.CAR_SERVICE);
    }

    /**
     * 向车机app端发送命令
     *
     * @param context  context
     * @param command  命令数据
     * @param callBack 回调
     */
    public void sendCommand(Context context, String command,
        RequestCallBack<Response> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "send command failed! params is null");
            return;
        }
        // The command string travels as COMMAND_DATA; request info stays empty.
        CarCommandParams carCommandParams = new CarCommandParams(command, SEND_COMMAND, "");
        post(context, carCommandParams, new CommonEventCallback(callBack), CapabilityEnum.CAR_SERVICE);
    }

    /**
     * 打开通道
     *
     * @param context  context
     * @param infoStr  请求信息
     * @param callBack 回调
     */
    public void openChannel(Context context,  String infoStr, RequestCallBack<OpenChannelResponse> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "open channel failed! params is null");
            return;
        }
        // infoStr is passed as the third argument, so it is sent under REQUEST_INFO, not
        // COMMAND_DATA.
        CarCommandParams carCommandParams = new CarCommandParams("", OPEN_CHANNEL, infoStr);
        post(context, carCommandParams, new AbstractEventCallback<OpenChannelResponse>(callBack) {
            @Override
            public OpenChannelResponse conversionResponse(Bundle event) {
                return CarCommandMgr.this.conversion(event);
            }
        }, CapabilityEnum.CAR_SERVICE);
    }

    private OpenChannelResponse conversion(Bundle event) {
        // 501 is the fallback error code when getInt finds none, so a reply without errorCode is
        // reported as a failure.
        int errCode = BundleUtils.getInt(event, "errorCode", 501);
        String errDes = BundleUtils.getString(event, "errorDes");
        String responseInfo = BundleUtils.getString(event, CHANNEL_RESPONSE_INFO);
        String channelInfo = BundleUtils.getString(event, CHANNEL_INFO);
        return new OpenChannelResponse(errCode, errDes, responseInfo, channelInfo);
    }

    /**
     * 监听车机端数据上报
     *
     * @param context  context
     * @param callBack 回调
     * @param listener 监听
     */
    public void listenCarReportData(Context context, RequestCallBack<Response> callBack,
                                    CarEventListener<CarDataReport> listener) {
        // All three arguments are required, because the listener is registered as well as the
        // request being posted.
        if (context == null || callBack == null || listener == null) {
            LogUtils.w(TAG, "listen air info changed failed! params is null");
            return;
        }
        CarCommandParams carCommandParams = new CarCommandParams("", LISTEN_CAR_REPORT, "");
        // The posted request's result goes to callBack only; listener receives the reports later,
        // each converted to CarDataReport.
        post(context, carCommandParams, new CommonEventCallback(callBack), CapabilityEnum.CAR_SERVICE);
        // Registration follows the post directly and does not depend on the result delivered to
        // callBack.
        ListenCentre.getInstance().registerListener(CapabilityEnum.CAR_SERVICE.getValue(),
                new AbstractListener<CarDataReport>(listener) {
                    @Override
                    public CarDataReport conversionCarEvent(Bundle values) {
                        return new CarDataReport(values);
                    }
                });
    }

    /**
     * 取消监听车机端数据上报
     *
     * @param context  context
     * @param callBack 回调
     */
    public void unListenCarReportData(Context context, RequestCallBack<Response> callBack) {
        if (context == null || callBack == null) {
            LogUtils.w(TAG, "cancel listen failed! params is null");
            return;
        }
        CarCommandParams carCommandParams = new CarCommandParams("", CANCEL_LISTEN_CAR_REPORT, "");
        // Posts the cancel request, then removes the listener stored under the same CAR_SERVICE
        // key that listenCarReportData used.
        post(context, carCommandParams, new CommonEventCallback(callBack), CapabilityEnum.CAR_SERVICE);
        ListenCentre.getInstance().unregisterListener(CapabilityEnum.CAR_SERVICE.getValue());
    }

    /**
     * Static nested class, yet it can use the outer private key constants; each instance describes
     * one request and is turned into a fresh Bundle by getData.
     */
    private static class CarCommandParams extends AbstractParams {
        private String mData;
        private String mMethod;
        private String mAuthInfo;

        private CarCommandParams(String data, String method, String authInfo) {
            this.mData = data;
            this.mMethod = method;
            this.mAuthInfo = authInfo;
        }

        @Override
        public Bundle getData() {
            // A new Bundle per call; all three keys are always written, even when their values are
            // empty strings.
            Bundle extras = new Bundle();
            extras.putString(COMMAND_DATA, this.mData);
            extras.putString(REQUEST_INFO, this.mAuthInfo);
            extras.putString(REQUEST_METHOD, this.mMethod);
            return extras;
        }
    }
}
