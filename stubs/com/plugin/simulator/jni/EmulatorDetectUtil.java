/*
 * Stand-in for the emulator check, whose native library is not in the tree: it reads the build
 * facts that emulator images carry (generic or emulator builds, goldfish or ranchu hardware).
 */
package com.plugin.simulator.jni;

import android.content.Context;
import android.os.Build;

public final class EmulatorDetectUtil {
    private EmulatorDetectUtil() {
    }

    public static boolean isSimulator(Context context) {
        String facts = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.PRODUCT + " " + Build.HARDWARE).toLowerCase();
        return facts.startsWith("generic") || facts.contains("emulator") || facts.contains("sdk_gphone")
                || facts.contains("goldfish") || facts.contains("ranchu");
    }
}
