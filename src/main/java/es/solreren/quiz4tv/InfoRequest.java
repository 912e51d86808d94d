/*
 * Fetches a URL with a GET and turns the reply into an InfoApp, handing the outcome to a
 * ControlableInfoApp. Parsing uses QuizApplication's shared Gson, so the application must have run
 * onCreate before a response arrives. The request only runs once it is added to a queue, for
 * example through QuizApplication.addToRequestQueue.
 */
package es.solreren.quiz4tv;

import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonParseException;

import es.solreren.quiz4tv.modelo.InfoApp;

import timber.log.Timber;

public class InfoRequest extends StringRequest {
    private static final String TAG = "InfoRequest";

    public InfoRequest(String urlApp, ControlableInfoApp controlador) {
        super(
                Method.GET,
                urlApp,
                response -> {
                    Timber.i("onResponse: " + response);
                    InfoApp infoApp;
                    try {
                        infoApp = QuizApplication.getInstance().getParser().fromJson(response, InfoApp.class);
                    } catch (JsonParseException e) {
                        infoApp = null;
                    }
                    // A body that isn't an InfoApp's JSON, or an empty one, goes to errorInfoApp.
                    if (infoApp == null)
                        controlador.errorInfoApp();
                    else
                        controlador.correctoInfoApp(infoApp);
                },
                error -> {
                    Timber.e("onErrorResponse: " + error.getMessage());

                    // Only an HTTP 500 that carries a response counts as a sleeping server, so the
                    // caller can retry; a failure without a networkResponse goes to errorInfoApp.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                        Timber.i("onErrorResponse: Servidor dormido -> reintento...");
                        controlador.errorDormidoInfoApp();
                    } else
                        controlador.errorInfoApp();
                }
        );
        // With caching off, every fetch reaches the server instead of reusing an earlier body.
        this.setShouldCache(false);
        Timber.tag(TAG);
    }

}
