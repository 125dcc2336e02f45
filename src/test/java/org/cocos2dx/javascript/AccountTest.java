/*
 * Robolectric tests of the login, logout, session and update flows the script drives through
 * AppActivity, each starting from the activity GameTestBase launches. Sign-in is answered by
 * handing a result intent back to the pending activity-for-result. Each test then waits on the
 * main looper for the callback lines the script received and checks them together with the
 * MainActivity log. PlayersClient.setRealNameInfo sets the real-name data that the login reports
 * back.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends GameTestBase {
    /**
     * Prefix of the success callback line. The JSON argument follows it, and a closing parenthesis
     * ends the line.
     */
    static final String LOGIN_SUCCESS = "SDKS.SDKAndroid.OnLoginSuccess(";

    /** Runs Login() through the sign-in screen, which answers with the given result. */
    void loginThroughSignInScreen(Intent screenResult) {
        AppActivity.Login();
        // Waits until AppActivity has asked for an activity result, because the request is sent
        // asynchronously.
        waitFor("the sign-in screen", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The test expects request code 8888, so a change of that code in AppActivity has to be
        // made here as well.
        assertEquals(8888, screen.requestCode);
        // Delivers RESULT_OK with the given extras as the sign-in screen's answer. An
        // EXTRA_ACCOUNT extra names the account that signed in, and an EXTRA_STATUS extra reports
        // a failure instead.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, screenResult);
    }

    void loginAs(String name) {
        loginThroughSignInScreen(new Intent().putExtra(AccountAuthManager.EXTRA_ACCOUNT, name));
    }

    /** The first OnLoginSuccess after the given script line carries the account's openId and the stored token. */
    void assertLoginSuccessSince(int lines) throws Exception {
        // Only lines from index lines onward are searched, so a success line from an earlier login
        // is not matched; the logout test depends on this.
        waitFor("the login result", () -> script().subList(lines, script().size()).stream().anyMatch(l -> l.startsWith(LOGIN_SUCCESS)));
        // findFirst cannot be empty here, because waitFor returned only after such a line
        // appeared.
        String line = script().subList(lines, script().size()).stream().filter(l -> l.startsWith(LOGIN_SUCCESS)).findFirst().get();
        // Cuts off the prefix and the final ")": "SDKS.SDKAndroid.OnLoginSuccess({"openId":"x"})"
        // yields {"openId":"x"}.
        JSONObject data = new JSONObject(line.substring(LOGIN_SUCCESS.length(), line.length() - 1));
        // The openId has to match AccountAuthManager's current auth result, and authToken has to
        // equal the activity's stored token, which must not be empty.
        assertEquals(AccountAuthManager.getAuthResult().getOpenId(), data.getString("openId"));
        assertEquals(activity.getToken(), data.getString("authToken"));
        assertFalse(activity.getToken().isEmpty());
    }

    @Test
    public void loginOfAnAdultSendsOpenIdAndToken() throws Exception {
        checkHotfix();
        PlayersClient.setRealNameInfo(true, true);
        loginAs("player1");
        waitFor("the login result", () -> scriptGot(LOGIN_SUCCESS) && scriptGot("OnGetRealNameInfoSuccess({\"isRealName\":true"));
        assertLoginSuccessSince(0);
        // The login also has to have submitted a player event whose transactionId is the session
        // id logged as "sessionId: ...".
        assertTrue(logs("MainActivity").contains("submitPlayerEvent traceId: " + "{\"transactionId\":\"" + sessionId() + "\"}"));

        // a second Login with the player known skips the sign-in
        int before = script().size();
        AppActivity.Login();
        // Searching from index before keeps the first login's success line from ending the wait.
        // The null check afterwards shows that no new sign-in screen was requested.
        waitFor("the second result", () -> script().subList(before, script().size()).stream().anyMatch(l -> l.startsWith(LOGIN_SUCCESS)));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * Returns the text after the first "sessionId: " line in the MainActivity log, or null while
     * no session has been logged; the start/stop test treats null as no session yet.
     */
    static String sessionId() {
        for (String line : logs("MainActivity")) {
            if (line.startsWith("sessionId: ")) {
                return line.substring("sessionId: ".length());
            }
        }
        return null;
    }

    @Test
    public void minorPlayerIsTurnedAway() {
        checkHotfix();
        loginAs("kid");
        // A player whose real-name data is left false by GameTestBase's reset must get a login
        // failure carrying the refusal message, and must never get a success line.
        waitFor("the login result", () -> scriptGot("SDKS.SDKAndroid.OnLoginFail('本游戏禁止未成年登录')"));
        assertTrue(scriptGot("OnGetRealNameInfoSuccess({\"isRealName\":false,\"age\":false})"));
        assertFalse(scriptGot(LOGIN_SUCCESS));
    }

    @Test
    public void failedSignInSendsItsStatusCode() {
        // No hotfix check runs before this login; the status code from the failed sign-in must
        // reach the script as the failure text.
        loginThroughSignInScreen(new Intent().putExtra(AccountAuthManager.EXTRA_STATUS, 2012));
        waitFor("the login result", () -> scriptGot("SDKS.SDKAndroid.OnLoginFail('2012')"));
    }

    @Test
    public void refusedTokenFailsAfterTheRetries() {
        checkHotfix();
        // Stopping the server first means the token request cannot be answered.
        server.stop();
        loginAs("player1");
        waitFor("the login result", () -> scriptGot("SDKS.SDKAndroid.OnLoginFail('getLoginToken error')"));
        // The test expects exactly three logged token errors before the failure is reported, and
        // the token must stay empty.
        assertEquals(3, logs("MainActivity").stream().filter(l -> l.equals("getLoginToken error------")).count());
        assertTrue(activity.getToken().isEmpty());
    }

    @Test
    public void logoutEndsTheSessionSoTheNextLoginSignsInAgain() throws Exception {
        checkHotfix();
        PlayersClient.setRealNameInfo(true, true);
        loginAs("player1");
        waitFor("the login", () -> scriptGot(LOGIN_SUCCESS));
        AppActivity.Logout();
        waitFor("the logout", () -> scriptGot("SDKS.SDKAndroid.OnLogoutSuccess()"));
        // Logout must clear the stored token to an empty string.
        assertEquals("", activity.getToken());

        // Snapshot of the line count, so that only the second login's success line is checked.
        int lines = script().size();
        loginAs("player2");
        assertLoginSuccessSince(lines);
    }

    @Test
    public void reportRoleInfoSavesThePlayerInfoOnceLoggedIn() {
        String role = "{\"type\":\"enterServer\",\"roleId\":\"r1\",\"level\":\"12\",\"roleName\":\"Bob\",\"serverId\":\"s1\",\"serverName\":\"S1\"}";
        // Before any login, a role report must not be processed; the absence of the "===
        // reportRoleInfo" log line shows this.
        AppActivity.reportRoleInfo(role);
        assertFalse(logs("MainActivity").contains("=== reportRoleInfo"));

        checkHotfix();
        PlayersClient.setRealNameInfo(true, true);
        loginAs("player1");
        waitFor("the login", () -> scriptGot(LOGIN_SUCCESS));
        // The same role is reported twice, first without the level field.
        AppActivity.reportRoleInfo(role.replace("\"level\":\"12\",", ""));
        AppActivity.reportRoleInfo(role);
        waitFor("the save", () -> logs("MainActivity").contains("save player info successfully "));
        // Both reports query missed orders, but only one of the two ends in a save line.
        assertEquals(2, logs("MainActivity").stream().filter(l -> l.equals("queryMissOrderResult---")).count());
        assertEquals(1, logs("MainActivity").stream().filter(l -> l.startsWith("save player info")).count());
    }

    @Test
    public void startAndStopSendGameEventsOnceThereIsASession() {
        // Stopping the activity before any login must submit no player event.
        controller.pause().stop();
        assertTrue(logs("MainActivity").stream().noneMatch(l -> l.startsWith("submitPlayerEvent")));
        controller.restart().start().resume();
        checkHotfix();
        loginAs("player1");
        waitFor("a session", () -> sessionId() != null);
        String session = sessionId();
        // Once a session exists, stopping the activity must submit an event carrying that
        // session's transactionId.
        controller.pause().stop();
        waitFor("the end event", () -> logs("MainActivity").contains("submitPlayerEvent traceId: {\"transactionId\":\"" + session + "\"}"));
    }

    @Test
    public void trialProcessReachesTheScript() {
        // Without any login or hotfix check, the trial flow must send the script a request to log
        // in again with the trial-ended message, together with a real-name result of false.
        waitFor("the trial", () -> scriptGot("SDKS.SDKAndroid.OnGoLogin('试玩时间已经结束，请重新登录。')"));
        assertTrue(scriptGot("SDKS.SDKAndroid.OnGetRealNameInfoSuccess({\"isRealName\":false,\"age\":false})"));
    }

    @Test
    public void appUpdateDialogOpensOnlyForAnUpdate() {
        // With the upgrade info cleared by GameTestBase, the start-up check logs status 3 and the
        // update client logs nothing.
        waitFor("the update check", () -> logs("MainActivity").stream().anyMatch(l -> l.startsWith("onUpdateInfo status: 3")));
        assertTrue(logs(AppUpdateClient.TAG).isEmpty());
        AppUpdateClient.setUpgradeInfo(new ApkUpgradeInfo());
        // After an ApkUpgradeInfo is set, an explicit check must open the update dialog without
        // forcing it.
        activity.checkUpdate();
        waitFor("the update dialog", () -> logs(AppUpdateClient.TAG).contains("showUpdateDialog force=false"));
    }
}
