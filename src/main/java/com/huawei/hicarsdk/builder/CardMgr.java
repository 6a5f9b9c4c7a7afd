/*
 * Exposes static create, update and delete operations for cards shown by a remote card service,
 * all going through one shared HiCarConnector. Each public call first ignores a null context and
 * then throws RemoteServiceNotRunning if the service is neither connected nor reported alive. The
 * work is wrapped in a PendingRequest, and sendRequest either executes it at once when the
 * connector is bound or passes it to bindRemoteCardService. Card contents are taken from
 * CardBuilder.build only when the request executes.
 */
package com.huawei.hicarsdk.builder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hicarsdk.capability.supportplugin.HiCarCallbackMgr;
import com.huawei.hicarsdk.connect.HiCarConnector;
import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;
import com.huawei.hicarsdk.job.CreateCardBack;
import com.huawei.hicarsdk.job.PendingRequest;
import com.huawei.hicarsdk.util.CommonUtils;
import com.huawei.hicarsdk.util.LogUtils;

public class CardMgr
{
    private static final String TAG = "CardMgr ";
    /**
     * Created lazily by the first sendRequest and never cleared, so disconnect and
     * checkHiCarRunning must cope with it being null.
     */
    private static HiCarConnector sHiCarConnector;

    private CardMgr()
    {

    }

    /**
     * Create card.
     * Note that the input card type must be supported by card layout.
     * @param context Context for want to display the card.
     * @param card Card builder.
     * @param callback Callback for create card request.
     */
    public static void createCard(final Context context,
            final CardBuilder card, final CreateCardBack callback)
            throws RemoteServiceNotRunning
    {
        // A null context returns silently, without throwing and without invoking the callback.
        if(context == null)
        {
            return;
        }
        // The liveness check happens before any request is built, so the caller gets an exception
        // instead of a queued request.
        if(!checkHiCarRunning(context))
        {
            throw new RemoteServiceNotRunning();
        }

        LogUtils.i(TAG, "create a card!");
        PendingRequest request = new PendingRequest()
        {
            @Override
            public void execute()
            {
                LogUtils.i(TAG, "createCard PendingRequest execute");
                Bundle data = new Bundle();
                data.putInt("cardType",
                        card.getCardType());
                data.putInt("priority",
                        card.getPriority());

                // The tag and package name come from HiCarCallbackMgr state; an empty or null
                // package name falls back to the calling context's package.
                String tag = HiCarCallbackMgr.getInstance().getTag();
                data.putString("tag", tag);
                String packageName = HiCarCallbackMgr.getInstance()
                        .getPackageName();
                if(TextUtils.isEmpty(packageName))
                {
                    packageName = context.getPackageName();
                }

                // Creating a card takes two remote calls: registerCard returns the new id, and
                // updateCard then pushes the built content under that id. The callback sees the id
                // only after both calls.
                int cardId = sHiCarConnector.registerCard(
                        packageName, data);
                sHiCarConnector.updateCard(cardId, null , card.build());
                if(callback != null)
                {
                    callback.callBack(cardId);
                }
            }

            @Override
            public void remoteServiceNotRunning()
            {
                // Only card creation reports an unavailable service to its caller; the update and
                // delete requests leave this empty.
                if(callback != null)
                {
                    callback.remoteServiceNotRunning();
                }
            }
        };

        sendRequest(context, request);
    }

    /**
     * Update card.
     * Note that the input card type must be supported by card layout.
     * @param context Context for want to display the card.
     * @param card Card builder.
     * @param cardId Id of the card to update.
     */
    public static void updateCard(final Context context,
            final int cardId, final CardBuilder card)
            throws RemoteServiceNotRunning
    {
        // Logs before the null-context check, so the log line appears even for calls that do
        // nothing.
        LogUtils.i(TAG, "update a card! cardId:" +
                cardId);
        if(context == null)
        {
            return;
        }
        if(!checkHiCarRunning(context))
        {
            throw new RemoteServiceNotRunning();
        }
        PendingRequest request = new PendingRequest()
        {
            @Override
            public void execute()
            {
                // build() runs at execution time, so any changes made to the builder before a
                // deferred bind completes are included.
                sHiCarConnector.updateCard(cardId, null , card.build());
            }

            @Override
            public void remoteServiceNotRunning()
            {

            }
        };

        sendRequest(context, request);
    }

    /**
     * Delete card.
     * @param context Context for want to display the card.
     * @param cardId Id of the delete card.
     */
    public static void destoryCard(final Context context, final int cardId)
            throws RemoteServiceNotRunning
    {
        LogUtils.i(TAG, "remove a card! cardId:" + cardId);
        if(context == null)
        {
            return;
        }
        if(!checkHiCarRunning(context))
        {
            throw new RemoteServiceNotRunning();
        }

        PendingRequest request = new PendingRequest()
        {
            @Override
            public void execute()
            {
                sHiCarConnector.removeCard(cardId);
            }

            @Override
            public void remoteServiceNotRunning()
            {

            }
        };

        sendRequest(context, request);
    }

    /**
     * Disconnect this bind connection.
     */
    public static void disconnect()
    {
        LogUtils.i(TAG, "disconnect!");
        // Unbinds only an existing, connected connector, and it keeps the instance, so a later
        // sendRequest reuses it and binds again.
        if(sHiCarConnector != null && sHiCarConnector.isServiceConnected())
        {
            sHiCarConnector.unbindRemoteCardService();
        }
    }

    private static void sendRequest(final Context context,
           final PendingRequest request)
    {
        if(sHiCarConnector == null)
        {
            sHiCarConnector = HiCarConnector.getInstance(context);
        }
        // When not bound, the request is handed to the bind call instead of being executed here.
        if(!sHiCarConnector.isServiceConnected())
        {
            sHiCarConnector.bindRemoteCardService(request);
        }
        else
        {
            request.execute();
        }
    }

    private static boolean checkHiCarRunning(Context context)
    {
        // A connected connector counts as running without further checks; otherwise CommonUtils
        // decides whether the remote service is alive.
        if(sHiCarConnector != null && sHiCarConnector.isServiceConnected())
        {
            return true;
        }
        return CommonUtils.checkRemoteServiceAlive(context);
    }
}
