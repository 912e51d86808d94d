package es.solreren.quiz4tv;

import com.android.volley.toolbox.StringRequest;

import es.solreren.quiz4tv.modelo.InfoServer;

import timber.log.Timber;

public class ServerUrlRequest extends StringRequest {
    private static final String TAG = "ServerUrlRequest";

    /**
     * Every failure goes to errorInfoServer, including no reply at all. Unlike InfoRequest, an
     * HTTP 500 is not treated separately.
     */
    public ServerUrlRequest(String urlCentral, ControlableInfoServer controlador) {
        super(Method.GET,
                urlCentral,
                response -> {
                    Timber.i("onResponse: " + response);
                    InfoServer infoServer = QuizApplication.getInstance().getParser().fromJson(response, InfoServer.class);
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
