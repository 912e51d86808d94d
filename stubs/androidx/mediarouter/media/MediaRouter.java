// Stand-in for androidx.mediarouter's MediaRouter (not served). It knows two routes: the phone's
// own default route and one stand-in Chromecast, which can run any Cast receiver application.
package androidx.mediarouter.media;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MediaRouter {
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 4;

    private static MediaRouter sInstance;

    private final Context context;
    private final RouteInfo defaultRoute;
    private final List<RouteInfo> routes;
    private final List<Callback> callbacks = new ArrayList<>();
    private RouteInfo selectedRoute;

    private MediaRouter(Context context) {
        this.context = context;
        defaultRoute = new RouteInfo("android.media.intent.category.LIVE_AUDIO", new Bundle(), true);
        Bundle extras = new Bundle();
        new CastDevice("Chromecast").putInBundle(extras);
        routes = Arrays.asList(defaultRoute,
                new RouteInfo(CastMediaControlIntent.CATEGORY_CAST, extras, false));
        selectedRoute = defaultRoute;
    }

    /**
     * One router for each application.
     */
    public static MediaRouter getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.context != app) {
            sInstance = new MediaRouter(app);
        }
        return sInstance;
    }

    public List<RouteInfo> getRoutes() {
        return routes;
    }

    public RouteInfo getDefaultRoute() {
        return defaultRoute;
    }

    /**
     * The selector and flags are ignored, so each callback hears about every route change, unlike
     * androidx, which filters events by the selector given here.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void selectRoute(RouteInfo route) {
        if (route == selectedRoute) {
            return;
        }
        RouteInfo previous = selectedRoute;
        selectedRoute = route;
        for (Callback callback : new ArrayList<>(callbacks)) {
            if (!previous.isDefault()) {
                callback.onRouteUnselected(this, previous);
            }
            if (!route.isDefault()) {
                callback.onRouteSelected(this, route);
            }
        }
    }

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }

    public static class RouteInfo {
        private final String controlCategory;
        private final Bundle extras;
        private final boolean isDefault;

        RouteInfo(String controlCategory, Bundle extras, boolean isDefault) {
            this.controlCategory = controlCategory;
            this.extras = extras;
            this.isDefault = isDefault;
        }

        public Bundle getExtras() {
            return extras;
        }

        public boolean isDefault() {
            return isDefault;
        }

        /**
         * A Cast route supports every category made by CastMediaControlIntent.categoryForCast.
         */
        public boolean matchesSelector(MediaRouteSelector selector) {
            for (String category : selector.getControlCategories()) {
                // Matches by prefix against the route's single category, and every category must
                // match, while androidx checks the categories against the route's control filters.
                if (!category.startsWith(controlCategory)) {
                    return false;
                }
            }
            return !selector.getControlCategories().isEmpty();
        }
    }
}
