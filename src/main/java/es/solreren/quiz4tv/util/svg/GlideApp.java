package es.solreren.quiz4tv.util.svg;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry point to the app's Glide requests. Glide.with returns a GlideRequests because
 * GeneratedAppGlideModuleImpl hands Glide the factory that builds them.
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
