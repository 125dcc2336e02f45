/*
 * Shared Robolectric setup. Before each test it resets the static state of AccountAuthManager,
 * PlayersClient, IapClient and AppUpdateClient, starts a GameServer on a fresh temporary folder,
 * and launches AppActivity through create, start and resume with a launcher intent; after each
 * test the server is stopped. Helpers read the shadow log, where lines under the bridge's tag are
 * what the script received, and waitFor drives the main looper until a condition holds. serve
 * writes a version folder with a manifest in the format ProjectManifest parses.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.AccountAuthManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Launches AppActivity as the start does, beside a game-server stand-in on a data folder of its own. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected File serverData;
    protected GameServer server;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void launch() throws Exception {
        // These classes are reset through static calls, so one test's sign-in, real-name data,
        // purchases or upgrade info does not carry over into the next.
        AccountAuthManager.signOutDevice();
        PlayersClient.setRealNameInfo(false, false);
        IapClient.reset();
        AppUpdateClient.setUpgradeInfo(null);
        // Each test gets an empty server folder from the TemporaryFolder rule, so versions served
        // by one test are never seen by another.
        serverData = tmp.newFolder("server");
        server = new GameServer(serverData);
        server.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(AppActivity.class, launch).create().start().resume();
        activity = controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the messages logged under the tag since the test began, oldest first.
     */
    protected static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The lines the script received. */
    protected static List<String> script() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    /**
     * Matches a substring anywhere in any line received so far, so a line from earlier in the same
     * test also counts.
     */
    protected static boolean scriptGot(String text) {
        for (String line : script()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until done, as the app's UI thread would. */
    protected static void waitFor(String what, BooleanSupplier done) {
        // Each round idles the main looper first, so posted work runs before the condition is
        // checked. After 20 s the test fails, and the failure message lists every script line to
        // help diagnose it.
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt during the pause fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what + "; script got " + script());
    }

    /** Serves a version folder: pairs of path and content, with its project.manifest. */
    protected void serve(String version, String... files) throws Exception {
        // Arguments alternate path and content, so their number must be even. Example: serve("2",
        // "main.js", "x") writes serverData/2/main.js holding x and a manifest
        // {"version":"2","assets":{"main.js":{"size":1,"md5":...}}}.
        JSONObject assets = new JSONObject();
        for (int i = 0; i < files.length; i += 2) {
            byte[] data = files[i + 1].getBytes(StandardCharsets.UTF_8);
            // BigInteger with signum 1 reads the digest as a positive number, and %032x writes it
            // as lowercase hex padded with leading zeros to 32 digits.
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
            assets.put(files[i], new JSONObject().put("size", data.length).put("md5", md5));
            write(new File(serverData, version + "/" + files[i]), files[i + 1]);
        }
        write(new File(serverData, version + "/project.manifest"), new JSONObject().put("version", version).put("assets", assets).toString());
    }

    protected static List<JSONObject> progress() throws Exception {
        List<JSONObject> lines = new ArrayList<>();
        for (String line : script()) {
            if (line.startsWith("SystemBridge.SyncUpdateProgress(")) {
                // The JSON is the text between the first "(" and the last ")" of a progress line.
                lines.add(new JSONObject(line.substring(line.indexOf('(') + 1, line.lastIndexOf(')'))));
            }
        }
        return lines;
    }

    protected static boolean finished() {
        // The two substrings may match in different lines, so any progress line together with any
        // line containing "finish":true counts as finished.
        return scriptGot("SyncUpdateProgress") && scriptGot("\"finish\":true");
    }

    protected static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The hotfix check that the loading scene runs first: it reads the server info. */
    protected static void checkHotfix() {
        AppActivity.CheckHotfix();
        // Blocks until the check has reported a finished update, or fails after the waitFor
        // timeout.
        waitFor("the hotfix check", GameTestBase::finished);
    }

    protected static void write(File file, String text) throws Exception {
        // Creates the missing parent folders, so nested paths such as version/sub/file can be
        // written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
