/*
 * Checked exception for the parallel download code that can carry an integer code in errCode,
 * which stays 0 when built without one.
 */
package com.bririrex.app.sdk.transport.utils.httpparalleldownload;

public class DownloadException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * Public and mutable; the downloader throws 4098 for a non-positive content length and 4099
     * for a non-200 response.
     */
    public int errCode;
    public DownloadException() {
        super();
    }

    public DownloadException(int code) {
        super();
        errCode = code;
    }

    public DownloadException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DownloadException(String detailMessage) {
        super(detailMessage);
    }

    public DownloadException(Throwable throwable) {
        super(throwable);
    }

    public DownloadException(int code, Throwable throwable) {
        super(throwable);
        errCode = code;
    }
}
