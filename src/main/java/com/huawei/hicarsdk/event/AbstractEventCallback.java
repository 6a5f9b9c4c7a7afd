package com.huawei.hicarsdk.event;

import android.os.Bundle;

import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.event.callback.EventCallBack;

/** Abstract event callbacks for user callbacks */
public abstract class AbstractEventCallback<T> implements EventCallBack {
    /**
     * Receives the converted result from onResult.
     */
    private RequestCallBack<T> mCallback;

    /**
     * AbstractEventCallback
     *
     * @param callBack user callback object
     */
    public AbstractEventCallback(RequestCallBack<T> callBack) {
        mCallback = callBack;
    }

    /**
     * The raw Bundle is passed through conversionResponse before it reaches the user's callback,
     * so subclasses decide the type T.
     */
    @Override
    public void onResult(Bundle result) {
        mCallback.onResult(conversionResponse(result));
    }

    /**
     * The response is transformed
     *
     * @param source response result
     * @return The response after the transformation, which is the parameter of {@link
     *     RequestCallBack#onResult(T)}
     */
    public abstract T conversionResponse(Bundle source);
}
