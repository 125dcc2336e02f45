/*
 * Application subclass adding one static hook that logs script error text under the tag JSError.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.util.Log;

public class MyApplication extends Application {
    private static final String TAG = "JSError";

    /**
     * 记录脚本错误
     */
    public static void LogJSErr(String err) {
        Log.e(TAG, err);
    }
}
