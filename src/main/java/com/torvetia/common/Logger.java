package com.torvetia.common;

import android.util.Log;

/** Logging helpers for the SDK; debug output is switched off. */
@SuppressWarnings({"WeakerAccess", "unused", "SameReturnValue"})
public final class Logger {

    // Debug output is off and nothing in the shown code turns it on, so debug and
    // debugWithThrowable print nothing.
    private static boolean debugEnabled = false;

    /**
     * no-op
     */
    public static void flush() {
    }


    /**
     * no-op
     */
    public static void logMessage(String msg) {
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            // The tag argument is ignored; every message is logged under "TorveTia". Concatenating
            // with "" turns a null msg into "null".
            Log.d("TorveTia", "" + msg);
        }

    }

    public static void debugWithThrowable(String tag, String msg, Throwable t) {
        if (debugEnabled) {
            Log.d("TorveTia", "" + msg, t);
        }

    }

    public static void warn(String tag, String msg) {
        // Warnings and errors are always logged, whatever debugEnabled says.
        Log.w("TorveTia", "" + msg);

    }

    public static void error(String tag, String msg) {
        Log.e("TorveTia", "" + msg);

    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        Log.e("TorveTia", "" + msg, t);

    }




}
