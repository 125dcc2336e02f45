/* Stand-in for the HMS real-name and age state of a player. */
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
    private final boolean isRealName;
    private final boolean isAdult;
    private final Player player;

    public PlayerExtraInfo(boolean isRealName, boolean isAdult, Player player) {
        this.isRealName = isRealName;
        this.isAdult = isAdult;
        this.player = player;
    }

    public boolean getIsRealName() {
        return isRealName;
    }

    public boolean getIsAdult() {
        return isAdult;
    }

    public String getPlayerId() {
        return player.getPlayerId();
    }

    /**
     * Always 0 here, whereas HMS reports the player's accumulated online time for the day.
     */
    public int getPlayerDuration() {
        return 0;
    }

    public String getOpenId() {
        return player.getOpenId();
    }
}
