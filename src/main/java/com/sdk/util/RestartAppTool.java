/*
 * Schedules the app's launcher activity to reopen after a delay, then finishes the given activity
 * and kills the current process.
 */
package com.sdk.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class RestartAppTool {

    /**
     * delay 毫秒后由 AlarmManager 重新打开启动界面，然后结束本进程
     */
    public static void restartApp(Activity activity, long delay) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // These flags make the relaunched activity start a fresh task with no old activities left
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent restartIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // RTC counts wall-clock time, so the delay is added to currentTimeMillis. The alarm must
        // be set before killProcess, which ends this process.
        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + delay, restartIntent);
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
