package com.sylarex.thingview;

/**
 * Wraps a failure with a message meant for the user.
 */
public class MyException extends Exception {
    public MyException(String message, Exception cause) {
        super(message, cause);
    }
}
