/*
 * Creates, tracks and removes the one HiCar card this plugin shows, using the HiCar SDK's
 * CardBuilder and CardMgr. The id of the card on screen is kept in VParams under a single key: the
 * creation callback stores it, removeCards destroys that card and clears the key, and isNoHasCard
 * reads it. Both creation methods first remove any tracked card. They need mContext set by the
 * caller and a device id, which can fall back to the value initActivityIntent saved earlier. The
 * constructor registers HicarAdasMgr's static callbacks, so driving-state changes and update
 * prompts reach this class.
 */
package com.bririrex.app.ui.hicar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hicarsdk.R;
import com.huawei.hicarsdk.builder.ButtonBuilder;
import com.huawei.hicarsdk.builder.Card;
import com.huawei.hicarsdk.builder.CardBuilder;
import com.huawei.hicarsdk.builder.CardMgr;
import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;
import com.huawei.hicarsdk.job.CreateCardBack;
import com.huawei.hicarsdk.util.CommonUtils;
import com.huawei.smarthome.plugin.communicate.PluginOauthMgr;
import com.bririrex.app.sdk.bz.hicar.HicarAdasMgr;
import com.bririrex.app.sdk.bz.hicar.HicarState;
import com.bririrex.app.sdk.sharedata.VParams;
import com.bririrex.app.sdk.utils.AESCrypt;
import com.bririrex.app.sdk.utils.OSUtils;
import com.bririrex.app.sdk.utils.VCallBack;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.ui.util.p2p.P2PManager;

/**
 * HiCar卡片管理
 */
public class HicarCardMgr {
    private static final String TAG = "HicarCardMgr";
    /**
     * Creating the instance installs the HicarAdasMgr callbacks, so getInstance must run before
     * those callbacks can reach this class.
     */
    private static volatile HicarCardMgr instance;
    /** hicar点击事件响应 */
    public static final String ACTION = "card_action";
    /**
     * 是否已创建升级卡片
     */
    public boolean isCreateCard;

    /** 通知hicar事件 */
    public VCallBack vAdasCallBack;
    public Context mContext;
    /**
     * Global switch: each card method here returns at once when it is false.
     */
    public static boolean isSupportCard = true;
    /**
     * Stores the id the SDK assigns to a new card so that removeCards and isNoHasCard can find it.
     * When the remote service is not running, it only logs and leaves the stored id unchanged.
     */
    private CreateCardBack createCardBack = new CreateCardBack() {

        @Override
        public void callBack(int curCardId) {
            VLog.i(TAG, "createCard callBack curCardId=" + curCardId);
            VParams.putParam("card_temp_id_tagint", curCardId);
        }

        @Override
        public void remoteServiceNotRunning() {
            VLog.v(TAG, "createCard remoteServiceNotRunning");
        }
    };

    public static HicarCardMgr getInstance() {
        if (null == instance) {
            synchronized (HicarCardMgr.class) {
                if (null == instance) {
                    instance = new HicarCardMgr();
                }
            }
        }
        return instance;
    }

    private HicarCardMgr() {
        // The argument is cast to boolean and unboxed, so it must be a non-null Boolean.
        HicarAdasMgr.vAdasCallBack = new VCallBack() {

            @Override
            public Object callBack(Object object) {

                updateOngoingCard((boolean)object);

                return null;
            }
        };
        HicarAdasMgr.vUpdateCallBack = new VCallBack() {

            @Override
            public Object callBack(Object object) {

                createUpdateCard();

                return null;
            }
        };
    }

    /** 创建进行中卡片 */
    public void createOngoingCard() {

        if (!isSupportCard) {
            return;
        }

        if (mContext == null) {
            VLog.i(TAG, "createOngoingCard mContext null");
            return;
        }



        VLog.v(TAG, "createOngoingCard:" + mContext + " id:" + PluginOauthMgr.pluginDevice.deviceUdId);

        // The device id comes from the shared plugin device or, failing that, from the value
        // initActivityIntent saved for an earlier card. Without either, no card is made.
        if (PluginOauthMgr.pluginDevice.deviceUdId == null) {
            PluginOauthMgr.pluginDevice.deviceUdId =
                    (String)VParams.getParam("ongoing_caruuid_tagstring", null);
        }

        if (PluginOauthMgr.pluginDevice.deviceUdId == null) {
            VLog.i(TAG, "createOngoingCard uId null");
            return;
        }

        // Removes the tracked card first, so the stored id is replaced instead of a second card
        // being left untracked.
        removeCards();

        CardBuilder cardBuilder = Card.createCardBuilder(mContext, 4, 0);
        final Bitmap iconBitmap =
                BitmapFactory.decodeResource(mContext.getResources(), 0);
        final String title = mContext.getString(R.string.app_name);
        cardBuilder.setTitle(iconBitmap, title);
        final Bitmap img =
                BitmapFactory.decodeResource(mContext.getResources(), 0);
        cardBuilder.setInfoImage(img);
        // true opens the plugin in HiCar mode when the card is tapped; the update card passes
        // false.
        cardBuilder.setPendingIntent(initActivityIntent(true));

        final ButtonBuilder buttonBuilder = new ButtonBuilder(mContext);
        cardBuilder.setMainText(mContext.getString(com.cam.ddpplugins50pro.R.string.hicar_drvering));
        final Bitmap captureIcon =
                BitmapFactory.decodeResource(mContext.getResources(), com.cam.ddpplugins50pro.R.drawable.ic_paizhao_s);
        buttonBuilder.icon(captureIcon);
        final Bundle bundle = new Bundle();
        bundle.putString(ACTION, "pitrue");
        buttonBuilder.action(bundle);
        cardBuilder.setButton(buttonBuilder.build());
        cardBuilder.setReBuild(true);
        try {
            // The new card id arrives later through createCardBack, not from this call. A
            // RemoteServiceNotRunning failure is only logged.
            CardMgr.createCard(mContext, cardBuilder, createCardBack);
        } catch (RemoteServiceNotRunning e) {
            VLog.i(TAG, "createOngoingCard error:" + e);
        }
    }

    /** 创建让升级卡片 */
    public void createUpdateCard() {
        if (!isSupportCard) {
            return;
        }

        // Shown at most once until removeCards clears the flag.
        if (isCreateCard) {
            return;
        }

        if (mContext == null) {
            VLog.i(TAG, "createUpdateCard mContext null");
            return;
        }

        // Continues only when the channel-mode check returns true and the HiCar remote service is
        // running.
        if (!OSUtils.isUnSupportHicarChannelMode(mContext)
                || !CommonUtils.checkRemoteServiceAlive(mContext)) {
            return;
        }

        VLog.i(TAG, "createUpdateCard id:" + OSUtils.getAnonymityLog(
                PluginOauthMgr.pluginDevice.deviceUdId, 15));

        if (PluginOauthMgr.pluginDevice.deviceUdId == null) {
            PluginOauthMgr.pluginDevice.deviceUdId =
                    (String)VParams.getParam("ongoing_caruuid_tagstring", null);
        }

        if (PluginOauthMgr.pluginDevice.deviceUdId == null) {
            VLog.i(TAG, "createUpdateCard uId null");
            return;
        }

        // removeCards clears isCreateCard, so the flag is set again below only after createCard
        // returns without throwing.
        removeCards();

        CardBuilder cardBuilder = Card.createCardBuilder(mContext, 7, 0);
        final Bitmap iconBitmap =
                BitmapFactory.decodeResource(mContext.getResources(), 0);
        final String title = mContext.getString(R.string.app_name);
        cardBuilder.setTitle(iconBitmap, title);
        final Bitmap img =
                BitmapFactory.decodeResource(mContext.getResources(), 0);
        cardBuilder.setInfoImage(img);
        cardBuilder.setPendingIntent(initActivityIntent(false));

        cardBuilder.setMainText(mContext.getString(com.cam.ddpplugins50pro.R.string.hicar_update_main_text));
        cardBuilder.setSubText(mContext.getString(com.cam.ddpplugins50pro.R.string.hicar_update_sub_text));
        cardBuilder.setReBuild(true);
        try {
            CardMgr.createCard(mContext, cardBuilder, createCardBack);
            isCreateCard = true;
        } catch (RemoteServiceNotRunning e) {
            VLog.i(TAG, "createUpdateCard error:" + e);
        }
    }

    /** 初始化卡片点击时打开插件的Intent */
    private Intent initActivityIntent(boolean ifAutoPitrue) {
        // Targets the host smart-home app's deep-link activity with a URI that names this plugin,
        // its splash activity and the caller's isHiCarMode flag.
        Intent intent = new Intent();
        intent.setClassName("com.huawei.smarthome",
                "com.huawei.smarthome.activity.DeepLinkActivity");
        StringBuilder stringBuilder = new StringBuilder(
                "hilink://smarthome.huawei.com?type=plugin&action=startActivity");
        stringBuilder.append("&pluginName=").append("com.cam.ddpplugins50pro");
        stringBuilder.append("&className=").append("com.bririrex.app.ui.activity.SplashActivity");
        stringBuilder.append("&isHiCarMode=").append(ifAutoPitrue);
        // The device serial is appended only when a P2P device is known, and is decrypted first.
        if (P2PManager.device != null) {
            stringBuilder.append("&deviceUdId=").append(AESCrypt.decrypt(P2PManager.device.sn));
        }
        Uri uriSchema = Uri.parse(stringBuilder.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setData(uriSchema);
        // Saves the current device id, so a later card creation can recover it when the shared
        // device id is null.
        VParams.putParam("ongoing_caruuid_tagstring", PluginOauthMgr.pluginDevice.deviceUdId);
        return intent;
    }

    /** 删除进行中的卡片 */
    public void removeCards() {
        if (!isSupportCard) {
            return;
        }
        try {
            // Cleared before the remote call, so even a failed removal lets a new update card be
            // created.
            isCreateCard = false;
            int curCardIdtag = (int)VParams.getParam("card_temp_id_tagint", 0);
            // Zero means no card is tracked. If destoryCard throws, the stored id is kept and the
            // next call tries again.
            if (curCardIdtag != 0) {
                VLog.i(TAG, "removeCards id:" + curCardIdtag);
                CardMgr.destoryCard(mContext, curCardIdtag);
                VParams.putParam("card_temp_id_tagint", 0);
            }
        } catch (RemoteServiceNotRunning e) {
            VLog.i(TAG, "removeCards fail");
            e.printStackTrace();
        }
    }

    /**
     * 更新HICAR卡片内容(行车状态)
     * @param updateRecoredMg 行车状态
     */
    public void updateOngoingCard(boolean updateRecoredMg) {
        // Returns at once when cards are off or no card id is stored.
        if (isNoHasCard()) {
            return;
        }
        if (updateRecoredMg) {
            boolean isHiCarMode = HicarState.isHiCarMode;
        }
    }

    /** 是否没有卡片 */
    public boolean isNoHasCard() {
        // True when cards are disabled or the stored id is zero, the value removeCards writes
        // after it destroys a card.
        return !isSupportCard || (int)VParams.getParam("card_temp_id_tagint", 0) == 0;
    }

}
