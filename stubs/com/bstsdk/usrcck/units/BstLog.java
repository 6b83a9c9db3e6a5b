/* Stand-in for the channel SDK's log switch (com.bstsdk.usrcck, served by no registry). */
package com.bstsdk.usrcck.units;

public final class BstLog {
    private static boolean enabled;

    private BstLog() {
    }

    public static void enable() {
        enabled = true;
    }

    public static void d(String message) {
        if (enabled) System.out.println("BstSDK: " + message);
    }
}
