/*
 * Delivers player and media-list event codes to every registered Android Handler, through one
 * shared instance from getInstance. Each event goes out as a Message whose what is the event code
 * and whose obj is the Bundle. Handlers sit in a synchronized list with no duplicates. After
 * delivery, an error event clears the global soft-decode flag in VPlayerConfig unless the bundle
 * marks the error as isOutFromVlc.
 */
package com.bririrex.app.sdk.utils.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bririrex.app.sdk.player.VPlayerConfig;
import com.bririrex.app.sdk.utils.VLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventHandler {
    private static final String TAG = "EventHandler";

    public static final int MediaPlayerPlaying = 0x0104;
    public static final int MediaPlayerPaused = 0x0105;
    public static final int MediaPlayerStopped = 0x0106;
    public static final int MediaPlayerEndReached = 0x0109;
    public static final int MediaPlayerEncounteredError = 0x010a;
    public static final int MediaPlayerPositionChanged = 0x010c;
    public static final int MediaPlayerVout = 0x0112;
    public static final int MediaPlayerBuffering = 0x0103;
    public static final int MediaPlayerDecodeSlow = 275;// 视频解码过慢
    public static final int MediaSetDataSource = 276;// 设置dataSource

    public static final int MediaListItemAdded = 0x0200;
    public static final int MediaListItemDeleted = 0x0202;
    public static final int MediaPlayerBufferingDone = 0x0203;
    public static final int MediaPlayUnsupport = 0x1001;
    public static final int MediaPlaySingleEnd = 0x1002;
    
    protected static EventHandler instance;
    protected List<Handler> handlers = Collections
            .synchronizedList(new ArrayList<Handler>());

    /**
     * Package-private, so code outside this package reaches the shared instance only through
     * getInstance.
     */
    EventHandler() {
    }

    /**
     * Lazy creation under the class lock, so calls from two threads at once share one instance.
     */
    public static synchronized EventHandler getInstance() {
        if(instance == null)
            instance = new EventHandler();
        return instance;
    }

    public void addHandler(Handler handler) {
        if (!handlers.contains(handler))
            handlers.add(handler);
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public void callback(int event, Bundle bundle){
        // Iterates over a snapshot array rather than the list, so a handler may add or remove
        // handlers while an event is being delivered.
        for(Handler handler : handlers.toArray(new Handler[0])) {
            try {
                // A fresh Message is taken for each handler because one Message can be queued only
                // once. A failed send is logged and the remaining handlers still get the event.
                Message msg = Message.obtain();
                msg.what = event;
                msg.obj = bundle;
                handler.sendMessage(msg);
            }
            catch(Exception e) {
                VLog.e(TAG, e);
            }
        }
        // The flag reset runs only after all handlers were sent the error; a null bundle counts
        // the same as isOutFromVlc being false.
        if(event == MediaPlayerEncounteredError) {
            if(bundle == null) {
                VPlayerConfig.isPlaybackSoftDecode = false;
            }else{
                if(!bundle.getBoolean("isOutFromVlc", false))
                    VPlayerConfig.isPlaybackSoftDecode = false;
            }
        }
    }
}
