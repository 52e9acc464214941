/*
 * A checked exception holding only a message and no cause.
 */
package com.sylarex.thingview;

public class NoSelectedValueException extends Exception {
    public NoSelectedValueException(String message) {
        super(message);
    }
}
