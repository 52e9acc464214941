/*
 * A checked exception that carries only a message, with no cause attached.
 */
package com.sylarex.thingview;

public class InvalidDateException extends Exception {
    public InvalidDateException(String message) {
        super(message);
    }
}
