// Stand-in for the Cast SDK's games GameManagerState (not served): a snapshot of the receiver's
// gameplay state and of its players.
package com.google.android.gms.cast.games;

import java.util.ArrayList;
import java.util.List;

public class GameManagerState {
    private final int gameplayState;
    private final List<PlayerInfo> players;

    GameManagerState(int gameplayState, List<PlayerInfo> players) {
        this.gameplayState = gameplayState;
        this.players = players;
    }

    public int getGameplayState() {
        return gameplayState;
    }

    public PlayerInfo getPlayer(String playerId) {
        for (PlayerInfo player : players) {
            if (player.getPlayerId().equals(playerId)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Players that have not dropped or quit.
     */
    public List<PlayerInfo> getConnectedControllablePlayers() {
        List<PlayerInfo> connected = new ArrayList<>();
        for (PlayerInfo player : players) {
            if (player.getPlayerState() > GameManagerClient.PLAYER_STATE_QUIT) {
                connected.add(player);
            }
        }
        return connected;
    }

    public boolean hasGameplayStateChanged(GameManagerState other) {
        return other == null || gameplayState != other.gameplayState;
    }
}
