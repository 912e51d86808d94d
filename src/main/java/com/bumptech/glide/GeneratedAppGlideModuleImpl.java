package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;

import es.solreren.quiz4tv.util.svg.GlideRequests;
import es.solreren.quiz4tv.util.svg.SvgModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor would generate for the app's SvgModule (its compiler can't
 * run beside the kept GlideRequests): Glide loads this class by name, takes the module's
 * components from it and builds GlideRequests as its request managers.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final SvgModule appGlideModule = new SvgModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
