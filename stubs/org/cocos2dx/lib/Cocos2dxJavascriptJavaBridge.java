/*
 * Stand-in for the Cocos2d-x script engine bridge: the game's scripts are not part of this project,
 * so each line sent to the script is logged under one tag, and a run shows what the script got.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "ScriptBridge";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
