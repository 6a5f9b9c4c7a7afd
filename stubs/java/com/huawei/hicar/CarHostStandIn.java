/* Plain stand-in for the car host program (com.huawei.hicar), which can't be had: the Binder its
 * ACTION_CONNECT service hands to the app, answering as the app's car code expects. It is no car. */
package com.huawei.hicar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.widget.RemoteViews;

import com.huawei.hicarsdk.ICarCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Keeps the plug-in's callback and its cards, answers each setValue request with a
 * HiCarEventResult echoing its serializedId, and pushes car reports (event 102000) on the
 * callback. Callbacks run on one worker thread, as a host's binder calls would.
 */
public class CarHostStandIn extends IRemoteCardService.Stub {
    private static final String TAG = "CarHostStandIn";
    private static final int CAR_ATTRIBUTES = 101000;
    private static final int CAR_SERVICE = 102000;

    private final Executor mExecutor;
    private final String mChannelAddress;
    private final String mCarId;
    private volatile String mWifiReport;
    private volatile ICarCallback mCallback;
    private volatile String mCallbackTag;
    private int mNextCardId = 1;
    private final Map<Integer, Bundle> mCards = new ConcurrentHashMap<>();
    private final Map<Integer, Bundle> mValues = new ConcurrentHashMap<>();

    /**
     * @param channelAddress the dash-cam's address behind the car, given as openChannel's "ip:80"
     * @param carId the car id given as CarAttributes carId
     * @param wifiReport the "WifiInfo:..." text the car side reports on get_wifiInfo, or null
     */
    public CarHostStandIn(String channelAddress, String carId, String wifiReport) {
        this(channelAddress, carId, wifiReport, Executors.newSingleThreadExecutor());
    }

    public CarHostStandIn(String channelAddress, String carId, String wifiReport, Executor executor) {
        mChannelAddress = channelAddress;
        mCarId = carId;
        mWifiReport = wifiReport;
        mExecutor = executor;
    }

    @Override
    public synchronized int registerCard(String packageName, Bundle data) {
        int id = mNextCardId++;
        mCards.put(id, data != null ? new Bundle(data) : new Bundle());
        Log.i(TAG, "registerCard " + packageName + " id=" + id);
        return id;
    }

    @Override
    public void updateCard(int cardId, RemoteViews view, Bundle data) {
        Bundle card = mCards.get(cardId);
        if (card != null && data != null) {
            card.putAll(data);
        }
    }

    @Override
    public void removeCard(int cardId) {
        mCards.remove(cardId);
    }

    @Override
    public void registerCallback(String packageName, String tag, ICarCallback callback) {
        mCallback = callback;
        mCallbackTag = tag;
        Bundle result = new Bundle();
        result.putInt("errorCode", callback != null ? 0 : 500);
        send("PluginInitResult", result);
    }

    @Override
    public void setValue(int key, Bundle data) {
        mValues.put(key, data != null ? data : new Bundle());
        Bundle reply = new Bundle();
        reply.putString("serializedId", data != null ? data.getString("serializedId") : null);
        reply.putInt("errorCode", 0);
        reply.putString("errorDes", "");
        String method = data != null ? data.getString("carCommandMethod", "") : "";
        if (key == CAR_ATTRIBUTES) {
            reply.putString("carId", mCarId);
            reply.putString("model", "stand-in car");
        } else if (key == CAR_SERVICE && "openChannel".equals(method)) {
            reply.putString("channelInfo", mChannelAddress + ":80");
            reply.putString("responseInfo", data.getString("requestInfo"));
        } else if (key == CAR_SERVICE && "connectCar".equals(method)) {
            reply.putString("model", "stand-in car");
        } else if (key != CAR_SERVICE) {
            reply.putInt("errorCode", 401);
            reply.putString("errorDes", "capability not supported by the stand-in");
        }
        send("HiCarEventResult", reply);
        if (key == CAR_SERVICE && "sendCommand".equals(method)
                && "get_wifiInfo".equals(data.getString("commandData")) && mWifiReport != null) {
            reportCarData(mWifiReport);
        }
    }

    @Override
    public Bundle getValue(int key) {
        Bundle value = mValues.get(key);
        return value != null ? new Bundle(value) : new Bundle();
    }

    /** The car side reports a text (e.g. "WifiInfo:ssid,pwd,...") as event 102000. */
    public void reportCarData(String text) {
        mWifiReport = text;
        Bundle change = new Bundle();
        change.putString("commandData", text);
        Bundle event = new Bundle();
        event.putInt("eventType", CAR_SERVICE);
        event.putBundle("eventChangeData", change);
        send("HiCarEventChange", event);
    }

    /** A press on the first button of a card: its action bundle goes back as HiCarCallBack. */
    public void pressButton(int cardId) {
        Bundle layout = cardLayout(cardId);
        Parcelable[] buttons = layout != null ? layout.getParcelableArray("buttons") : null;
        Bundle action = buttons != null && buttons.length > 0
                ? ((Bundle) buttons[0]).getBundle("action") : new Bundle();
        send("HiCarCallBack", action);
    }

    /** A tap on a card starts the intent the card was given. */
    public void tapCard(Context context, int cardId) {
        Bundle layout = cardLayout(cardId);
        Intent intent = layout != null ? (Intent) layout.getParcelable("pendingIntent") : null;
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /** The car link ends. */
    public void stop() {
        send("HiCarStopped", null);
    }

    public Map<Integer, Bundle> getCards() {
        return mCards;
    }

    public Bundle cardLayout(int cardId) {
        Bundle card = mCards.get(cardId);
        return card != null ? card.getBundle("cardLayout") : null;
    }

    public String getCallbackTag() {
        return mCallbackTag;
    }

    private void send(final String action, final Bundle extra) {
        final ICarCallback callback = mCallback;
        if (callback == null) {
            Log.w(TAG, "no callback for " + action);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.callBack(action, extra);
                } catch (RemoteException e) {
                    Log.w(TAG, action + " failed", e);
                }
            }
        });
    }
}
