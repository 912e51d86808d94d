/*
 * Keeps a launch count in a private preferences file of its own and shows a rating dialog on every
 * launch once that count reaches LANZAMIENTOS_PARA_PREGUNTAR. app_launched is the entry point: it
 * counts the launch, then decides whether to ask. Both Rate and No set NO_PREGUNTAR, and from then
 * on app_launched returns before counting, so the count stops and the dialog never comes back.
 * Rate opens the store page for this package, trying the market scheme first and falling back to
 * the web address.
 */
package es.solreren.quiz4tv;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * Counts the app's launches and, from LANZAMIENTOS_PARA_PREGUNTAR on, asks the user to rate it
 * until the user rates it or says no.
 */
public class AppRater {
    private static final String PREFERENCIAS = "es.solreren.quiz4tv.apprater";
    private static final String LANZAMIENTOS = "LANZAMIENTOS";
    /**
     * Once this flag is true, launches are no longer counted and the dialog is never shown.
     */
    private static final String NO_PREGUNTAR = "NO_PREGUNTAR";
    /**
     * Calls one to four store counts 1 to 4 and show nothing; the fifth stores 5 and shows the
     * dialog. Every later call shows it too, because the count only grows.
     */
    private static final int LANZAMIENTOS_PARA_PREGUNTAR = 5;

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(NO_PREGUNTAR, false)) {
            return;
        }

        // The count goes up before the threshold check, so the very first launch stores 1, not 0.
        int lanzamientos = prefs.getInt(LANZAMIENTOS, 0) + 1;
        prefs.edit().putInt(LANZAMIENTOS, lanzamientos).apply();

        if (lanzamientos >= LANZAMIENTOS_PARA_PREGUNTAR) {
            mostrarDialogo(context, prefs);
        }
    }

    private static void mostrarDialogo(final Context context, final SharedPreferences prefs) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.valorar_titulo)
                .setMessage(R.string.valorar_mensaje)
                .setPositiveButton(R.string.valorar, (dialog, which) -> {
                    prefs.edit().putBoolean(NO_PREGUNTAR, true).apply();
                    String pack = context.getPackageName();
                    try {
                        // If no installed app handles the market scheme, startActivity throws
                        // ActivityNotFoundException and the catch opens the web page instead.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + pack)));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + pack)));
                    }
                })
                // "Later" leaves the count as it is, so the next launch asks again.
                .setNeutralButton(R.string.valorar_mas_tarde, null)
                .setNegativeButton(R.string.valorar_no,
                        (dialog, which) -> prefs.edit().putBoolean(NO_PREGUNTAR, true).apply())
                .show();
    }
}
