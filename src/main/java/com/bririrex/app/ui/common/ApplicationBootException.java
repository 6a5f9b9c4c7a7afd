package com.bririrex.app.ui.common;

/**
 * Thrown when a screen is created before the application has finished booting.
 */
public class ApplicationBootException extends RuntimeException {

    public ApplicationBootException(String message) {
        super(message);
    }
}
