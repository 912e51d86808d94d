/*
 * Runs the splash screen QuizSplash under Robolectric against a ServidorQuiz built from the app's
 * url_servidor string, and checks four outcomes: a compatible version opens QuizActivity, no
 * network shows a dialog that only closes, a sleeping server is retried before a fallback version
 * is used, and an incompatible version leaves only the store. A separate test sends the two
 * request classes to a local JDK HttpServer to check that replies that are not JSON reach the
 * error callbacks. Any state the splash reads at start, such as the network, must be set before
 * arrancar, which keeps the server in a field so parar can stop it after each test.
 */
package es.solreren.quiz4tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import es.solreren.quiz4tv.modelo.InfoApp;
import es.solreren.quiz4tv.modelo.InfoServer;
import es.solreren.quiz4tv.stubs.ServidorQuiz;
import es.solreren.quiz4tv.view.QuizActivity;
import es.solreren.quiz4tv.view.QuizSplash;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuizSplashTest {
    /**
     * Set only by arrancar, so it stays null in the test with its own HttpServer, which is why
     * parar checks it.
     */
    private ServidorQuiz servidor;

    /**
     * A reply that isn't the JSON expected (an HTML page, an empty body) goes to the error callback.
     */
    @Test
    public void unaRespuestaQueNoEsJsonVaAlError() throws Exception {
        // Port 0 lets the system choose a free port, read back later through getAddress.
        HttpServer web = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        web.createContext("/", ex -> {
            // An HTML page for every path except /vacio, and no bytes at all for /vacio.
            byte[] cuerpo = ex.getRequestURI().getPath().equals("/vacio")
                    ? new byte[0] : "<html>Mantenimiento</html>".getBytes();
            // For this server, -1 means no body and 0 would mean a chunked body of any length, so
            // the empty case must send -1.
            ex.sendResponseHeaders(200, cuerpo.length == 0 ? -1 : cuerpo.length);
            ex.getResponseBody().write(cuerpo);
            ex.close();
        });
        web.start();
        List<String> llamadas = new ArrayList<>();
        try {
            QuizApplication app = (QuizApplication) RuntimeEnvironment.getApplication();
            // Each path gets one ServerUrlRequest and one InfoRequest, so four callbacks are
            // expected in all.
            for (String ruta : new String[] {"/html", "/vacio"}) {
                String url = "http://localhost:" + web.getAddress().getPort() + ruta;
                app.addToRequestQueue(new ServerUrlRequest(url, new ControlableInfoServer() {
                    public void errorInfoServer() { llamadas.add("errorInfoServer"); }
                    public void correctoInfoServer(InfoServer infoServer) { llamadas.add("correctoInfoServer"); }
                }));
                app.addToRequestQueue(new InfoRequest(url, new ControlableInfoApp() {
                    public void errorInfoApp() { llamadas.add("errorInfoApp"); }
                    public void correctoInfoApp(InfoApp infoApp) { llamadas.add("correctoInfoApp"); }
                    public void errorDormidoInfoApp() { llamadas.add("errorDormidoInfoApp"); }
                }));
            }
            Esperas.hasta(() -> llamadas.size() == 4);
        } finally {
            // Stopped in finally with no delay, so the port is freed even when the wait fails.
            web.stop(0);
        }
        // Callbacks come back from the queue in no fixed order, so the list is sorted before
        // comparing; any correcto or errorDormido call would change it.
        Collections.sort(llamadas);
        assertEquals(Arrays.asList("errorInfoApp", "errorInfoApp", "errorInfoServer", "errorInfoServer"), llamadas);
    }

    private QuizSplash arrancar(String versionApp, int peticionesDormido) throws Exception {
        QuizApplication app = (QuizApplication) RuntimeEnvironment.getApplication();
        // The splash is built only after the server exists, since setup runs onCreate through
        // onResume at once.
        servidor = new ServidorQuiz(app.getString(R.string.url_servidor), versionApp, peticionesDormido);
        return Robolectric.buildActivity(QuizSplash.class).setup().get();
    }

    @After
    public void parar() {
        if (servidor != null) {
            servidor.parar();
        }
    }

    @Test
    public void unaVersionCompatibleAbreElJuegoTrasPreguntarAlServidor() throws Exception {
        QuizSplash splash = arrancar("0.9.2", 0);

        // peek leaves the intent queued, so getNextStartedActivity can still read it below.
        Esperas.hasta(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("Version app : 0.9.2", ((TextView) splash.findViewById(R.id.tvSplash)).getText().toString());
        QuizApplication app = QuizApplication.getInstance();
        assertEquals(ServidorQuiz.VERSION_SERVICIO, app.getVersionServidor());
        assertTrue(app.getUrlServidor().startsWith("http://localhost:"));
    }

    @Test
    public void sinRedAvisaYCierraConAceptarSinPreguntarAlServidor() throws Exception {
        QuizApplication app = (QuizApplication) RuntimeEnvironment.getApplication();
        // Cleared before arrancar, because the dialog is expected right after setup with no wait.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        QuizSplash splash = arrancar("0.9.2", 0);

        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Esperas.hasta(splash::isFinishing);
        assertEquals(0, servidor.getPeticionesInfo());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void unServidorDormidoSeReintentaSeisVecesYLuegoSeUsaLaVersionDeReserva() throws Exception {
        // 100 sleeping requests is well above the six the test expects, so the retries end before
        // that count can run out.
        QuizSplash splash = arrancar("9.0.0", 100);

        Esperas.hasta(() -> shadowOf(splash).peekNextStartedActivity() != null);

        // Six requests in all; the fallback version 0.4.0 shares the app's major version.
        assertEquals(6, servidor.getPeticionesInfo());
        assertEquals("Version app : 0.4.0", ((TextView) splash.findViewById(R.id.tvSplash)).getText().toString());
        assertEquals(QuizActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unaVersionIncompatibleSoloDejaIrALaTienda() throws Exception {
        QuizSplash splash = arrancar("1.0.0", 0);

        Esperas.hasta(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        // Back cannot dismiss the dialog, so its positive button is the only way out.
        assertTrue(!shadowOf(dialogo).isCancelable());
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Esperas.hasta(splash::isFinishing);

        Intent tienda = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=es.solreren.quiz4tv", tienda.getDataString());
        // A second read finds the queue empty, so the store intent was the only one started.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
