package es.solreren.quiz4tv;

import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonParseException;

import es.solreren.quiz4tv.modelo.InfoServer;

import timber.log.Timber;

public class ServerUrlRequest extends StringRequest {
    private static final String TAG = "ServerUrlRequest";

    /**
     * Every failure goes to errorInfoServer, including no reply at all and a reply that can't be
     * parsed. Unlike InfoRequest, an HTTP 500 is not treated separately.
     */
    public ServerUrlRequest(String urlCentral, ControlableInfoServer controlador) {
        super(Method.GET,
                urlCentral,
                response -> {
                    Timber.i("onResponse: " + response);
                    InfoServer infoServer;
                    try {
                        infoServer = QuizApplication.getInstance().getParser().fromJson(response, InfoServer.class);
                    } catch (JsonParseException e) {
                        infoServer = null;
                    }
                    // A body that isn't an InfoServer's JSON, or an empty one, is a failure too.
                    if (infoServer == null)
                        controlador.errorInfoServer();
                    else
                        controlador.correctoInfoServer(infoServer);
                },
                error -> {
                    Timber.e("onErrorResponse: " + error.getMessage());
                    controlador.errorInfoServer();
                }
        );
        // No caching, so each request fetches a fresh reply from the server.
        this.setShouldCache(false);
        Timber.tag(TAG);
    }

}
