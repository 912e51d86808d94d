// Stand-in for the Cast SDK's games GameManagerClient (not served), joined to a stand-in of the
// quiz receiver that runs on the Chromecast. The receiver computes no game: it records every
// message and request the app sends, and its caller (a test, the start command) answers the
// pending requests, pushes game messages and changes the gameplay and player states.
package com.google.android.gms.cast.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameManagerClient {
    public static final int GAMEPLAY_STATE_LOADING = 1;
    public static final int GAMEPLAY_STATE_RUNNING = 2;
    public static final int GAMEPLAY_STATE_PAUSED = 3;
    public static final int GAMEPLAY_STATE_SHOWING_INFO_SCREEN = 4;
    public static final int PLAYER_STATE_QUIT = 2;
    public static final int PLAYER_STATE_AVAILABLE = 3;
    public static final int PLAYER_STATE_PLAYING = 6;

    public interface Listener {
        void onStateChanged(GameManagerState currentState, GameManagerState previousState);

        void onGameMessageReceived(String playerId, JSONObject message);
    }

    public interface GameManagerResult extends Result {
        JSONObject getExtraMessageData();
    }

    public interface GameManagerInstanceResult extends Result {
        GameManagerClient getGameManagerClient();
    }

    private final List<JSONObject> sentMessages = new ArrayList<>();
    private final List<Request> requests = new ArrayList<>();
    private GameManagerState state = new GameManagerState(0, Collections.<PlayerInfo>emptyList());
    private Listener listener;
    private String lastUsedPlayerId;
    private int players;

    public static PendingResult<GameManagerInstanceResult> getInstanceFor(GoogleApiClient apiClient, String sessionId) {
        final GameManagerClient client = new GameManagerClient();
        PendingResult<GameManagerInstanceResult> pending = new PendingResult<>();
        pending.setResult(new GameManagerInstanceResult() {
            @Override
            public GameManagerClient getGameManagerClient() {
                return client;
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
        return pending;
    }

    public GameManagerState getCurrentState() {
        return state;
    }

    public String getLastUsedPlayerId() {
        return lastUsedPlayerId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void sendGameMessage(JSONObject extraMessageData) {
        sentMessages.add(extraMessageData);
    }

    public PendingResult<GameManagerResult> sendGameRequest(JSONObject extraMessageData) {
        return request("GAME", lastUsedPlayerId, extraMessageData);
    }

    /**
     * Makes the last used player available; without one, a new player is created for this device.
     */
    public PendingResult<GameManagerResult> sendPlayerAvailableRequest(JSONObject extraMessageData) {
        if (lastUsedPlayerId == null) {
            lastUsedPlayerId = "jugador" + (++players);
        }
        return request("AVAILABLE", lastUsedPlayerId, extraMessageData);
    }

    public PendingResult<GameManagerResult> sendPlayerReadyRequest(String playerId, JSONObject extraMessageData) {
        return request("READY", playerId, extraMessageData);
    }

    public PendingResult<GameManagerResult> sendPlayerQuitRequest(String playerId, JSONObject extraMessageData) {
        return request("QUIT", playerId, extraMessageData);
    }

    private PendingResult<GameManagerResult> request(String type, String playerId, JSONObject data) {
        Request request = new Request(type, playerId, data);
        requests.add(request);
        return request.pending;
    }

    // The stand-in receiver's side, for its caller.

    public List<JSONObject> getSentMessages() {
        return sentMessages;
    }

    public List<Request> getRequests() {
        return requests;
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * Sends a game message from the receiver to the app's listener.
     */
    public void pushGameMessage(JSONObject message) {
        if (listener != null) {
            listener.onGameMessageReceived(null, message);
        }
    }

    /**
     * Changes the gameplay state and the state of this device's last used player, and tells the
     * listener the new and the previous state.
     */
    public void setState(int gameplayState, int playerState) {
        GameManagerState previous = state;
        List<PlayerInfo> playerList = new ArrayList<>();
        if (lastUsedPlayerId != null) {
            playerList.add(new PlayerInfo(lastUsedPlayerId, playerState));
        }
        state = new GameManagerState(gameplayState, playerList);
        if (listener != null) {
            listener.onStateChanged(state, previous);
        }
    }

    /**
     * One request the app sent; it stays pending until succeed or fail answers it.
     */
    public class Request {
        public final String type;
        public final String playerId;
        public final JSONObject data;
        private final PendingResult<GameManagerResult> pending = new PendingResult<>();

        Request(String type, String playerId, JSONObject data) {
            this.type = type;
            this.playerId = playerId;
            this.data = data;
        }

        /**
         * Answers with success and the given extra data. A player made available joins the game.
         */
        public void succeed(JSONObject extraMessageData) {
            if ("AVAILABLE".equals(type)) {
                setState(state.getGameplayState(), PLAYER_STATE_AVAILABLE);
            }
            answer(Status.RESULT_SUCCESS, extraMessageData);
        }

        public void fail(String message) {
            answer(new Status(1, message), null);
        }

        private void answer(final Status status, final JSONObject extraMessageData) {
            pending.setResult(new GameManagerResult() {
                @Override
                public JSONObject getExtraMessageData() {
                    return extraMessageData;
                }

                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }
    }
}
