/*
 * Drives AppRater by reopening QuizActivity again and again, checking the threshold of five
 * launches and what each dialog button does. The preferences persist across lanzar calls within a
 * test, so each call counts as one more launch.
 */
package es.solreren.quiz4tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import es.solreren.quiz4tv.view.QuizActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    private QuizActivity activity;

    /**
     * Starts the game screen once more and returns the rating dialog it shows, if any.
     */
    private AlertDialog lanzar() {
        // Resetting first makes getLatestDialog return null when this launch showed no dialog,
        // instead of a dialog from an earlier launch.
        ShadowDialog.reset();
        activity = Receptor.abrirJuego();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pulsar(AlertDialog dialogo, int boton) {
        dialogo.getButton(boton).performClick();
        // Idling the main looper runs the work the click queued, so its effects can be checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLaQuintaVezPideValorarYValorarAbreLaTienda() {
        // Launches one to four are below the threshold, so none of them shows a dialog.
        for (int i = 1; i < 5; i++) {
            assertNull("launch " + i, lanzar());
        }
        AlertDialog dialogo = lanzar();
        assertTrue(dialogo.isShowing());

        pulsar(dialogo, DialogInterface.BUTTON_POSITIVE);

        assertEquals("market://details?id=es.solreren.quiz4tv",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Rating set the flag, so the sixth launch shows nothing.
        assertNull(lanzar());
    }

    @Test
    public void masTardeVuelveAPreguntarYNoYaNunca() {
        for (int i = 1; i < 5; i++) {
            lanzar();
        }
        // On the fifth launch Later is pressed; it leaves the flag unset, so the sixth launch asks
        // again.
        pulsar(lanzar(), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog dialogo = lanzar();
        assertTrue(dialogo.isShowing());

        pulsar(dialogo, DialogInterface.BUTTON_NEGATIVE);

        // Two more launches show that No stops the asking for good.
        assertNull(lanzar());
        assertNull(lanzar());
    }
}
