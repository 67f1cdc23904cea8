// Stand-in for com.utility.DebugLog, the debug-log helper of an in-house utility library that no
// registry serves. Writes to android.util.Log, tagged with the calling class.
package com.utility;

import android.util.Log;

public class DebugLog {

    public static void logd(String msg) {
        Log.d(callerTag(), String.valueOf(msg));
    }

    public static void loge(String msg) {
        Log.e(callerTag(), String.valueOf(msg));
    }

    public static void loge(Exception e) {
        Log.e(callerTag(), String.valueOf(e), e);
    }

    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length > 2) {
            String cls = trace[2].getClassName();
            return cls.substring(cls.lastIndexOf('.') + 1);
        }
        return "DebugLog";
    }
}
