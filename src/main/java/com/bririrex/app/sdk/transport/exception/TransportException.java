/*
 * Checked exception for transport failures, carrying an optional numeric errCode that defaults to
 * 0.
 */
package com.bririrex.app.sdk.transport.exception;

/**
 * 传输层异常
 * 
 **/
public class TransportException extends Exception {
	private static final long serialVersionUID = -705862112838879623L;
    /**
     * Only the (int) and (String, int) constructors set this field; after any other constructor,
     * callers read 0.
     */
    public int errCode = 0;

	public TransportException() {
		super();
	}

	public TransportException(String message, Throwable cause) {
		super(message, cause);
	}

	public TransportException(int errCode) {
		super();
		this.errCode = errCode;
	}

	// errCode is not stored by this constructor
	public TransportException(int errCode, Throwable throwable) {
		super(throwable);
	}

	public TransportException(String detailMessage) {
		super(detailMessage);
	}

	public TransportException(Throwable throwable) {
		super(throwable);
	}

    public TransportException(String detailMessage, int errCode) {
        super(detailMessage);
        this.errCode = errCode;
    }

}
