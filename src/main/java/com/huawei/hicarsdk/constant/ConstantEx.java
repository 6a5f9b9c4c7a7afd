/*
 * Holds the shared string keys, action names, event ids and integer codes that the service,
 * capability and event classes exchange through Bundles and binder calls, plus enums that map card
 * layout and styling options to the int codes they carry. Several values are matched exactly
 * elsewhere in this code: the callback action names in AbstractCarOperationService's switch, the
 * MediaAction values in its media dispatch, and the serializedId and requestId keys used to pair
 * requests with replies. Changing a value here changes which incoming actions and fields are
 * recognised.
 */
package com.huawei.hicarsdk.constant;

/**
 * Content constant class
 */
public abstract class ConstantEx {
    /**
     * String constants
     */
    public static final String HICAR_PACKAGE_NAME = "com.huawei.hicar";

    /**
     * HiCar event start
     */
    public static final String ACTION_HICAR_STARTED =
            "com.huawei.hicar.ACTION_HICAR_STARTED";

    /**
     * HiCar event stop
     */
    public static final String ACTION_HICAR_STOPPED =
            "com.huawei.hicar.ACTION_HICAR_STOPPED";

    /**
     * Action names matched exactly by the switch in AbstractCarOperationService's binder callBack;
     * any other action is logged there and ignored.
     */
    public static final String COMMONEVENT_HICAR_START = "HiCarStarted";
    public static final String COMMONEVENT_HICAR_STOP = "HiCarStopped";
    public static final String COMMONEVENT_HICAR_REMOVECARD = "HiCarRemoveCard";
    public static final String HICAR_CALLBACK = "HiCarCallBack";

    /**
     * HiCar event result
     */
    public static final String HICAR_ON_RESULT = "HiCarEventResult";

    public static final String CARKIT_VERSION = "V1.0.0";

    /**
     * HiCar event value change
     */
    public static final String HICAR_ON_EVENT_CHANGE = "HiCarEventChange";

    public static final String HICAR_ON_PLUGIN_INIT_RESULT = "PluginInitResult";

    /**
     * HiCar event return id
     */
    public static final String HICAR_EVENT_RESULT_ID = "serializedId";

    /**
     * Action name for a media command. Its Bundle carries MediaAction and requestId, and the reply
     * goes out as event 300000 (HICAR_MEDIA_EVENT_RESPONSE) with that requestId copied into it.
     */
    public static final String HICAR_MEDIA_EVENT = "HiCarMediaEvent";
    public static final String HICAR_MEDIA_EVENT_REQUEST_ID = "requestId";
    public static final int HICAR_MEDIA_EVENT_RESPONSE = 300000;

    public static final String HICAR_PERMISSION =
            "com.huawei.hicar.HICAR_PERMISSION";

    /**
     * HiCar action field
     */
    public static final String HICAR_MEDIA_ACTION = "MediaAction";

    /**
     * HiCar action value
     */
    public static final String HICAR_MEDIA_ACTION_CALL_MEDIA_START =
            "CallMediaStart";
    /**
     * Together with CallMediaStart, these MediaAction values select callMediaStart,
     * callMediaRestart or callMediaDestroy; any other value gets an empty reply Bundle.
     */
    public static final String HICAR_MEDIA_ACTION_CALL_MEDIA_RESTART =
            "CallMediaRestart";
    public static final String HICAR_MEDIA_ACTION_CALL_MEDIA_DESTROY =
            "CallMediaDestroy";

    /**
     * HiCar running: 1; not running: -1
     */
    public static final int HICAR_NOT_RUNNING = -1;
    public static final int HICAR_RUNNING = 1;

    /**
     * Huawei carkit setting key
     */
    public static final String SETTING_KEY = "hicar_running_status";

    /**
     * HiCar driving mode
     */
    public static final int HICAR_DRIVING_MODE = 3;

    /**
     * Number constants
     */
    public static final int CARD_ID_FAILED = -1;

    /**
     * HiCar driving mode start
     */
    public static final String ACTION_HICAR_DRIVING_MODE_STARTED =
            "com.huawei.hicar.ACTION_HICAR_DRIVING_MODE_STARTED";

    /**
     * HiCar driving mode stop
     */
    public static final String ACTION_HICAR_DRIVING_MODE_STOPPED =
            "com.huawei.hicar.ACTION_HICAR_DRIVING_MODE_STOPPED";

    /**
     * Image minimum parameters
     */
    public static final int BITMAP_MIN_W = 1;
    public static final int BITMAP_MIN_H = 1;

    /**
     * Card type
     */
    public static final int CARD_TYPE_INVALID = -1;
    /**
     * The codes are contiguous from 0 to 7, with -1 kept apart as CARD_TYPE_INVALID.
     */
    public static final int CARD_TYPE_NORMAL = 0;
    public static final int CARD_TYPE_ONGOING_NAVI = 1;
    public static final int CARD_TYPE_ONGOING_MEDIA = 2;
    public static final int CARD_TYPE_ONGOING_CALL = 3;
    public static final int CARD_TYPE_ONGOING_OTHER = 4;
    public static final int CARD_TYPE_HW_MESSAGING = 5;
    public static final int CARD_TYPE_HW_INTELLIGENCE = 6;
    public static final int CARD_TYPE_HW_SMART_HOME = 7;

    /**
     * Observer field
     */
    public static final String TIMESTAMP = "timeStamp";
    public static final String EVENTTYPE = "eventType";
    public static final String EVENTDATA = "eventChangeData";
    public static final String PACKNAME = "requestPkgName";
    public static final String VERSION = "version";
    public static final String TRACKINGID = "trackingId";

    /**
     * The type of the card
     */
    public enum CardLayoutType {
        /**
         * Unlike the enums below, this one carries no int code, so only each constant's name and
         * ordinal identify it.
         */
        NAVIGATION_CARD_LAYOUT,
        CALL_CARD_LAYOUT,
        MEDIA_CARD_LAYOUT,
        MESSAGE_CARD_LAYOUT
    }

    /**
     * Card background style
     */
    public enum BackgroundStyle {
        IMMERSIVE(0),
        GRADIENT(1);

        /**
         * Each style keeps a fixed int code that getValue returns; for example,
         * GRADIENT.getValue() returns 1. The codes match the ordinals here, but because they are
         * set explicitly, reordering the constants would not change them.
         */
        private BackgroundStyle(int value) {
            value_ = value;
        }

        public int getValue() {
            return value_;
        }

        private int value_;
    }

    /**
     * The icon picture viewing style of the message card to be displayed
     */
    public enum InfoImageStyle {
        IMAGE(0),
        ICON(1),
        ROUND(2);

        /**
         * The codes are explicit: IMAGE is 0, ICON is 1 and ROUND is 2.
         */
        private InfoImageStyle(int value) {
            value_ = value;
        }

        public int getValue() {
            return value_;
        }

        private int value_;
    }

    /**
     * Message card button style, used for messaging reply, call
     */
    public enum ButtonStyle {
        CHIPS(0),
        ROUND(1),
        WIDGET(2);

        /**
         * ButtonStyle.ROUND (code 1) and InfoImageStyle.ROUND (code 2) share a name but are
         * distinct constants with different codes.
         */
        private ButtonStyle(int value) {
            value_ = value;
        }

        public int getValue() {
            return value_;
        }

        private int value_;
    }
}
