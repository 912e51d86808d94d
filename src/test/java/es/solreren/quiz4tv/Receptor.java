/*
 * Helpers that open QuizActivity, connect it to a Chromecast route and inspect the result.
 * abrirJuego, conectar and pantalla idle the main looper after acting, so posted work, fragment
 * transactions and route callbacks have run before a test reads anything; conectar relies on the
 * action bar holding a button labelled Cast, as MediaRouteActionProvider creates it.
 */
package es.solreren.quiz4tv;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.gms.cast.games.GameManagerClient;

import es.solreren.quiz4tv.view.QuizActivity;

import org.robolectric.Robolectric;

/**
 * Test helpers: QuizActivity started as the splash starts it, and the stand-in receiver reached
 * through the cast button of its action bar.
 */
public final class Receptor {
    private Receptor() {
    }

    public static QuizActivity abrirJuego() {
        QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Taps the cast button, as picking the Chromecast does, and returns its receiver.
     */
    public static GameManagerClient conectar(QuizActivity activity) {
        Button boton = buscarBotonCast(activity.getWindow().getDecorView());
        assertNotNull("no hay botón de Chromecast en la barra", boton);
        boton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return QuizApplication.getInstance().getCastConnectionManager().getGameManagerClient();
    }

    public static Fragment pantalla(QuizActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static GameManagerClient.Request ultimaPeticion(GameManagerClient receptor) {
        // Throws IndexOutOfBoundsException when no request has been sent, since the index becomes
        // -1.
        return receptor.getRequests().get(receptor.getRequests().size() - 1);
    }

    private static Button buscarBotonCast(View vista) {
        // contentEquals compares against any CharSequence the button holds; the search is
        // depth-first and returns the first match in child order.
        if (vista instanceof Button && "Cast".contentEquals(((Button) vista).getText())) {
            return (Button) vista;
        }
        if (vista instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) vista;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                Button boton = buscarBotonCast(grupo.getChildAt(i));
                if (boton != null) {
                    return boton;
                }
            }
        }
        return null;
    }
}
