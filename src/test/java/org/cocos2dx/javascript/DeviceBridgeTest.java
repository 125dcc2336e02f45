/*
 * Robolectric tests of the static device and app-launch calls that AppActivity offers the script,
 * each run against the activity GameTestBase launches. Effects are read back through Robolectric
 * shadows: the next started intent, shadowed system services, a sticky battery broadcast and the
 * logs. The main looper is idled whenever a call posts work to the UI thread. install registers
 * another app in the shadow package manager, and onGLThread runs a call on the GL thread while the
 * UI thread keeps looping.
 */
package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceBridgeTest extends GameTestBase {

    /** Installs another app whose launcher activity is pkg.Main. */
    void install(String pkg) {
        // Registers the package, an activity pkg.Main, and a MAIN/LAUNCHER filter for it, so that
        // a launcher query for pkg resolves to pkg.Main.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** What the script's call answers on the GL thread, while the UI thread runs. */
    <T> T onGLThread(Supplier<T> call) {
        CompletableFuture<T> answer = new CompletableFuture<>();
        // The future is completed on the GL thread. waitFor keeps idling the main looper in the
        // meantime, so a call that posts to the UI thread and waits for it can finish.
        activity.runOnGLThread(() -> answer.complete(call.get()));
        waitFor("the GL thread", answer::isDone);
        // join returns the call's value, or rethrows what the call threw, wrapped in
        // CompletionException.
        return answer.join();
    }

    Intent started() {
        // Consumes the next started intent and returns null when there is none, so successive
        // calls see successive launches.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void hideSplashHidesIt() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        AppActivity.hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        // The splash view is expected to be the last child of the content view, and hideSplash
        // must set it to GONE once the posted work has run.
        assertEquals(View.GONE, content.getChildAt(content.getChildCount() - 1).getVisibility());
    }

    @Test
    public void changeOrientationPicksPortraitForTwoElseLandscape() {
        // An argument of 2 must give sensor portrait, and 1 must give sensor landscape; the looper
        // is idled because the change is posted.
        AppActivity.ChangeOrientation(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        AppActivity.ChangeOrientation(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void errorIsLoggedAsAScriptError() {
        // The message must appear under JSError, the tag that MyApplication.LogJSErr writes to.
        AppActivity.Error("undefined is not a function");
        assertTrue(logs("JSError").contains("undefined is not a function"));
    }

    @Test
    public void deviceIdStaysTheSameAfterARestartOfTheApp() {
        String id = AppActivity.getDeviceId_2();
        // Thirty-two characters is the length of a UUID with its four dashes removed.
        assertEquals(32, id.length());
        assertEquals(id, AppActivity.getDeviceId_2());
        // Building a second activity must not change the id, so the id is stored rather than made
        // per activity.
        Robolectric.buildActivity(AppActivity.class).create();
        assertEquals(id, AppActivity.getDeviceId_2());
    }

    @Test
    public void deviceInfo() {
        assertEquals(Build.BRAND + " " + Build.MODEL, AppActivity.getDeviceModel());
        assertTrue(AppActivity.getMemorySize() > 0);
        // A sticky ACTION_BATTERY_CHANGED intent with level 77 is what getBattery is expected to
        // read back.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 77));
        assertEquals(77, AppActivity.getBattery());
    }

    @Test
    public void netStateTellsNoneWifiAndMobile() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The three cases must map to 0 for no network, 1 for Wi-Fi and 2 for mobile.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, AppActivity.getNetState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, AppActivity.getNetState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, AppActivity.getNetState());
    }

    @Test
    public void clipboardIsWrittenAndReadFromTheGLThread() {
        // The clipboard is written from the GL thread, and the system clipboard must then hold the
        // text as its first item.
        onGLThread(() -> {
            AppActivity.setPasteBoardContent("invite 42");
            return null;
        });
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite 42", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("invite 42", onGLThread(AppActivity::getPasteBoardContent));
    }

    @Test
    public void linksAreReadOnce() {
        // A VIEW intent delivered through onNewIntent must store its link.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bzby://room/7")));
        assertEquals("bzby://room/7", AppActivity.GetLinkData());
        // GetLinkData hands the link out once and then returns "". When linkData is null it
        // returns the text "null".
        assertEquals("", AppActivity.GetLinkData());
        AppActivity.linkData = null;
        assertEquals("null", AppActivity.GetLinkData());

        AppActivity.appUrl = "bzby://shop";
        // getUrl likewise returns appUrl once and then "".
        assertEquals("bzby://shop", AppActivity.getUrl());
        assertEquals("", AppActivity.getUrl());

        AppActivity.openUrl("https://example.com/notice");
        // openUrl must start an intent whose data is the given address.
        assertEquals("https://example.com/notice", started().getDataString());
    }

    @Test
    public void shareTextAndImage() throws Exception {
        AppActivity.Share("come and play");
        Intent chooser = started();
        // Share must wrap a text send intent in a chooser, with the text in EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("come and play", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        String dir = AppActivity.GetImgPath();
        // GetImgPath must return the images folder under the app's files directory, ending in a
        // slash, and the folder must already exist.
        assertEquals(new File(activity.getFilesDir(), "images").getAbsolutePath() + "/", dir);
        assertTrue(new File(dir).isDirectory());
        write(new File(dir + "shot.png"), "png");
        AppActivity.ShareImg(dir + "shot.png");
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // ShareImg must share the file as a content URI under the images path, not as a file path.
        assertEquals("content://com.lucky.fileprovider/images/shot.png", uri.toString());
    }

    @Test
    public void pullAppPassesJsonValuesAsStringExtras() {
        install("com.other.game");
        // JSON values are passed as string extras, so the number 7 arrives as "7", and the launch
        // carries FLAG_ACTIVITY_NEW_TASK.
        AppActivity.PullAppByPackageName("com.other.game", "{\"room\":7,\"name\":\"bob\"}");
        Intent launch = started();
        assertEquals("com.other.game", launch.getComponent().getPackageName());
        assertEquals("7", launch.getStringExtra("room"));
        assertEquals("bob", launch.getStringExtra("name"));
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Malformed JSON still launches the app and logs an error line to the script.
        AppActivity.PullAppByPackageName("com.other.game", "{bad");
        assertNotNull(started());
        assertTrue(scriptGot("SystemBridge.Log(\"PullApp jsonStr error!\")"));
        // An empty package name starts nothing.
        AppActivity.PullAppByPackageName("", "{}");
        assertNull(started());
    }

    @Test
    public void otherAppsAreFoundAndOpened() {
        install("com.other.game");
        // A partial name such as com.other must count as installed when com.other.game is
        // installed.
        assertTrue(AppActivity.IsInstallApp("com.other"));
        assertFalse(AppActivity.IsInstallApp("com.missing"));
        // An empty or unknown package returns false. An empty class name opens the launcher
        // activity, and a class name given opens that class.
        assertFalse(AppActivity.OpenApp("", ""));
        assertFalse(AppActivity.OpenApp("com.missing", ""));
        assertTrue(AppActivity.OpenApp("com.other.game", ""));
        assertEquals("com.other.game.Main", started().getComponent().getClassName());
        assertTrue(AppActivity.OpenApp("com.other.game", "com.other.game.Shop"));
        assertEquals("com.other.game.Shop", started().getComponent().getClassName());
    }

    @Test
    public void vibrateRunsTheVibrator() {
        AppActivity.Vibrate(300);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow vibrator must record the requested 300 ms.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void restartAppSchedulesTheLaunchAndEndsTheApp() {
        // The time is taken before the call, so the alarm's trigger time must be at least before +
        // 1500.
        long before = System.currentTimeMillis();
        assertTrue(AppActivity.RestartApp(1500));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // RestartApp returns true at once; the test waits until the activity is finishing before
        // reading the scheduled alarm.
        waitFor("the restart", activity::isFinishing);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 1500);
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's PendingIntent must hold a launch intent for AppActivity.
        assertEquals(AppActivity.class.getName(), relaunch.getComponent().getClassName());
    }
}
