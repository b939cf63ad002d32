package com.jalrevex.math;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: the stub server (stubs/server, in the default package) and main-looper waits. */
public final class TestSupport {

    private static Object server;

    private TestSupport() {
    }

    /** Starts the stub server once per JVM and points the app's base URL at it. */
    public static synchronized Object server() throws Exception {
        if (server == null) {
            server = Class.forName("StubServer").getMethod("start", int.class).invoke(null, 0);
        }
        System.setProperty("jalrevex.api.base", (String) server.getClass().getMethod("baseUrl").invoke(server));
        return server;
    }

    /** The auth code the stub server made for the phone. */
    public static String authCode(String phone) throws Exception {
        return (String) server().getClass().getMethod("authCode", String.class).invoke(server(), phone);
    }

    /**
     * Runs the main looper, its clock keeping step with real time, until the condition holds;
     * fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
