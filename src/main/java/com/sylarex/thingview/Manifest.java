/*
 * Exposes the full-flavor package's C2D_MESSAGE permission name as a constant.
 */
package com.sylarex.thingview;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="com.sylarex.thingview.full.permission.C2D_MESSAGE";
    }
}
