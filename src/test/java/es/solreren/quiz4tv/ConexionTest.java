/*
 * Tests the link between QuizActivity and the receiver using the Receptor helpers: abrirJuego
 * opens the game, conectar picks the Chromecast and returns its GameManagerClient, ultimaPeticion
 * returns the latest request so a test can succeed or fail it, and pantalla returns the fragment
 * on screen. The cases are joining and the receiver's reply, rejection, scanning only while in the
 * foreground, the pause menu, leaving the game and rotation.
 */
package es.solreren.quiz4tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.games.GameManagerClient;

import es.solreren.quiz4tv.view.CastConnectionFragment;
import es.solreren.quiz4tv.view.QuizActivity;
import es.solreren.quiz4tv.view.QuizFragment;
import es.solreren.quiz4tv.view.ReiniciarFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConexionTest {

    @Test
    public void alElegirElChromecastElJugadorSeAnunciaYPideSuNombre() throws Exception {
        QuizActivity activity = Receptor.abrirJuego();
        // Before any Chromecast is picked, the connect screen is shown.
        assertTrue(Receptor.pantalla(activity) instanceof CastConnectionFragment);

        GameManagerClient receptor = Receptor.conectar(activity);

        GameManagerClient.Request disponible = Receptor.ultimaPeticion(receptor);
        // The first request after connecting is AVAILABLE.
        assertEquals("AVAILABLE", disponible.type);
        // The name screen appears as soon as the client exists, before AVAILABLE is answered, and
        // stays after the reply.
        assertTrue(Receptor.pantalla(activity) instanceof QuizFragment);
        disponible.succeed(new JSONObject());
        assertTrue(Receptor.pantalla(activity) instanceof QuizFragment);
        assertTrue(QuizApplication.getInstance().getCastConnectionManager().isConnectedToReceiver());
    }

    @Test
    public void siElReceptorRechazaAlJugadorSeDesconectaYAvisa() {
        QuizActivity activity = Receptor.abrirJuego();
        GameManagerClient receptor = Receptor.conectar(activity);

        // The receiver rejects the AVAILABLE request with a message.
        Receptor.ultimaPeticion(receptor).fail("Partida completa");

        assertFalse(QuizApplication.getInstance().getCastConnectionManager().isConnectedToReceiver());
        // The rejection disconnects, brings back the connect screen and shows the receiver's
        // message in a dialog.
        assertTrue(Receptor.pantalla(activity) instanceof CastConnectionFragment);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        assertEquals("Partida completa", shadowOf(dialogo).getMessage().toString());
    }

    @Test
    public void soloSeBuscaChromecastMientrasElJuegoEstaEnPrimerPlano() {
        // setup takes the activity through resume; the pause that follows is the state under test.
        ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class).setup();
        controller.pause();
        MediaRouter router = MediaRouter.getInstance(controller.get());

        // While the activity is paused, selecting a non-default route must leave the manager
        // disconnected.
        router.selectRoute(router.getRoutes().get(1));

        assertFalse(QuizApplication.getInstance().getCastConnectionManager().isConnectedToReceiver());
    }

    @Test
    public void elMenuPausaYReanudaSegunElEstadoDelJuego() throws Exception {
        QuizActivity activity = Receptor.abrirJuego();
        GameManagerClient receptor = Receptor.conectar(activity);
        Receptor.ultimaPeticion(receptor).succeed(new JSONObject());

        // Gameplay state 4 (showing info): only pause is offered.
        receptor.setState(GameManagerClient.GAMEPLAY_STATE_SHOWING_INFO_SCREEN, GameManagerClient.PLAYER_STATE_PLAYING);
        // A new menu is built each time, so onCreateOptionsMenu sets item visibility from the
        // current game state.
        Menu menu = menu(activity);
        assertTrue(menu.findItem(R.id.item_pausar).isVisible());
        assertFalse(menu.findItem(R.id.item_continuar).isVisible());
        // Choosing pause sends a request whose data has accion PAUSAR.
        activity.onOptionsItemSelected(menu.findItem(R.id.item_pausar));
        GameManagerClient.Request pausa = Receptor.ultimaPeticion(receptor);
        assertEquals("PAUSAR", pausa.data.getString("accion"));
        // The failure only settles the request; the test goes on to set the next state directly.
        pausa.fail("Sin partida");

        // Gameplay state 3 (paused): only resume is offered.
        receptor.setState(GameManagerClient.GAMEPLAY_STATE_PAUSED, GameManagerClient.PLAYER_STATE_PLAYING);
        menu = menu(activity);
        assertFalse(menu.findItem(R.id.item_pausar).isVisible());
        assertTrue(menu.findItem(R.id.item_continuar).isVisible());
        activity.onOptionsItemSelected(menu.findItem(R.id.item_continuar));
        // Continue sends INICIAR, not a separate resume action.
        assertEquals("INICIAR", Receptor.ultimaPeticion(receptor).data.getString("accion"));
        Receptor.ultimaPeticion(receptor).fail("Sin partida");

        // A player who is not playing gets neither.
        receptor.setState(GameManagerClient.GAMEPLAY_STATE_SHOWING_INFO_SCREEN, GameManagerClient.PLAYER_STATE_AVAILABLE);
        menu = menu(activity);
        assertFalse(menu.findItem(R.id.item_pausar).isVisible());
        assertFalse(menu.findItem(R.id.item_continuar).isVisible());
    }

    @Test
    public void alSalirSeReiniciaElEstadoYSeAvisaAlReceptor() {
        // The activity is connected and playing before it is taken through pause, stop and
        // destroy.
        ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class).setup();
        GameManagerClient receptor = Receptor.conectar(controller.get());
        GameManagerClient.Request disponible = Receptor.ultimaPeticion(receptor);
        disponible.succeed(new JSONObject());
        receptor.setState(GameManagerClient.GAMEPLAY_STATE_SHOWING_INFO_SCREEN, GameManagerClient.PLAYER_STATE_PLAYING);

        controller.pause().stop().destroy();

        QuizApplication app = QuizApplication.getInstance();
        // After destroy, the game-state flags are all false: showing info, paused and running.
        assertFalse(app.isJuegoMostrandoInfo() || app.isJuegoPausado() || app.isJuegoCorriendo());
        GameManagerClient.Request salida = Receptor.ultimaPeticion(receptor);
        // Leaving sends QUIT for the same player that announced itself with AVAILABLE.
        assertEquals("QUIT", salida.type);
        assertEquals(disponible.playerId, salida.playerId);
        // The activity also removes its listener from the client.
        assertNull(receptor.getListener());
    }

    @Test
    public void alGirarLaPantallaSeSigueEnLaPartida() {
        ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class).setup();
        GameManagerClient receptor = Receptor.conectar(controller.get());
        Receptor.ultimaPeticion(receptor).succeed(new JSONObject());
        // The request count before rotating; recreate must add none, so rotating sends no QUIT.
        int peticiones = receptor.getRequests().size();

        controller.recreate();
        QuizActivity girada = controller.get();

        assertEquals("no quit request", peticiones, receptor.getRequests().size());
        assertTrue(Receptor.pantalla(girada) instanceof QuizFragment);
        // The rotated activity still receives state changes: LOADING shows the restart screen.
        receptor.setState(GameManagerClient.GAMEPLAY_STATE_LOADING, GameManagerClient.PLAYER_STATE_PLAYING);
        assertTrue(Receptor.pantalla(girada) instanceof ReiniciarFragment);
        // A disconnect moves the rotated activity to the connect screen.
        QuizApplication.getInstance().getCastConnectionManager().disconnectFromReceiver(false);
        assertTrue(Receptor.pantalla(girada) instanceof CastConnectionFragment);
    }

    /**
     * MenuBuilder gives a real menu without a toolbar, so the test can read which items
     * onCreateOptionsMenu makes visible.
     */
    private static Menu menu(QuizActivity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }
}
