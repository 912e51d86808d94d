// Stand-in for Google Play services' GoogleApiClient (not served). The stand-in Chromecast accepts
// every connection at once, so connect() reports onConnected straight away.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    private final ConnectionCallbacks callbacks;

    private GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void connect() {
        if (callbacks != null) {
            callbacks.onConnected(null);
        }
    }

    public void disconnect() {
    }

    public static class Builder {
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
        }

        /**
         * This stub ignores the API and its options, unlike Google Play services, where addApi
         * registers the API the client connects to.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks);
        }
    }
}
