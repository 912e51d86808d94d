/*
 * GeneratedAppGlideModuleImpl forwards Glide's setup calls to this module, so what it registers
 * applies to every Glide load in the app.
 */
package es.solreren.quiz4tv.util.svg;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

/**
 * The app's Glide module: streams decode to SVG, and SVG transcodes to PictureDrawable.
 */
public class SvgModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // The transcoder lets requests ask for PictureDrawable while decoding produces SVG; Glide
        // chains the two steps.
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgDecoder());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // false stops Glide from reading modules out of the manifest, so only what this module
        // registers is added.
        return false;
    }
}
