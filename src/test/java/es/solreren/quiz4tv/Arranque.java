/*
 * main runs the nested Anfitrion class as a JUnit test so that Robolectric can host the
 * activities. Its single test goes through the screens in order: the splash, a wait until the
 * splash starts the next activity, QuizActivity built from that intent, the connection, the first
 * reply, and a final print. The HTTP server started at the top is stopped in finally, whether the
 * walk succeeds or not.
 */
package es.solreren.quiz4tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.cast.games.GameManagerClient;

import es.solreren.quiz4tv.stubs.ServidorQuiz;
import es.solreren.quiz4tv.view.QuizActivity;
import es.solreren.quiz4tv.view.QuizSplash;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start: QuizSplash launched in Robolectric, its host, with the stand-in servers
 * running; it prints the text of each screen it reaches and, on the connect screen, picks the
 * stand-in Chromecast, whose receiver accepts the player.
 */
public class Arranque {

    public static void main(String[] args) {
        // JUnitCore is used because Robolectric's Android environment exists only inside its own
        // test runner.
        Result resultado = JUnitCore.runClasses(Anfitrion.class);
        resultado.getFailures().forEach(fallo -> System.err.println(fallo.getTrace()));
        // The exit code is 0 only when the test passed; any failure trace has already been printed
        // to stderr.
        System.exit(resultado.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Anfitrion {
        @Test
        public void arrancar() throws Exception {
            QuizApplication app = QuizApplication.getInstance();
            // The server is started before the splash so that the splash's HTTP calls to the
            // central URL get an answer.
            ServidorQuiz servidor = new ServidorQuiz(app.getString(R.string.url_servidor), BuildConfig.VERSION_NAME, 0);
            try {
                ActivityController<QuizSplash> arranque = Robolectric.buildActivity(QuizSplash.class).create();
                QuizSplash splash = arranque.get();
                mostrar("QuizSplash", splash);
                arranque.start().resume().visible();
                // The splash works over HTTP off the main thread. Esperas.hasta runs the main
                // looper until the splash starts an activity, and fails once its time limit
                // passes.
                Esperas.hasta(() -> shadowOf(splash).peekNextStartedActivity() != null);
                mostrar("QuizSplash", splash);

                // getNextStartedActivity consumes the intent peeked above, and QuizActivity is
                // built from it exactly as the splash launched it.
                Intent siguiente = shadowOf(splash).getNextStartedActivity();
                QuizActivity juego = Robolectric.buildActivity(QuizActivity.class, siguiente).setup().get();
                mostrar("QuizActivity", juego);
                GameManagerClient receptor = Receptor.conectar(juego);
                // Succeeding the first request the receiver gets accepts the player.
                Receptor.ultimaPeticion(receptor).succeed(new JSONObject());
                Receptor.pantalla(juego);
                mostrar("QuizActivity, conectado al Chromecast", juego);
            } finally {
                servidor.parar();
            }
        }

        private static void mostrar(String pantalla, Activity activity) {
            System.out.println("== " + pantalla + " ==");
            textos(activity.getWindow().getDecorView());
        }

        private static void textos(View vista) {
            // Views that are invisible or gone are skipped together with all their children.
            if (vista.getVisibility() != View.VISIBLE) {
                return;
            }
            if (vista instanceof TextView) {
                TextView texto = (TextView) vista;
                // An empty text falls back to the hint, so empty input fields still print what
                // they ask for.
                CharSequence visible = texto.getText().length() > 0 ? texto.getText() : texto.getHint();
                if (visible != null && visible.length() > 0) {
                    System.out.println("  " + visible);
                }
            } else if (vista instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                    textos(((ViewGroup) vista).getChildAt(i));
                }
            }
        }
    }
}
