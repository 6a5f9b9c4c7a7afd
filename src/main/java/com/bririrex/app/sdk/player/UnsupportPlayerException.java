/*
 * Checked exception with no state of its own; each of its four constructors passes an optional
 * detail message and cause straight to Exception, so callers can catch it on its own.
 */
package com.bririrex.app.sdk.player;

public class UnsupportPlayerException extends Exception {

    private static final long serialVersionUID = -3044724556252622723L;
    
    public UnsupportPlayerException() {
        super();
    }
    
    public UnsupportPlayerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
    
    public UnsupportPlayerException(String detailMessage) {
        super(detailMessage);
    }
    
    public UnsupportPlayerException(Throwable throwable) {
        super(throwable);
    }

}
