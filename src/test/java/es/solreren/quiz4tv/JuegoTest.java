/*
 * Tests the game from joining to the end: the name screen, the master's category choice, waiting,
 * answering, wildcards and play again. It drives QuizActivity through its views and the receiver
 * through GameManagerClient requests and pushed messages. datos builds the reply to READY, unirse
 * connects and sends a name, and preguntar pushes a question with four answers. Game state lives
 * in QuizApplication, which the tests read directly.
 */
package es.solreren.quiz4tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.cast.games.GameManagerClient;

import es.solreren.quiz4tv.adapter.CategoriaAdapter;
import es.solreren.quiz4tv.stubs.ServidorQuiz;
import es.solreren.quiz4tv.view.CrearFragment;
import es.solreren.quiz4tv.view.EsperaFragment;
import es.solreren.quiz4tv.view.EsperaInicioFragment;
import es.solreren.quiz4tv.view.PreguntaFragment;
import es.solreren.quiz4tv.view.QuizActivity;
import es.solreren.quiz4tv.view.QuizFragment;
import es.solreren.quiz4tv.view.ReiniciarFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class JuegoTest {
    /**
     * Two parents with three children in total, so the category list has five rows: Ciencia,
     * Física, Química, Historia, Roma.
     */
    private static final String CATEGORIAS = "[{id:'1',nombre:'Ciencia',color:'#FF0000',hijas:["
            + "{id:'11',nombre:'Física',idPadre:'1'},{id:'12',nombre:'Química',idPadre:'1'}]},"
            + "{id:'2',nombre:'Historia',color:'#0000FF',hijas:[{id:'21',nombre:'Roma',idPadre:'2'}]}]";
    /**
     * Wildcard 1 has two uses left, wildcard 2 has none and wildcard 3 has one, so the question
     * screen shows 2 and 1 and bans wildcard 2.
     */
    private static final String COMODINES = "[{id:'1',cantidad:2},{id:'2',cantidad:0},{id:'3',cantidad:1}]";

    private QuizActivity activity;
    private GameManagerClient receptor;

    private static JSONObject datos(String master, String iniciada, String categorias) throws Exception {
        // master and partidaIniciada take 'S' or 'N'; modosJuego is empty and the avatar is
        // avatar3.
        return new JSONObject("{master:'" + master + "',partidaIniciada:'" + iniciada + "',modosJuego:[],"
                + "categorias:" + categorias + ",comodines:" + COMODINES + ",avatar:'avatar3'}");
    }

    /**
     * Connected, with a name typed and the ready request sent.
     */
    private GameManagerClient.Request unirse(String nombre) throws Exception {
        activity = Receptor.abrirJuego();
        receptor = Receptor.conectar(activity);
        // Accepting AVAILABLE brings up the name screen.
        Receptor.ultimaPeticion(receptor).succeed(new JSONObject());
        View pantalla = Receptor.pantalla(activity).getView();
        ((EditText) pantalla.findViewById(R.id.etNombre)).setText(nombre);
        pantalla.findViewById(R.id.btCrear).performClick();
        // The click sends READY, and the caller either accepts or rejects it.
        return Receptor.ultimaPeticion(receptor);
    }

    private void preguntar() throws Exception {
        String pregunta = "{id:'p1',respuestas:[{id:'a1',texto:'Uno'},{id:'a2',texto:'Dos'},"
                + "{id:'a3',texto:'Tres'},{id:'a4',texto:'Cuatro'}]}";
        // The question goes inside the message as a JSON string, not as a nested object.
        receptor.pushGameMessage(new JSONObject().put("accion", "PREGUNTAR").put("pregunta", pregunta));
        // Idling lets the screen change reach the view before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View vista() {
        return Receptor.pantalla(activity).getView();
    }

    private String texto(int id) {
        return ((TextView) vista().findViewById(id)).getText().toString();
    }

    @Test
    public void elNombreSeGuardaYElMasterCreaLaPartida() throws Exception {
        activity = Receptor.abrirJuego();
        receptor = Receptor.conectar(activity);
        Receptor.ultimaPeticion(receptor).succeed(new JSONObject());
        // A click with a blank name sends nothing, so only the AVAILABLE request exists.
        vista().findViewById(R.id.btCrear).performClick();
        assertEquals("a blank name sends nothing", 1, receptor.getRequests().size());
        ((EditText) vista().findViewById(R.id.etNombre)).setText("Ana");
        vista().findViewById(R.id.btCrear).performClick();
        // A rejected READY keeps the name screen and shows the receiver's message.
        Receptor.ultimaPeticion(receptor).fail("Nombre repetido");
        assertTrue(Receptor.pantalla(activity) instanceof QuizFragment);
        assertEquals("Nombre repetido", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The name "  Ana " is trimmed to Ana, both in the READY data and in the stored
        // preference.
        GameManagerClient.Request listo = unirse("  Ana ");
        assertEquals("READY", listo.type);
        assertEquals("Ana", listo.data.getString("nombre"));
        assertEquals("avatar3", listo.data.getString("avatar"));
        assertEquals("Ana", activity.getSharedPreferences("es.solreren.quiz4tv", Context.MODE_PRIVATE)
                .getString("NOMBRE_JUGADOR", null));
        // A reply with master 'S' and a game not yet started leads to the creation screen and sets
        // the master flag.
        listo.succeed(datos("S", "N", CATEGORIAS));
        assertTrue(Receptor.pantalla(activity) instanceof CrearFragment);
        assertTrue(QuizApplication.getInstance().isMaster());

        // The next screen of names comes prefilled.
        QuizActivity otra = Receptor.abrirJuego();
        GameManagerClient otroReceptor = Receptor.conectar(otra);
        // get(0) is the new client's AVAILABLE request; once it is answered, the name field shows
        // the stored name.
        otroReceptor.getRequests().get(0).succeed(new JSONObject());
        assertEquals("Ana", ((EditText) Receptor.pantalla(otra).getView().findViewById(R.id.etNombre))
                .getText().toString());
    }

    @Test
    public void losDemasJugadoresEsperanSegunSiLaPartidaHaEmpezado() throws Exception {
        // Not the master and not started: the waiting screen shows the start message.
        unirse("Luis").succeed(datos("N", "N", "[]"));
        assertTrue(Receptor.pantalla(activity) instanceof EsperaFragment);
        assertEquals(activity.getString(R.string.msg_espera_inicio), texto(R.id.tvMsgEspera));
        assertFalse(QuizApplication.getInstance().isMaster());

        // Not the master with a game already running: the waiting screen shows the next-question
        // message instead.
        unirse("Eva").succeed(datos("N", "S", "[]"));
        assertEquals(activity.getString(R.string.msg_espera_inicio_pregunta), texto(R.id.tvMsgEspera));
    }

    @Test
    public void elMasterEligeCategoriasCreaEIniciaLaPartida() throws Exception {
        unirse("Ana").succeed(datos("S", "N", CATEGORIAS));
        ListView lista = vista().findViewById(R.id.lvCategorias);
        CategoriaAdapter adapter = (CategoriaAdapter) lista.getAdapter();
        // The rows are each parent followed by its children: 2 parents and 3 children make 5.
        assertEquals(5, adapter.getCount());
        assertTrue(adapter.getItem(0).isPadre());
        assertEquals("Física", adapter.getItem(1).getNombre());
        assertEquals("1", adapter.getItem(2).getIdPadre());
        assertEquals("Roma", adapter.getItem(4).getNombre());

        // A selected child with a selected sibling is cleared; the last one of a group stays.
        adapter.getView(1, null, lista).performClick();
        adapter.getView(2, null, lista).performClick();
        adapter.getView(4, null, lista).performClick();
        assertFalse(adapter.getItem(1).isSeleccionado());
        assertTrue(adapter.getItem(2).isSeleccionado());
        assertTrue(adapter.getItem(4).isSeleccionado());
        ImageView check = adapter.getView(1, null, lista).findViewById(R.id.ivCheckCat);
        // A cleared row shows the uncheck icon.
        assertEquals(R.mipmap.uncheck, shadowOf(check.getDrawable()).getCreatedFromResId());
        // A parent selects all its children; an unselected child is selected again.
        adapter.getView(0, null, lista).performClick();
        assertTrue(adapter.getItem(1).isSeleccionado());
        adapter.getView(1, null, lista).performClick();
        adapter.getView(1, null, lista).performClick();
        assertTrue(adapter.getItem(1).isSeleccionado());
        // Clearing Química leaves Física and Roma, the two ids sent next.
        adapter.getView(2, null, lista).performClick();

        vista().findViewById(R.id.btEnviarPartida).performClick();
        // CREAR_PARTIDA is sent as a plain message rather than a request, so it is read from
        // getSentMessages.
        JSONObject crear = receptor.getSentMessages().get(0);
        assertEquals("CREAR_PARTIDA", crear.getString("accion"));
        JSONArray elegidas = crear.getJSONObject("info").getJSONArray("categorias");
        assertEquals(2, elegidas.length());
        assertEquals("11", elegidas.getJSONObject(0).getString("id"));
        assertEquals("21", elegidas.getJSONObject(1).getString("id"));
        assertTrue(Receptor.pantalla(activity) instanceof EsperaInicioFragment);

        // Starting the game sends INICIAR_PARTIDA as the second message and shows the wait for the
        // first question.
        vista().findViewById(R.id.btIniciar).performClick();
        assertEquals("INICIAR_PARTIDA", receptor.getSentMessages().get(1).getString("accion"));
        assertTrue(Receptor.pantalla(activity) instanceof EsperaFragment);
        assertEquals(activity.getString(R.string.msg_espera_inicio_pregunta), texto(R.id.tvMsgEspera));
    }

    @Test
    public void sinCategoriasNoSeCreaPartida() throws Exception {
        unirse("Ana").succeed(datos("S", "N", "[]"));

        // With no categories to choose, clicking send sends nothing and the creation screen stays.
        vista().findViewById(R.id.btEnviarPartida).performClick();

        assertTrue(receptor.getSentMessages().isEmpty());
        assertTrue(Receptor.pantalla(activity) instanceof CrearFragment);
    }

    @Test
    public void unaRespuestaSeEnviaConSuTiempoYOcultaLasDemas() throws Exception {
        unirse("Luis").succeed(datos("N", "S", "[]"));
        preguntar();
        assertTrue(Receptor.pantalla(activity) instanceof PreguntaFragment);
        assertEquals("Uno", texto(R.id.btResp1));
        assertEquals("Cuatro", texto(R.id.btResp4));
        assertEquals("2", texto(R.id.tvCountComodin1));
        assertEquals("1", texto(R.id.tvCountComodin3));
        // Wildcard 2 has no uses left, so its button is hidden and the ban icon is shown over it.
        assertEquals(View.VISIBLE, vista().findViewById(R.id.ivProhibidoComodin2).getVisibility());
        assertEquals(View.INVISIBLE, vista().findViewById(R.id.btnComodin2).getVisibility());
        assertEquals(View.INVISIBLE, vista().findViewById(R.id.ivProhibidoComodin1).getVisibility());

        // The sleep puts at least 60 ms between the question and the answer, so the tiempo sent
        // must be 60 or more.
        Thread.sleep(60);
        vista().findViewById(R.id.btResp2).performClick();

        JSONObject respuesta = receptor.getSentMessages().get(0);
        assertEquals("RESPONDER", respuesta.getString("accion"));
        JSONObject info = respuesta.getJSONObject("info");
        assertEquals("p1", info.getString("idPregunta"));
        assertEquals("a2", info.getString("idRespuesta"));
        long tiempo = Long.parseLong(info.getString("tiempo"));
        // The 20000 ms upper bound rules out a clock reading being sent instead of the time
        // elapsed.
        assertTrue("elapsed milliseconds: " + tiempo, tiempo >= 60 && tiempo < 20000);
        // The other answers are hidden; the chosen answer stays visible but disabled.
        assertEquals(View.INVISIBLE, vista().findViewById(R.id.btResp1).getVisibility());
        assertEquals(View.VISIBLE, vista().findViewById(R.id.btResp2).getVisibility());
        assertFalse(vista().findViewById(R.id.btResp2).isEnabled());
    }

    @Test
    public void unComodinQuitaRespuestasYSeGasta() throws Exception {
        unirse("Luis").succeed(datos("N", "S", "[]"));
        preguntar();

        vista().findViewById(R.id.btnComodin1).performClick();
        GameManagerClient.Request comodin = Receptor.ultimaPeticion(receptor);
        assertEquals("ACCION_COMODIN", comodin.data.getString("accion"));
        assertEquals("1", comodin.data.getJSONObject("info").getString("idComodin"));
        // The reply removes a1 and a3, so only answers 2 and 4 remain visible.
        comodin.succeed(new JSONObject("{comodinUtilizado:true,respuestasEliminar:[{id:'a1'},{id:'a3'}]}"));

        assertEquals(View.INVISIBLE, vista().findViewById(R.id.btResp1).getVisibility());
        assertEquals(View.VISIBLE, vista().findViewById(R.id.btResp2).getVisibility());
        assertEquals(View.INVISIBLE, vista().findViewById(R.id.btResp3).getVisibility());
        // Wildcard 1 goes from 2 uses to 1.
        assertEquals(1, QuizApplication.getInstance().getComodines().get(0).getCantidad());
        // A used wildcard is dimmed to 0.4 alpha and loses its click listener.
        assertEquals(0.4f, vista().findViewById(R.id.btnComodin1).getAlpha(), 0.001f);
        assertFalse(vista().findViewById(R.id.btnComodin1).hasOnClickListeners());

        // A failed request removes no answer.
        vista().findViewById(R.id.btnComodin3).performClick();
        // A failed wildcard request removes no answer.
        Receptor.ultimaPeticion(receptor).fail("Sin respuesta");
        assertEquals(View.VISIBLE, vista().findViewById(R.id.btResp4).getVisibility());
    }

    @Test
    public void elEstadoDelJuegoBloqueaEsperaYTermina() throws Exception {
        unirse("Luis").succeed(datos("N", "S", "[]"));
        preguntar();

        // SHOWING_INFO means time is up: the answers are disabled and the wildcards lose their
        // listeners.
        receptor.setState(GameManagerClient.GAMEPLAY_STATE_SHOWING_INFO_SCREEN, GameManagerClient.PLAYER_STATE_PLAYING);
        assertFalse("time up locks the answers", vista().findViewById(R.id.btResp1).isEnabled());
        assertFalse(vista().findViewById(R.id.btnComodin3).hasOnClickListeners());

        // RUNNING marks the game as running and shows the wait for the next question.
        receptor.setState(GameManagerClient.GAMEPLAY_STATE_RUNNING, GameManagerClient.PLAYER_STATE_PLAYING);
        assertTrue(QuizApplication.getInstance().isJuegoCorriendo());
        assertEquals(activity.getString(R.string.msg_espera_inicio_pregunta), texto(R.id.tvMsgEspera));

        // LOADING ends the game and shows the restart screen.
        receptor.setState(GameManagerClient.GAMEPLAY_STATE_LOADING, GameManagerClient.PLAYER_STATE_PLAYING);
        assertTrue(Receptor.pantalla(activity) instanceof ReiniciarFragment);

        // Play again: the reply joins again with the stored name.
        vista().findViewById(R.id.btReiniciar).performClick();
        GameManagerClient.Request reiniciar = Receptor.ultimaPeticion(receptor);
        assertEquals("ACCION_REINICIAR", reiniciar.data.getString("accion"));
        // Accepting ACCION_REINICIAR makes the app send READY again with the stored name Luis.
        reiniciar.succeed(new JSONObject());
        GameManagerClient.Request listo = Receptor.ultimaPeticion(receptor);
        assertEquals("READY", listo.type);
        assertEquals("Luis", listo.data.getString("nombre"));
        listo.succeed(datos("S", "N", CATEGORIAS));
        assertTrue(Receptor.pantalla(activity) instanceof CrearFragment);
    }

    @Test
    public void elMensajeMasterActualizaLosDatosDelMaster() throws Exception {
        unirse("Luis").succeed(datos("N", "N", "[]"));
        // A player who is not the master gets no categories.
        assertNull(QuizApplication.getInstance().getCategorias());

        // A MASTER message makes this player the master and loads its data: 2 categories and 0
        // game modes.
        receptor.pushGameMessage(new JSONObject().put("accion", "MASTER")
                .put("datosMaster", datos("S", "S", CATEGORIAS)));

        assertTrue(QuizApplication.getInstance().isMaster());
        assertEquals(2, QuizApplication.getInstance().getCategorias().size());
        assertEquals(0, QuizApplication.getInstance().getModosJuego().size());
    }

    @Test
    public void elAvatarSeCargaDelServidorComoSvg() throws Exception {
        String urlCentral = QuizApplication.getInstance().getString(R.string.url_servidor);
        ServidorQuiz servidor = new ServidorQuiz(urlCentral, "0.9.2", 0);
        try {
            // The game server URL is set to localhost on the same port as the central URL, so
            // avatars are fetched from the server started above.
            QuizApplication.getInstance().setUrlServidor("http://localhost:" + java.net.URI.create(urlCentral).getPort());
            unirse("Luis").succeed(datos("N", "S", "[]"));
            preguntar();
            // Glide loads over HTTP off the main thread; the wait ends when the avatar has been
            // decoded through SvgModule into a PictureDrawable.
            Esperas.hasta(() -> avatar() instanceof PictureDrawable);

            // An avatar the server does not have leaves the error image.
            QuizApplication.getInstance().setAvatar("avatar99");
            preguntar();
            Esperas.hasta(() -> avatar() != null);
            // The failed load leaves the request's error drawable, ic_comodin.
            assertEquals(R.drawable.ic_comodin, shadowOf(avatar()).getCreatedFromResId());
        } finally {
            servidor.parar();
        }
    }

    private Drawable avatar() {
        Drawable avatar = ((ImageView) vista().findViewById(R.id.ivAvatar)).getDrawable();
        // The image may be wrapped in a TransitionDrawable; when it is, the loaded image is its
        // second layer.
        return avatar instanceof TransitionDrawable ? ((TransitionDrawable) avatar).getDrawable(1) : avatar;
    }
}
