/*
 * Ties the media router to the Cast API in one connection lifecycle. startScan registers a
 * discovery callback for routes that support the app id given by CastAppIdProvider. Selecting such
 * a route builds and connects a GoogleApiClient; its onConnected launches the receiver app and
 * then asks for that session's GameManagerClient. Observers are told about a connection only once
 * that client arrives. A failure, a suspension, the app ending or the route being unselected all
 * go through disconnectFromReceiver, which clears the session fields, reselects the default route
 * and notifies observers. isConnectedToReceiver checks only mGameManagerClient, so the steps
 * between selecting a route and getting the client count as disconnected.
 */
package es.solreren.quiz4tv;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.games.GameManagerClient;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Observable;

import timber.log.Timber;

/**
 * Finds the Chromecasts that can run the game, connects to the one the user picks, launches the
 * receiver there and hands its GameManagerClient on. Observers hear every connect and disconnect.
 */
public class CastConnectionManager extends Observable {
    private static final String TAG = "CastConnectionManager";

    public interface CastAppIdProvider {
        String getCastAppId();
    }

    private final Context mContext;
    private final CastAppIdProvider mCastAppIdProvider;
    private final MediaRouter mMediaRouter;
    private final MediaRouteSelector mMediaRouteSelector;
    /**
     * This callback is only registered between startScan and stopScan, so selecting a route while
     * not scanning starts no connection.
     */
    private final MediaRouter.Callback mMediaRouterCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            // A route whose extras hold no CastDevice, such as the default route, gives null and
            // is ignored.
            CastDevice device = CastDevice.getFromBundle(route.getExtras());
            if (device != null) {
                connectToDevice(device);
            }
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            // disconnectFromReceiver reselects the default route, which unselects the cast route
            // and calls back here; by then mApiClient is null, so the guard stops a second
            // disconnect.
            if (mApiClient != null) {
                disconnectFromReceiver(false);
            }
        }
    };
    private GoogleApiClient mApiClient;
    private String mSessionId;
    private GameManagerClient mGameManagerClient;

    public CastConnectionManager(Context context, CastAppIdProvider castAppIdProvider) {
        mContext = context;
        mCastAppIdProvider = castAppIdProvider;
        mMediaRouter = MediaRouter.getInstance(context);
        // The control category is built from the app id once, here; launchReceiver asks the
        // provider for the id again.
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(castAppIdProvider.getCastAppId()))
                .build();
    }

    public MediaRouteSelector getMediaRouteSelector() {
        return mMediaRouteSelector;
    }

    public void startScan() {
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
                MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }

    public void stopScan() {
        mMediaRouter.removeCallback(mMediaRouterCallback);
    }

    public boolean isConnectedToReceiver() {
        return mGameManagerClient != null;
    }

    /**
     * @return the receiver's client, or null while not connected
     */
    public GameManagerClient getGameManagerClient() {
        return mGameManagerClient;
    }

    /**
     * Drops the client and the session and unselects the Chromecast's route.
     *
     * @param stopApplication also stop the receiver application on the Chromecast
     */
    public void disconnectFromReceiver(boolean stopApplication) {
        // Timber.tag applies only to the next log call, so it is set right before it.
        Timber.tag(TAG);
        Timber.i("disconnectFromReceiver");
        if (mApiClient != null) {
            // The session id exists only after a successful launch, so the receiver app is only
            // stopped if it was actually started.
            if (stopApplication && mSessionId != null) {
                Cast.CastApi.stopApplication(mApiClient, mSessionId);
            }
            mApiClient.disconnect();
        }
        mApiClient = null;
        mSessionId = null;
        mGameManagerClient = null;
        mMediaRouter.selectRoute(mMediaRouter.getDefaultRoute());
        // Observable only calls its observers if setChanged was called first.
        setChanged();
        notifyObservers();
    }

    private void connectToDevice(CastDevice device) {
        // The Cast.Listener reports the receiver application ending on the device, which is
        // handled like any other disconnect.
        Cast.CastOptions castOptions = new Cast.CastOptions.Builder(device, new Cast.Listener() {
            @Override
            public void onApplicationDisconnected(int statusCode) {
                disconnectFromReceiver(false);
            }
        }).build();
        mApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Cast.API, castOptions)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        launchReceiver();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        disconnectFromReceiver(false);
                    }
                })
                .build();
        mApiClient.connect();
    }

    /**
     * Launches the receiver by its app id, then asks for the GameManagerClient of that session.
     */
    private void launchReceiver() {
        Cast.CastApi.launchApplication(mApiClient, mCastAppIdProvider.getCastAppId()).setResultCallback(launch -> {
            if (!launch.getStatus().isSuccess()) {
                disconnectFromReceiver(false);
                return;
            }
            // The session id is stored before asking for the game client, so a later
            // disconnectFromReceiver(true) can stop the app even if the next step fails.
            mSessionId = launch.getSessionId();
            GameManagerClient.getInstanceFor(mApiClient, mSessionId).setResultCallback(instance -> {
                if (!instance.getStatus().isSuccess()) {
                    disconnectFromReceiver(false);
                    return;
                }
                // Setting this field is what makes isConnectedToReceiver true, and observers hear
                // about it right after.
                mGameManagerClient = instance.getGameManagerClient();
                setChanged();
                notifyObservers();
            });
        });
    }
}
