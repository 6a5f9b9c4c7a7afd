/*
 * Stand-in for the smart-home host app's HostRemoteControlService (the host program can't be had).
 * The plug-in binds it and calls callV2 with JSON {"functionName": ..., "accessId": ..., ...}; this plain
 * stand-in answers from the state it keeps, so that the plug-in's code runs. Under Robolectric (the host here)
 * the start command and the tests hand its binder to the plug-in's bindService.
 */
package com.huawei.smarthome.plugin.communicate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HostRemoteControlService extends Service {
    /** Every call received, in order, as its JSON. */
    public final List<JSONObject> calls = new ArrayList<>();
    /** Device name, room name, Wi-Fi credentials and other values the host keeps per device id. */
    public final Map<String, String> deviceNames = new LinkedHashMap<>();
    public final Map<String, String> roomNames = new LinkedHashMap<>();
    public final List<String> deletedDevices = new ArrayList<>();
    public String ssid = "";
    public String password = "";
    public long registerTime = System.currentTimeMillis();
    /** responseData of getNpsIntervalQuestions and getNpsQuestionnaireQuestions; null when the host has none. */
    public JSONObject npsInterval;
    public JSONObject npsQuestionnaire;
    /** The answers of each submitNpsQuestionnaireQuestions call. */
    public final List<JSONObject> submittedAnswers = new ArrayList<>();

    private final IHostRemoteControlInterface.Stub binder = new IHostRemoteControlInterface.Stub() {
        @Override
        public void call(String paramJsonStr, IRemoteControlCallback callback) throws RemoteException {
            callV2(paramJsonStr, callback);
        }

        @Override
        public void callV2(String paramJsonStr, IRemoteControlCallback callback) throws RemoteException {
            JSONObject json;
            try {
                json = new JSONObject(paramJsonStr);
            } catch (JSONException e) {
                callback.onFailure(-1, "bad json", null);
                return;
            }
            String result;
            synchronized (HostRemoteControlService.this) {
                calls.add(json);
                result = answer(json);
            }
            if (result == null) {
                callback.onFailure(-1, "no data", null);
            } else {
                callback.onSuccess(0, "success", result);
            }
        }
    };

    private String answer(JSONObject json) {
        String deviceId = json.optString("deviceId");
        switch (json.optString("functionName")) {
            case "setDeviceName":
                deviceNames.put(deviceId, json.optString("deviceName"));
                return "";
            case "getDeviceName":
                return deviceNames.get(deviceId);
            case "setDeviceRoomName":
                roomNames.put(deviceId, json.optString("roomName"));
                return "";
            case "getDeviceRoomName":
                return roomNames.get(deviceId);
            case "deleteDevice":
                deletedDevices.add(deviceId);
                return "";
            case "getDeviceSsidAndPassword":
                return "{\"ssid\":" + JSONObject.quote(ssid) + ",\"password\":" + JSONObject.quote(password) + "}";
            case "getHiLinkDeviceRegisterTime":
                return String.valueOf(registerTime);
            case "getNpsIntervalQuestions":
                return npsInterval == null ? null : quoted(npsInterval);
            case "getNpsQuestionnaireQuestions":
                return npsQuestionnaire == null ? null : quoted(npsQuestionnaire);
            case "submitNpsQuestionnaireQuestions":
                submittedAnswers.add(json);
                return "";
            default: // openHostView, pluginBiEvent, reportDeviceData, ...: kept in calls
                return "";
        }
    }

    /** The host hands its cloud answers on as a quoted, escaped JSON string. */
    private static String quoted(JSONObject responseData) {
        try {
            return JSONObject.quote(new JSONObject().put("responseData", responseData).toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /** The calls made with one function name. */
    public synchronized List<JSONObject> callsOf(String functionName) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject call : calls) {
            if (functionName.equals(call.optString("functionName"))) {
                list.add(call);
            }
        }
        return list;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
