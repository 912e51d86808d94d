// Stand-in for the Cast SDK's games PlayerInfo (not served).
package com.google.android.gms.cast.games;

public class PlayerInfo {
    private final String playerId;
    private final int playerState;

    PlayerInfo(String playerId, int playerState) {
        this.playerId = playerId;
        this.playerState = playerState;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getPlayerState() {
        return playerState;
    }
}
