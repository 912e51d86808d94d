package es.solreren.quiz4tv.util.svg;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

/**
 * A Glide listener for PictureDrawable loads that switches the target ImageView to a software
 * layer on success and back to no layer on failure. Both callbacks return false, so Glide still
 * updates the target itself.
 */
public class SvgSoftwareLayerSetter implements RequestListener<PictureDrawable> {

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
        // The cast assumes an ImageViewTarget; any other target throws ClassCastException.
        ImageView view = ((ImageViewTarget<?>) target).getView();
        view.setLayerType(View.LAYER_TYPE_NONE, null);
        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
        ImageView view = ((ImageViewTarget<?>) target).getView();
        // Canvas.drawPicture is not supported on hardware-accelerated canvases on older API
        // levels, so drawing a PictureDrawable needs a software layer.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return false;
    }
}
