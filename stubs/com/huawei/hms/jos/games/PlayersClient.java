/*
 * Stand-in for the HMS players client (the game service is not rebuilt here). It answers for the
 * account signed in on the device (AccountAuthManager) and fails while there is none. The player
 * is not real-name verified and not adult until a test's own call to setRealNameInfo says so. The
 * trial process hears at once the real-name result and that the trial is over.
 */
package com.huawei.hms.jos.games;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PlayersClient {
    private static boolean realName;
    private static boolean adult;

    public static void setRealNameInfo(boolean isRealName, boolean isAdult) {
        realName = isRealName;
        adult = isAdult;
    }

    public void setGameTrialProcess(GameTrialProcess process) {
        new Handler(Looper.getMainLooper()).post(() -> {
            process.onCheckRealNameResult(realName);
            process.onTrialTimeout();
        });
    }

    public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
        AuthAccount account = AccountAuthManager.getAuthResult();
        return account == null ? Task.failure(notSignedIn()) : Task.success(new Player(account));
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        AuthAccount account = AccountAuthManager.getAuthResult();
        if (account == null) {
            return Task.failure(notSignedIn());
        }
        return Task.success(new PlayerExtraInfo(realName, adult, new Player(account)));
    }

    public Task<Void> savePlayerInfo(AppPlayerInfo info) {
        return isCurrentPlayer(info.playerId) ? Task.success(null) : Task.failure(notSignedIn());
    }

    /** Answers {"transactionId": …}: a new one for GAMEBEGIN, the given one otherwise. */
    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        if (!isCurrentPlayer(playerId)) {
            return Task.failure(notSignedIn());
        }
        try {
            String transactionId = "GAMEBEGIN".equals(eventType) ? UUID.randomUUID().toString() : eventId;
            return Task.success(new JSONObject().put("transactionId", transactionId).toString());
        } catch (JSONException e) {
            return Task.failure(e);
        }
    }

    private static boolean isCurrentPlayer(String playerId) {
        AuthAccount account = AccountAuthManager.getAuthResult();
        return account != null && new Player(account).getPlayerId().equals(playerId);
    }

    private static ApiException notSignedIn() {
        return new ApiException(new Status(7400, "not signed in", null));
    }
}
