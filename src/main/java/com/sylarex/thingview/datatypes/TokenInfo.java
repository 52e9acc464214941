/*
 * Declares an empty public class with no fields or methods.
 */
package com.sylarex.thingview.datatypes;

public class TokenInfo {
}
