/* Stand-in for the HMS game player of a signed-in account. */
package com.huawei.hms.jos.games.player;

import com.huawei.hms.support.account.result.AuthAccount;

public class Player {
    private final String displayName;
    private final String openId;
    private final String signTs = String.valueOf(System.currentTimeMillis());

    public Player(AuthAccount account) {
        displayName = account.getDisplayName();
        openId = account.getOpenId();
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPlayerId() {
        return openId.replace("-", "");
    }

    /**
     * Always 1 in this stub, whereas HMS returns the player's actual level.
     */
    public int getLevel() {
        return 1;
    }

    public String getSignTs() {
        return signTs;
    }

    public String getPlayerSign() {
        return Integer.toHexString((getPlayerId() + signTs).hashCode());
    }

    public String getOpenId() {
        return openId;
    }
}
