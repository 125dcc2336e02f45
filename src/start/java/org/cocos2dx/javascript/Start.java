package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

import gameserver.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part and no more. It runs the game-server stand-in on the version folders
 * of stubs/gameserver-data, launches AppActivity under Robolectric with the launcher intent, makes
 * the loading scene's script call CheckHotfix() and prints each line that reaches the script until
 * the hotfix check ends (a finished update, or a dialog for the player).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer(new File("stubs/gameserver-data"));
        server.start();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Robolectric.buildActivity(AppActivity.class, launch).create().start().resume();
            AppActivity.CheckHotfix();
            int printed = 0;
            boolean ended = false;
            long deadline = System.currentTimeMillis() + 60_000;
            while (!ended && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
                for (; printed < lines.size(); printed++) {
                    System.out.println(lines.get(printed).msg);
                    ended |= lines.get(printed).msg.contains("\"finish\":true");
                }
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("dialog: " + shadowOf(dialog).getMessage());
                    ended = true;
                }
                Thread.sleep(50);
            }
            System.out.println("resource version: " + AppActivity.getResourceVersion());
        } finally {
            server.stop();
        }
    }
}
