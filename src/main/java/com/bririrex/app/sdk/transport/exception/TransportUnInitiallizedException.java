/*
 * Checked exception for a transport that lacks a valid setup; HttpTransport.init throws it when
 * the given ConnInfo is not an HttpConnInfo. Its constructors only pass a message and cause
 * through to Exception.
 */
package com.bririrex.app.sdk.transport.exception;

/**
 * 未初始化异常
 * 
 **/
public class TransportUnInitiallizedException extends Exception {
	private static final long serialVersionUID = 6138716978242459227L;

	public TransportUnInitiallizedException() {
		super();
	}

	public TransportUnInitiallizedException(String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TransportUnInitiallizedException(String detailMessage) {
		super(detailMessage);
	}

	public TransportUnInitiallizedException(Throwable throwable) {
		super(throwable);
	}

}
