/*
 * Numeric result codes: a zero error code and the HTTP status values 200, 302 and 400.
 */
package com.bririrex.app.sdk.contast;

public class ServerConstant {
    public static final int ERROR_CODE_OK     = 0;
    public static final int HTTP_FOUND        = 302;
    public static final int HTTP_OK           = 200;
    public static final int ERRO_RESULT            = 400;
}
