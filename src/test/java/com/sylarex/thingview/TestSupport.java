package com.sylarex.thingview;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Shared by the tests: the server stand-in, and waiting for the app's AsyncTasks.
 */
public class TestSupport {
    static StubServer server;

    /**
     * The server stand-in, started once on a free port of this machine.
     */
    public static String serverUrl() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        return server.url();
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
