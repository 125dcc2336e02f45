/*
 * Runs the whole hotfix check on the GameTestBase fixture and asserts what the check leaves
 * behind. That means the progress lines sent to the script, the patch and download folders, and
 * the AppActivity getters. Each test first arranges server versions with serve or direct file
 * writes. It then starts a check, with checkHotfix where results are read right after, or with
 * AppActivity.CheckHotfix plus waitFor where a midway state is polled. The last tests cover the
 * dialogs: a forced update sends the player to a store page, and a failed network check offers a
 * retry that checks again.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.fenvezo.hotfix.HotfixPanel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HotfixTest extends GameTestBase {
    /**
     * Served as res/config.json, where the newer-version test expects no patch copy of it, so it
     * has to match the packaged file.
     */
    static final String PACKED_CONFIG = "{\"name\":\"bzby\"}\n";

    /**
     * Resolves a path under the activity's files folder, where the patch and download folders
     * live.
     */
    File files(String path) {
        return new File(activity.getFilesDir(), path);
    }

    @Test
    public void noNewerVersionSendsOneFinishedLine() throws Exception {
        // Serving 1.0.0, the same version as the package, yields one progress line, which carries
        // finish.
        serve("1.0.0", "res/config.json", PACKED_CONFIG);
        checkHotfix();
        assertEquals(1, progress().size());
        assertTrue(progress().get(0).getBoolean("finish"));
        assertEquals("1.0.0", AppActivity.getResourceVersion());
    }

    @Test
    public void newerVersionDownloadsOnlyChangedFilesAndInstallsThem() throws Exception {
        serve("1.0.1", "src/project.js", "window.v = 2;\n", "res/config.json", PACKED_CONFIG, "src/new.js", "var n;\n");
        checkHotfix();

        List<JSONObject> lines = progress();
        // Two files are expected: project.js at 14 bytes and new.js at 7, which makes 21.
        assertEquals(2, lines.get(0).getInt("totalFile"));
        assertEquals(21, lines.get(0).getLong("totoalSize"));
        assertEquals(0, lines.get(0).getInt("finishFile"));
        // Four lines in all: the start line with finishFile 0, one more line, then finishFile 2,
        // then the finish line.
        assertEquals(2, lines.get(lines.size() - 2).getInt("finishFile"));
        assertTrue(lines.get(lines.size() - 1).getBoolean("finish"));
        assertEquals(4, lines.size());
        assertEquals("window.v = 2;\n", read(files("patch/src/project.js")));
        assertTrue(files("patch/src/new.js").isFile());
        // config.json matches the package and is not copied into patch, and installing clears the
        // downloaded src folder.
        assertFalse(files("patch/res/config.json").exists());
        assertFalse(files("download/src").exists());
        assertEquals("1.0.1", AppActivity.getResourceVersion());
    }

    @Test
    public void fileOfWrongServedSizeIsFetchedAgain() throws Exception {
        serve("1.0.1", "src/new.js", "var n;\n");
        // Overwritten after serve listed it, so 17 bytes are served where the client expects 7.
        write(new File(serverData, "1.0.1/src/new.js"), "var n; // cut off");
        AppActivity.CheckHotfix();
        waitFor("a retry", () -> logs("hotfix").contains("retry ---> src/new.js"));
        // Restoring the 7-byte file lets a later retry succeed.
        write(new File(serverData, "1.0.1/src/new.js"), "var n;\n");
        waitFor("the update", GameTestBase::finished);
        assertEquals("var n;\n", read(files("patch/src/new.js")));
    }

    @Test
    public void finishedDownloadIsInstalledByCheckForceUpdate() throws Exception {
        serve("1.0.1", "src/new.js", "var n;\n");
        for (String name : new String[]{"project.manifest", "src/new.js"}) {
            // Copies the server's manifest and file into download as a finished download would
            // leave them.
            write(files("download/" + name), read(new File(serverData, "1.0.1/" + name)));
        }
        // downloadOk.dat marks the download as complete; CheckForceUpdate then moves the files
        // into patch and removes them from download.
        write(files("download/downloadOk.dat"), "1");

        HotfixPanel.CheckForceUpdate();
        assertTrue(files("patch/src/new.js").isFile());
        assertFalse(files("download/src/new.js").exists());
        assertEquals("1.0.1", AppActivity.getResourceVersion());
    }

    @Test
    public void patchOlderThanThePackageIsDropped() throws Exception {
        // A patch at 0.9.0 is older than the packaged 1.0.0, so the check deletes its file and the
        // version falls back to 1.0.0.
        write(files("patch/project.manifest"), "{\"version\":\"0.9.0\",\"assets\":{\"src/old.js\":{\"size\":1,\"md5\":\"x\"}}}");
        write(files("patch/src/old.js"), "1");
        checkHotfix();
        assertFalse(files("patch/src/old.js").exists());
        assertEquals("1.0.0", AppActivity.getResourceVersion());
    }

    @Test
    public void forceUpdateOpensTheDialogWhoseConfirmOpensTheStorePage() throws Exception {
        serve("1.0.1", "src/new.js", "var n;\n");
        // A force_url file in the version folder turns the update into a store redirect; the new
        // file is never installed.
        write(new File(serverData, "1.0.1/force_url"), "market://details?id=com.yy.bzby.huawei");
        AppActivity.CheckHotfix();
        waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your APP needs updating", shadowOf(dialog).getMessage().toString());
        // Confirming starts an ACTION_VIEW intent whose data is exactly the force_url text.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the store page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("market://details?id=com.yy.bzby.huawei", page.getDataString());
        assertFalse(files("patch/src/new.js").exists());
    }

    @Test
    public void noNetworkShowsOneDialogWhoseRetryChecksAgain() throws Exception {
        // Stopping the server makes the check fail as if the network were down.
        server.stop();
        AppActivity.CheckHotfix();
        waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AppActivity.CheckHotfix();
        Thread.sleep(500); // the second check fails too, and asks the UI thread for the dialog
        // Running the main looper's queued work lets a second dialog appear, if one were posted,
        // before the shown dialogs are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Network is unavailable"));

        // A new GameServer on the same data lets the retry succeed.
        server = new GameServer(serverData);
        server.start();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the check", GameTestBase::finished);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void gettersAnswerFromTheCheck() throws Exception {
        // Before any check the getters give empty strings and isNewHotfix is true. After the check
        // they carry the server info, the package id and 1.0.0, and isNewHotfix is false.
        assertEquals("", AppActivity.getServerInfoJson());
        assertEquals("", AppActivity.getPackageInfoJson());
        assertEquals("", AppActivity.getResourceVersion());
        assertTrue(AppActivity.isNewHotfix());
        checkHotfix();
        assertTrue(new JSONObject(AppActivity.getServerInfoJson()).getString("sdk_login").endsWith("/sdk_login"));
        assertEquals("com.yy.bzby.huawei", new JSONObject(AppActivity.getPackageInfoJson()).getString("packageId"));
        assertEquals("1.0.0", AppActivity.getResourceVersion());
        assertFalse(AppActivity.isNewHotfix());
    }
}
