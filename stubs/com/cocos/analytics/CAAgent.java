/*
 * Stand-in for Cocos analytics: it is never inited in this build, so its calls do nothing.
 */
package com.cocos.analytics;

import android.content.Context;

public class CAAgent {
    public static void enableDebug(boolean debug) {
    }

    public static boolean isInited() {
        return false;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onDestroy() {
    }
}
