/*
 * Static helpers that read device state: total memory from /proc/meminfo, the active network type,
 * and the primary clipboard, which is read and written only inside Runnables posted to the
 * activity's UI thread. Paste makes its caller wait on a latch until the UI-thread read has
 * counted the latch down or the timeout has passed. setPasteBoardContent posts its write and does
 * not wait.
 */
package com.sdk.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Device {
    private static final String TAG = "Device";

    /**
     * 总内存 (MB)，读取失败时为 0
     */
    public static int getMemorySize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Strips every non-digit from the line, so "MemTotal:  3882212 kB" becomes
                    // 3882212 kB, and integer division by 1024 gives 3791 MB.
                    long kb = Long.parseLong(line.replaceAll("\\D+", ""));
                    return (int) (kb / 1024);
                }
            }
        } catch (Exception e) {
            // A missing file, a read error or a failed parse all end here, and the method falls
            // through to return 0.
            Log.e(TAG, "getMemorySize: " + e.getMessage());
        }
        return 0;
    }

    /**
     * 0 无网络，1 Wi-Fi，2 移动网络
     */
    public static int getNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, gives 0; every connected type other
        // than Wi-Fi gives 2.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * 在 UI 线程读取剪贴板，最多等待 timeout 毫秒；没有内容或超时返回 ""
     */
    public static String Paste(int timeout, final Activity activity) {
        // A one-element array lets the UI-thread Runnable hand its result back. It starts as "" so
        // that an empty clip, a clip without text or a timeout all return an empty string.
        final String[] text = {""};
        final CountDownLatch latch = new CountDownLatch(1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = cm.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                    text[0] = clip.getItemAt(0).getText().toString();
                }
                // Counts down even when there is no text, so the waiting thread returns at once
                // instead of waiting out the timeout.
                latch.countDown();
            }
        });
        try {
            // The boolean result of await is ignored: on timeout the method returns whatever
            // text[0] holds. On interrupt it sets the thread's interrupt flag again and returns
            // the same way.
            latch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return text[0];
    }

    public static void setPasteBoardContent(final String text, final Activity activity) {
        // Returns as soon as the write is posted, so, unless it is called on the UI thread, the
        // clipboard may not hold the text yet.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        });
    }
}
