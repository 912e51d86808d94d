/*
 * Splash screen that checks connectivity and then runs a two-step lookup. A ServerUrlRequest to a
 * central address returns the server's base URL and version, which are used to build the URL of an
 * InfoRequest whose reply carries the app version. If the application's compatibility check
 * accepts that version, the main activity opens once at least three seconds have passed since the
 * info request started; otherwise a dialog sends the user to the store. Error callbacks substitute
 * fallback data and continue down the same success path. A "sleeping server" error instead retries
 * after a delay, using the url, intento and tiempoIni values set in correctoInfoServer.
 */
package es.solreren.quiz4tv.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import es.solreren.quiz4tv.ControlableInfoApp;
import es.solreren.quiz4tv.ControlableInfoServer;
import es.solreren.quiz4tv.InfoRequest;
import es.solreren.quiz4tv.QuizApplication;
import es.solreren.quiz4tv.R;
import es.solreren.quiz4tv.ServerUrlRequest;
import es.solreren.quiz4tv.modelo.InfoApp;
import es.solreren.quiz4tv.modelo.InfoServer;
import es.solreren.quiz4tv.modelo.InfoVersion;

import java.util.Date;

import timber.log.Timber;

public class QuizSplash extends Activity implements ControlableInfoApp, ControlableInfoServer
{
    private static final String TAG = "QuizSplash";

    /**
     * Minimum time the splash stays up, counted from when the info request is first queued, not
     * from onCreate.
     */
    private static final int TIEMPO_MINIMO_SPLASH_MS = 3000;
    /**
     * Delay before each retry of the info request after a sleeping-server error.
     */
    private static final int TIEMPO_ESPERA_PETICION_MS = 5000;
    /**
     * Total info requests allowed, including the first: intento starts at 1, so there are at most
     * 5 retries before falling back.
     */
    private static final int NUM_INTENTOS_DESPERTAR_SERVIDOR = 6;

    private ImageView ivSplash;
    private TextView tvInfo;
    private String url;
    private int intento;
    private Date tiempoIni;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        Timber.tag(TAG);

        QuizApplication app = QuizApplication.getInstance();
        // tvInfo is only looked up in this branch; with no connection, the only UI is an alert
        // whose OK button closes the activity.
        if(app.hayConexion())
        {
            tvInfo = this.findViewById(R.id.tvSplash);
            String urlCentral = getResources().getString(R.string.url_servidor);

            ServerUrlRequest request = new ServerUrlRequest(urlCentral, this);
            QuizApplication.getInstance().addToRequestQueue(request);
        }
        else
        {
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            build.setPositiveButton(R.string.ok, (dialog, which) -> finish());
            build.setMessage(R.string.msg_conexion).setTitle(R.string.msg_tit_conexion);
            AlertDialog alerta = build.create();
            alerta.show();
        }
    }

    @Override
    public void correctoInfoApp(InfoApp response)
    {
        Date date = new Date();

        tvInfo.setText("Version app : " + response.getInfoVersion().getVersion());
        boolean compatible = QuizApplication.getInstance().esCompatible(response.getInfoVersion().getVersion());

        if (compatible)
        {
            // Remaining splash time; for example, 1200 ms since tiempoIni gives 3000 - 1200 = 1800
            // ms of delay, while 4500 ms gives -1500, which is clamped to 0.
            int diff = (int) (date.getTime() - tiempoIni.getTime());
            diff = TIEMPO_MINIMO_SPLASH_MS - diff;
            diff = Math.max(diff, 0);
            Intent intent = new Intent(this, QuizActivity.class);
            // Finishing after the launch removes the splash from the back stack.
            new Handler().postDelayed(() -> {startActivity(intent); finish();}, diff);
        }
        else
        {
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            // Tries the market: scheme first and falls back to the web store page if no activity
            // handles it; the splash closes either way.
            build.setPositiveButton(R.string.actualizar, (dialog, which) -> {
                String pack = getPackageName();
                try
                {
                    // Para ir a la store
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + pack)));
                }
                catch (ActivityNotFoundException e)
                {
                    // Si no hay play store
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + pack)));
                }
                finish();
            });
            build.setMessage(R.string.msg_actualizacion).setTitle(R.string.msg_tit_conexion);
            AlertDialog alerta = build.create();
            // Non-cancelable, so the only way out is the update button.
            alerta.setCancelable(false);
            alerta.show();
        }
    }


    @Override
    public void correctoInfoServer(InfoServer response)
    {
        url = response.getUrl() + "/rest/";
        url += response.getVersion() + "/";
        url += "TRIVIAL4TV/infoServicio";
        Timber.i("Url servidor: " + url);
        url += "?password=" + "SERVICE_PASSWORD_PLACEHOLDER";

        // Starts the splash timer and the attempt count; both are read by correctoInfoApp and
        // errorDormidoInfoApp.
        tiempoIni = new Date();
        intento = 1;
        tvInfo.setText(R.string.msg_obtener_info);

        // Stores the base URL and version in the application singleton, without the path or query
        // built above.
        QuizApplication.getInstance().setUrlServidor(response.getUrl());
        QuizApplication.getInstance().setVersionServidor(response.getVersion());
        InfoRequest request = new InfoRequest(url, this);
        QuizApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void errorDormidoInfoApp()
    {
        // Retries while fewer than 6 attempts have been made; the attempt that reaches the limit
        // falls through to the generic error fallback.
        if (intento < NUM_INTENTOS_DESPERTAR_SERVIDOR)
        {
            intento++;
            Timber.i("onErrorResponse: El sevidor estaba dormido -> volvemos a llamar al servidor...");

            // The request is built now but only queued after the 5 s delay, reusing the full URL,
            // including its password query.
            final InfoRequest request = new InfoRequest(url, this);
            new Handler().postDelayed(() -> {
                Timber.i("run: Lanzamos de nuevo la petición.");
                QuizApplication.getInstance().addToRequestQueue(request);
            }, TIEMPO_ESPERA_PETICION_MS);
        }
        else
        {
            errorInfoApp();
        }
    }

    @Override
    public void errorInfoApp()
    {
        tvInfo.setText(getResources().getString(R.string.error_general));

        Timber.i("error: Utilizando fallback para InfoApp...");

        // The fallback version goes through the same compatibility check as a server reply, so
        // whether the app continues depends on what esCompatible returns for "0.4.0".
        InfoVersion version = new InfoVersion();
        version.setVersion("0.4.0");

        InfoApp infoApp = new InfoApp();
        infoApp.setInfoVersion(version);

        correctoInfoApp(infoApp);
    }

    @Override
    public void errorInfoServer()
    {
        tvInfo.setText(getResources().getString(R.string.error_general));

        Timber.i("error: Utilizando fallback para InfoServer...");

        // Fallback server details; correctoInfoServer then overwrites the error text with the
        // fetching message and starts the normal info request.
        InfoServer infoServer = new InfoServer();
        infoServer.setUrl("https://quiz-server.example");
        infoServer.setVersion("v1");

        correctoInfoServer(infoServer);
    }
}
