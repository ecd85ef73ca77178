package com.jalnoria.eber.utils;

/**
 * Unchecked exception for failures the app raises itself, such as an HTTP status that is not OK.
 */
public class AppRuntimeException extends RuntimeException {

    /**
     * Carries only a message; no cause is attached.
     */
    public AppRuntimeException(String message) {
        super(message);
    }
}
