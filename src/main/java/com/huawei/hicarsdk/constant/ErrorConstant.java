package com.huawei.hicarsdk.constant;

/**
 * Error number constant class
 */
public class ErrorConstant {

    public static final int RPC_INIT_SUCCESS = 0;

    /**
     * Init failures are 1001 to 1003 and remote-connection failures are 2001 to 2002, all offset
     * from success (0).
     */
    public static final int RPC_INIT_ERROR_INVALID_PARAM = RPC_INIT_SUCCESS + 1001;

    public static final int RPC_INIT_ERROR_SIGN_CHECK_FAIL = RPC_INIT_SUCCESS + 1002;

    public static final int RPC_INIT_ERROR_NULL_BIND  = RPC_INIT_SUCCESS + 1003;

    /** The call sending may fail after remote death */
    public static final int RPC_REMOTE_DIED = RPC_INIT_SUCCESS + 2001;

    public static final int RPC_REMOTE_DISCONNECTED = RPC_INIT_SUCCESS + 2002;

    private ErrorConstant() {

    }
}
