/*
 * Adds fitCenter and error to the request chain. Each writes its option into the options returned
 * by getMutableOptions, stores the result back in requestOptions and returns this, so the calls
 * can be chained.
 */
package es.solreren.quiz4tv.util.svg;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * A RequestBuilder that also takes the request options the app sets in its chain.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    public GlideRequest<TranscodeType> fitCenter() {
        this.requestOptions = getMutableOptions().fitCenter();
        return this;
    }

    public GlideRequest<TranscodeType> error(int resourceId) {
        this.requestOptions = getMutableOptions().error(resourceId);
        return this;
    }
}
