// Stand-in for androidx.mediarouter's MediaRouteActionProvider (not served). Its action view is a
// plain button; tapping it picks the first route that matches the selector, as choosing a device
// in the real chooser would.
package androidx.mediarouter.app;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.core.view.ActionProvider;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

public class MediaRouteActionProvider extends ActionProvider {
    private MediaRouteSelector selector;

    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        this.selector = selector;
    }

    @Override
    public View onCreateActionView() {
        Button button = new Button(getContext());
        button.setText("Cast");
        button.setOnClickListener(v -> {
            MediaRouter router = MediaRouter.getInstance(getContext());
            for (MediaRouter.RouteInfo route : router.getRoutes()) {
                if (selector != null && !route.isDefault() && route.matchesSelector(selector)) {
                    router.selectRoute(route);
                    return;
                }
            }
        });
        return button;
    }
}
