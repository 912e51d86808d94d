/*
 * Drives the phone side of a cast quiz game. The activity swaps between a connection screen and
 * the quiz screens as the cast connection changes. Each user step (entering a name, creating,
 * starting, answering, using a wildcard, pausing, resuming, restarting) becomes a JSON message
 * sent through the GameManagerClient that CastConnectionManager holds. Outgoing actions are Accion
 * objects serialized with the application's Gson parser and rewrapped as JSONObject. Receiver
 * replies and state changes come back through request callbacks and ManagerQuizListener, which
 * store game data in the QuizApplication singleton and pick the next fragment. The listener must
 * be set on the client, in onCreate after recreation or in updateFragments, before receiver events
 * reach this activity.
 */
package es.solreren.quiz4tv.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteActionProvider;

import com.google.android.gms.cast.games.GameManagerClient;
import com.google.android.gms.cast.games.GameManagerState;
import com.google.android.gms.cast.games.PlayerInfo;
import com.google.android.gms.common.api.ResultCallback;
import com.google.gson.Gson;

import es.solreren.quiz4tv.AppRater;
import es.solreren.quiz4tv.CastConnectionManager;
import es.solreren.quiz4tv.QuizApplication;
import es.solreren.quiz4tv.R;
import es.solreren.quiz4tv.modelo.Accion;
import es.solreren.quiz4tv.modelo.Categoria;
import es.solreren.quiz4tv.modelo.Comodin;
import es.solreren.quiz4tv.modelo.DatosPartida;
import es.solreren.quiz4tv.modelo.Jugador;
import es.solreren.quiz4tv.modelo.ModoJuego;
import es.solreren.quiz4tv.modelo.Partida;
import es.solreren.quiz4tv.modelo.Pregunta;
import es.solreren.quiz4tv.modelo.Respuesta;
import es.solreren.quiz4tv.modelo.RespuestaComodin;
import es.solreren.quiz4tv.modelo.RespuestaPregunta;
import es.solreren.quiz4tv.util.ComodinCallbackResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Each fragment hands its user action back here through the listener interface this class
 * implements for it. Observer lets CastConnectionManager call update when the connection changes.
 */
public class QuizActivity extends AppCompatActivity
        implements Observer,
                   QuizFragment.JugadorSelectedListener,
                   CrearFragment.PartidaSelectedListener,
                   EsperaInicioFragment.InicioPartidaListener,
                   ReiniciarFragment.JugarPartidaListener,
                   PreguntaFragment.RespuestaListener {

    /**
     * Compared with the value under MENSAJE_ACCION in receiver messages by onGameMessageReceived;
     * SENDER_PREGUNTA below is used the same way.
     */
    private static final String SENDER_MASTER = "MASTER";
    /**
     * Key read by getMaster; getMaster also reads MENSAJE_MASTER, MENSAJE_AVATAR,
     * MENSAJE_MODOSJUEGO, MENSAJE_CATEGORIAS and MENSAJE_COMODINES from the same object, and a
     * missing key stops its parsing.
     */
    private static final String MENSAJE_PARTIDAINICIADA = "partidaIniciada";
    private static final String SENDER_PREGUNTA = "PREGUNTAR";
    /**
     * Key whose presence decides whether onGameMessageReceived handles a message at all.
     */
    private static final String MENSAJE_ACCION = "accion";
    private static final String MENSAJE_MASTER = "master";
    /**
     * Key of the nested object inside a MASTER message that is handed to getMaster.
     */
    private static final String CAB_MASTER = "datosMaster";
    private static final String MENSAJE_AVATAR = "avatar";
    private static final String MENSAJE_MODOSJUEGO = "modosJuego";
    private static final String MENSAJE_CATEGORIAS = "categorias";
    private static final String MENSAJE_COMODINES = "comodines";
    private static final String TAG = "QuizActivity";
    /**
     * Action names put into outgoing Accion objects; each sending method uses one fixed constant.
     */
    private static final String ACCION_RESPONDER = "RESPONDER";
    private static final String ACCION_CREAR_PARTIDA = "CREAR_PARTIDA";
    private static final String ACCION_INICIAR_PARTIDA = "INICIAR_PARTIDA";
    private static final String ACCION_REINICIAR_PARTIDA = "ACCION_REINICIAR";
    private static final String ACCION_PAUSAR = "PAUSAR";
    private static final String ACCION_COMODIN = "ACCION_COMODIN";
    private static final String ACCION_INICIAR = "INICIAR";
    /**
     * Stored under EsperaFragment.INICIADA by configMaster when the receiver reports the game as
     * already started.
     */
    public static final String SI = "S";
    /**
     * Kept as fields so updateFragments swaps the same two instances back and forth instead of
     * creating new ones on each connection change.
     */
    private QuizFragment mQuizFragment;
    private CastConnectionFragment mCastConnectionFragment;
    

    /**
     * Lifecycle methods
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_activity);
        // Keeps the display on while this activity's window is visible, so the phone does not
        // sleep during a question.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Timber.tag applies only to the next log call, so later Timber calls go back to Timber's
        // default tag.
        Timber.tag(TAG);

        // Fragments are created on every create, so that later connection updates can show them,
        // but shown only on a fresh start. After recreation, the FragmentManager restores whatever
        // fragment was showing, and the receiver's messages come to this activity's listener.
        if (mCastConnectionFragment == null) {
            mCastConnectionFragment = new CastConnectionFragment();
        }

        if (mQuizFragment == null) {
            mQuizFragment = new QuizFragment();
        }

        if (savedInstanceState == null) {
            updateFragments();
        } else if (QuizApplication.getInstance().getCastConnectionManager().isConnectedToReceiver()) {
            QuizApplication.getInstance().getCastConnectionManager()
                    .getGameManagerClient().setListener(new ManagerQuizListener());
        }
        
        // Runs on every creation, recreations included.
        AppRater.app_launched(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.main, menu);

        // Provider behind the cast button; returning false when it is missing means Android shows
        // no options menu at all.
        final MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(menu.findItem(
                R.id.media_route_menu_item));
        if (mediaRouteActionProvider == null) {
            Timber.w("mediaRouteActionProvider is null!");
            return false;
        }

        CastConnectionManager castConnectionManager = QuizApplication.getInstance()
                .getCastConnectionManager();
        // The selector decides which cast devices the button lists.
        mediaRouteActionProvider.setRouteSelector(castConnectionManager.getMediaRouteSelector());

        //Cargamos el menú dependiendo del estado del juego
        if (castConnectionManager.isConnectedToReceiver()) {
            GameManagerClient gameManagerClient = castConnectionManager.getGameManagerClient();
            GameManagerState gameState = gameManagerClient.getCurrentState();
            // The menu follows the state of the player this client last used; if the receiver
            // state has no such player, both items keep the visibility set in the menu XML.
            String playerId = gameManagerClient.getLastUsedPlayerId();
            PlayerInfo playerInfo = gameState.getPlayer(playerId);

            if (playerInfo != null) {
                MenuItem menuPausar = menu.findItem(R.id.item_pausar);
                MenuItem menuReanudar = menu.findItem(R.id.item_continuar);
                int estadoJuego = playerInfo.getPlayerState();

                // Worked cases: player playing and isJuegoMostrandoInfo true shows only Pause;
                // playing and paused shows only Resume; playing otherwise, or any non-playing
                // player state, hides both. isJuegoMostrandoInfo is checked first, so if both
                // flags were true Pause would win.
                if (estadoJuego == GameManagerClient.PLAYER_STATE_PLAYING) {
                    if(QuizApplication.getInstance().isJuegoMostrandoInfo()){
                        menuReanudar.setVisible(false);
                        menuPausar.setVisible(true);
                    } else if(QuizApplication.getInstance().isJuegoPausado()){
                        menuReanudar.setVisible(true);
                        menuPausar.setVisible(false);
                    } else {
                        menuReanudar.setVisible(false);
                        menuPausar.setVisible(false);
                    }
                } else {
                    menuReanudar.setVisible(false);
                    menuPausar.setVisible(false);
                }
            }
        }
        // True makes Android display the inflated menu.
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the two game items are handled here; other items, such as the cast route item, go
        // to the superclass.
        switch(item.getItemId()) {
            case R.id.item_pausar:
                pausarJuego();
                return true;
            case R.id.item_continuar:
                reanudarJuego();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends a PAUSAR action with a null payload as a game request; the reply is only logged. The
     * menu changes later, when a state change reaches onStateChanged and the menu is invalidated.
     */
    public void pausarJuego() {
        Timber.i("pausarJuego: ");
        CastConnectionManager castConnectionManager = QuizApplication.getInstance().getCastConnectionManager();

        if(castConnectionManager.isConnectedToReceiver()){
            GameManagerClient gameManagerClient = castConnectionManager.getGameManagerClient();

            Accion accion = new Accion(null, ACCION_PAUSAR);
            Gson gson = QuizApplication.getInstance().getParser();
            String json = gson.toJson(accion);

            JSONObject mensaje;
            try{
                Timber.d(json);
                // Re-parsing Gson output as JSONObject can throw; then the error is logged and
                // nothing is sent.
                mensaje = new JSONObject(json);

                    /* Enviar al receiver */
                Timber.d("Enviamos petición de pausar el juego.");
                // A request, unlike sendGameMessage, gets a reply delivered to the callback.
                gameManagerClient.sendGameRequest(mensaje).setResultCallback(
                        new ResultCallback<GameManagerClient.GameManagerResult>() {
                            @Override
                            public void onResult(GameManagerClient.GameManagerResult result) {
                                Timber.i("onResult: " + result.getExtraMessageData());
                            }
                        });
            } catch(JSONException e){
                Timber.e("Error en el parser Gson");
            }

        } else {
            Timber.e("No estamos conectados al chromecast");
        }
    }
    
    /**
     * Same flow as pausarJuego with the INICIAR action; the reply is only logged, and any visible
     * change arrives through a later state change.
     */
    public void reanudarJuego() {
        Timber.i("reanudarJuego: ");
        CastConnectionManager castConnectionManager = QuizApplication.getInstance().getCastConnectionManager();

        if(castConnectionManager.isConnectedToReceiver()){
            GameManagerClient gameManagerClient = castConnectionManager.getGameManagerClient();

            Accion accion = new Accion(null, ACCION_INICIAR);
            Gson gson = QuizApplication.getInstance().getParser();
            String json = gson.toJson(accion);

            JSONObject mensaje;
            try{
                Timber.d(json);
                mensaje = new JSONObject(json);

                    /* Enviar al receiver */
                Timber.d("Enviamos petición de reanudar el juego.");
                gameManagerClient.sendGameRequest(mensaje).setResultCallback(new ResultCallback<GameManagerClient.GameManagerResult>() {
                    @Override
                    public void onResult(GameManagerClient.GameManagerResult result) {
                        Timber.i("onResult: " + result.getExtraMessageData());
                    }
                });
            } catch(JSONException e){
                Timber.e("Error en el parser Gson");
            }

        } else {
            Timber.e("No estamos conectados al chromecast");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change only recreates the activity: the player stays in the game, and
        // the new activity takes the receiver's listener over in onCreate.
        if (!isChangingConfigurations()) {
            // Leaving the game happens only when the activity is really going away, such as when
            // it finishes.
            QuizApplication.getInstance().salirPartida();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CastConnectionManager castConnectionManager = QuizApplication.getInstance().getCastConnectionManager();
        // Scanning and observation are tied to the foreground: with the matching calls in onPause,
        // update runs only between onResume and onPause.
        castConnectionManager.startScan();
        castConnectionManager.addObserver(this);
    }

    @Override
    protected void onPause() {
        CastConnectionManager castConnectionManager = QuizApplication.getInstance().getCastConnectionManager();
        // Stopped before super.onPause, so no connection update arrives while the activity is
        // pausing.
        castConnectionManager.stopScan();
        castConnectionManager.deleteObserver(this);
        super.onPause();
    }

    /**
     * Connection update
     */
    @Override
    public void update(Observable o, Object arg) {
        Timber.i("update: ");
        CastConnectionManager castConnectionManager = QuizApplication.getInstance().getCastConnectionManager();
        GameManagerClient gameManagerClient = castConnectionManager.getGameManagerClient();

        // Once a controllable player is connected, later updates skip the request and only refresh
        // state, menu and fragments.
        if (castConnectionManager.isConnectedToReceiver()
                && gameManagerClient.getCurrentState().getConnectedControllablePlayers().size() == 0) {
            // Null means no extra data is sent with the request.
            gameManagerClient.sendPlayerAvailableRequest(null).setResultCallback(
                    new ResultCallback<GameManagerClient.GameManagerResult>() {
                        @Override
                        public void onResult(GameManagerClient.GameManagerResult result) {
                            if (!result.getStatus().isSuccess()) {
                                QuizApplication.getInstance().getCastConnectionManager()
                                        .disconnectFromReceiver(false);
                                showErrorDialog(result.getStatus().getStatusMessage());
                            }

                            // Runs after the reply, so a failed request that disconnected shows
                            // the connection fragment, and a success shows QuizFragment.
                            updateFragments();
                        }
                    });
        }
        
        // The same value onStateChanged sets when a game ends.
        QuizApplication.getInstance().setEstadoJuego(QuizApplication.JUEGO_TERMINADO);
        
        // Actualiza la barra de Chromecast
        supportInvalidateOptionsMenu();
        // Also runs at once, so the screen follows the connection before any reply arrives.
        updateFragments();
    }

    /**
     * UI logic.
     * Private methods
     */
    private void showErrorDialog(final String errorMessage) {
        // Checked when the method is called; a dialog needs a live window to attach to.
        if (!isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Built with the activity as context, so it belongs to this activity's window.
                    AlertDialog errorDialog = new AlertDialog.Builder(QuizActivity.this).create();
                    errorDialog.setTitle(getString(R.string.game_connection_error_message));
                    errorDialog.setMessage(errorMessage);
                    errorDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                                          getString(R.string.game_dialog_ok_button_text),
                                          new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  dialog.dismiss();
                                              }
                                          });
                    errorDialog.show();
                }
            });
        }
    }

    /**
     * Cambiar fragmento, dependiendo de la conexión con el receiver
     */
    private void updateFragments() {
        // No fragment is replaced while the activity is being recreated, finishing or destroyed.
        if (isChangingConfigurations() || isFinishing() || isDestroyed()) {
            //Do Nothing
        } else {
            Timber.i("updateFragments");
            Fragment fragment;
            
            // Vemos si estamos conectados al recever
            boolean isConnectedToReceiver = QuizApplication.getInstance()
                    .getCastConnectionManager().isConnectedToReceiver();
            if (isConnectedToReceiver) {
                // Ponemos el fragmento
                fragment = mQuizFragment;
                // Each call attaches a fresh ManagerQuizListener, replacing whatever listener the
                // client had.
                QuizApplication.getInstance()
                        .getCastConnectionManager()
                        .getGameManagerClient().setListener(new ManagerQuizListener());
            } else {
                fragment = mCastConnectionFragment;
            }

            // commitAllowingStateLoss lets receiver callbacks switch screens after
            // onSaveInstanceState without an IllegalStateException; the change may then be lost
            // when state is restored.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Stores the player's name and sends a ready request with that name and a fixed avatar
     * "avatar3". The reply's extra data drives configMaster, which chooses the next fragment; a
     * failed reply shows the error dialog instead.
     */
    @Override
    public void setJugador(Jugador jugador) {
        // jugador must be non-null here; the name is stored first so reiniciarPartida can rebuild
        // the player later.
        Timber.d("setJugador->" + jugador.getNombre());
        QuizApplication.getInstance().setNombreJugador(jugador.getNombre());
        CastConnectionManager castConnectionManager = QuizApplication.getInstance()
                .getCastConnectionManager();


        if (castConnectionManager.isConnectedToReceiver()) {
            GameManagerClient gameManagerClient = castConnectionManager.getGameManagerClient();
            JSONObject message = new JSONObject();
            try {
                // A JSONException from put is only logged; the message is still sent with whatever
                // keys were added.
                message.put("nombre", QuizApplication.getInstance().getNombreJugador());
                message.put("avatar", "avatar3");
            } catch (JSONException e) {
                Timber.e("Error parseo JSON");
            }

            /* Enviar al receiver */
            String playerId = gameManagerClient.getLastUsedPlayerId();

            // Uses the client's last used player id, the same id onCreateOptionsMenu reads state
            // for.
            gameManagerClient.sendPlayerReadyRequest(playerId, message).setResultCallback(
                    new ResultCallback<GameManagerClient.GameManagerResult>() {
                        @Override
                        public void onResult(GameManagerClient.GameManagerResult result) {
                            JSONObject datosMaster = result.getExtraMessageData();
                            // A refused request, or a reply without master data, leaves the name
                            // screen and shows the receiver's message.
                            if (!result.getStatus().isSuccess() || datosMaster == null) {
                                showErrorDialog(result.getStatus().getStatusMessage());
                                return;
                            }
                            Timber.i("onResult: " + datosMaster.toString());
                            configMaster(datosMaster);

                        }
                    });
        } else {
            Timber.e("No estamos conectados al chromecast");
        }

    }

    /**
     * Replaces the container fragment without the transition updateFragments uses;
     * commitAllowingStateLoss lets receiver callbacks call it after state is saved.
     */
    public void setFragment(Fragment fragment){
    getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commitAllowingStateLoss();
    }

    /**
     * Sends the configured game as a CREAR_PARTIDA message. sendGameMessage gets no reply, so the
     * waiting screen is shown at once without waiting for the receiver.
     */
    @Override
    public void setPartida(Partida partida) {
        Timber.d("setPartida");
        CastConnectionManager castConnectionManager = QuizApplication.getInstance().getCastConnectionManager();

        if(castConnectionManager.isConnectedToReceiver()){
            GameManagerClient gameManagerClient = castConnectionManager.getGameManagerClient();

            /* Enviar al receiver */

            Accion accion = new Accion(partida, ACCION_CREAR_PARTIDA);
            Gson gson = QuizApplication.getInstance().getParser();
            String json = gson.toJson(accion);

            /** Enviamos al receiver **/
            JSONObject mensaje = null;
            try{
                Timber.d(json);
                mensaje = new JSONObject(json);
            } catch(JSONException e){
                Timber.e("Error en el parser Gson");
            }

            Timber.d("Enviamos la partida configurada al receiver");
            gameManagerClient.sendGameMessage(mensaje);

            setFragment(new EsperaInicioFragment());

        } else {
            Timber.e("No estamos conectados al receiver");
        }
    }

    /**
     * Sends INICIAR_PARTIDA as a one-way message; the screen moves to EsperarPreguntaFragment only
     * when the JSON conversion succeeded, since both steps sit inside the try.
     */
    @Override
    public void iniciarPartida() {
        Timber.i("iniciarPartida: ");
        CastConnectionManager castConnectionManager = QuizApplication.getInstance().getCastConnectionManager();

        if(castConnectionManager.isConnectedToReceiver()){
            GameManagerClient gameManagerClient = castConnectionManager.getGameManagerClient();
            Accion accion = new Accion(null, ACCION_INICIAR_PARTIDA);
            Gson gson = QuizApplication.getInstance().getParser();
            String json = gson.toJson(accion);

            JSONObject mensaje;
            try{
                Timber.d(json);
                mensaje = new JSONObject(json);

                gameManagerClient.sendGameMessage(mensaje);
                //Cargar Fragmento de Espera de Pregunta
                setFragment(new EsperarPreguntaFragment());
            } catch (JSONException e){
                Timber.e("Error en el parser Gson");
            }
        } else {
            Timber.e("No estamos conectados al receiver");
        }
    }

    /**
     * Sends the chosen answer and its time as a RESPONDER message and changes no screen; the next
     * screen comes from onStateChanged or a new question. String.valueOf turns a null tiempo into
     * the text "null".
     */
    @Override
    public void responder(String idPregunta, String idRespuesta, Long tiempo) {
        QuizApplication app = QuizApplication.getInstance();
        CastConnectionManager castConnectionManager = app.getCastConnectionManager();
        if(castConnectionManager.isConnectedToReceiver()){
            GameManagerClient gameManagerClient = castConnectionManager.getGameManagerClient();
            RespuestaPregunta respuesta = new RespuestaPregunta(idPregunta, idRespuesta, String.valueOf(tiempo));
            Accion a = new Accion(respuesta, ACCION_RESPONDER);

            try{
                JSONObject mensaje = new JSONObject(app.getParser().toJson(a));

                gameManagerClient.sendGameMessage(mensaje);

            } catch (JSONException e){
                Timber.e("Error en el parseo");
            }
        } else {
            Timber.e("No estamos conectados al receiver");
        }
    }

    @Override
    public void usarComodin(final String idComodin, final ComodinCallbackResult comodinCallbackResult) {
        final QuizApplication app = QuizApplication.getInstance();
        CastConnectionManager castConnectionManager = app.getCastConnectionManager();


        // When disconnected, comodinCallbackResult is never called and the wildcard is not marked
        // as used.
        if(castConnectionManager.isConnectedToReceiver()){
            final GameManagerClient gameManagerClient = castConnectionManager.getGameManagerClient();
            RespuestaComodin respuesta = new RespuestaComodin(idComodin);
            Accion a = new Accion(respuesta, ACCION_COMODIN);
            try{
                JSONObject mensaje = new JSONObject(app.getParser().toJson(a));
                // A request is used instead of a message because the caller needs the receiver's
                // reply for this wildcard.
                ResultCallback<GameManagerClient.GameManagerResult> callback =
                        new ResultCallback<GameManagerClient.GameManagerResult>() {
                            @Override
                            public void onResult(GameManagerClient.GameManagerResult gameManagerResult) {

                                // The order is: give the result to the caller (a failed request
                                // may bring none), mark the wildcard as used in the application,
                                // then disable its button, but only if a PreguntaFragment is still
                                // on screen.
                                JSONObject result = gameManagerResult.getExtraMessageData();
                                if (result != null) {
                                    comodinCallbackResult.onResult(result);
                                }
                                // The callback's steps run on each reply, successful or not.
                                app.utilizarComoding(idComodin);
                                Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                                if(f instanceof PreguntaFragment){
                                    ((PreguntaFragment) f).disableBotonComodin(idComodin);
                                }
                            }
                        };
                gameManagerClient.sendGameRequest(mensaje).setResultCallback(callback);
            } catch (JSONException e){
                Timber.e("Error en el parseo");
            }
        } else {
            Timber.e("No estamos conectados al receiver");
        }
    }

    /**
     * Copies the parsed master data into the application and picks the next screen: the game
     * creation form for the master, otherwise the waiting screen.
     */
    private void configMaster(JSONObject jsonObject){
        // getMaster may return a partly filled object when a key is missing, so the setters below
        // can store null lists or avatar.
        DatosPartida master = getMaster(jsonObject);
        QuizApplication.getInstance().setMaster(master.isMaster());
        QuizApplication.getInstance().setModosJuego(master.getModosJuego());
        QuizApplication.getInstance().setCategorias(master.getCategorias());
        QuizApplication.getInstance().setComodines(master.getComodines());
        QuizApplication.getInstance().setAvatar(master.getAvatar());

        if (master.isMaster()){
            //Cargar Formulario
            setFragment(new CrearFragment());
        } else {
            Bundle bundle = new Bundle();
            EsperaFragment esperaFragment = new EsperaFragment();
            if(!master.isPartidaIniciada()){
                Timber.i("onGameMessageReceived: NO SOMOS MASTER");
                bundle.putString(EsperaFragment.INICIADA, "N");
            } else {
                // In the started case the waiting fragment receives INICIADA set to SI as its
                // argument.
                bundle.putString(EsperaFragment.INICIADA, SI);
                esperaFragment.setArguments(bundle);
            }
            //Cargar Espera
            setFragment(esperaFragment);
        }
    }

    /**
     * Builds DatosPartida from the master JSON. Game modes and categories are parsed only when the
     * master flag is set; wildcards and avatar always. Each array element is turned back into text
     * with toString and parsed by Gson into the model class. A JSONException stops parsing at that
     * point and returns what was filled so far: a missing comodines array, for example, leaves
     * both wildcards and avatar unset.
     */
    private DatosPartida getMaster(JSONObject jsonObject){
        DatosPartida datos = new DatosPartida();
        try{
            datos.setMaster(jsonObject.getString(MENSAJE_MASTER));
            datos.setPartidaIniciada(jsonObject.getString(MENSAJE_PARTIDAINICIADA));
            if(datos.isMaster()){
                Timber.i("onGameMessageReceived: SOMOS MASTER");
                List<ModoJuego> modosJuego = new ArrayList<>();
                // The array is looked up again on each pass; getJSONArray throws when the key is
                // absent, which ends the whole parse.
                for(int i = 0; i < jsonObject.getJSONArray(MENSAJE_MODOSJUEGO).length(); i++){
                    JSONObject modoJson =  jsonObject.getJSONArray(MENSAJE_MODOSJUEGO).getJSONObject(i);
                    modosJuego.add(QuizApplication.getInstance().getParser()
                            .fromJson(modoJson.toString(), ModoJuego.class));

                }

                datos.setModosJuego(modosJuego);

                List<Categoria> categorias = new ArrayList<>();
                for(int i = 0; i < jsonObject.getJSONArray(MENSAJE_CATEGORIAS).length(); i++){
                    JSONObject categoriaJson = jsonObject.getJSONArray(MENSAJE_CATEGORIAS).getJSONObject(i);
                    categorias.add(QuizApplication.getInstance().getParser()
                            .fromJson(categoriaJson.toString(), Categoria.class));

                }
                datos.setCategorias(categorias);

            }
            List<Comodin> comodines = new ArrayList<>();
            for(int i = 0; i < jsonObject.getJSONArray(MENSAJE_COMODINES).length(); i++){
                JSONObject comodinJson = jsonObject.getJSONArray(MENSAJE_COMODINES).getJSONObject(i);
                comodines.add(QuizApplication.getInstance().getParser()
                        .fromJson(comodinJson.toString(), Comodin.class));

            }
            datos.setComodines(comodines);
            datos.setAvatar(jsonObject.getString(MENSAJE_AVATAR));
        } catch (JSONException e){
            Timber.e("getMaster: error al parsear", e);
        }
        return datos;
    }

    /**
     * Sends a restart request. On any reply, successful or not, a Jugador is rebuilt from the
     * stored name and passed to setJugador, which sends a new ready request and lets configMaster
     * choose the screen again.
     */
    @Override
    public void reiniciarPartida() {
        Timber.i("reiniciarPartida: ");
        CastConnectionManager castConnectionManager = QuizApplication.getInstance().getCastConnectionManager();

        if(castConnectionManager.isConnectedToReceiver()) {
            GameManagerClient gameManagerClient = castConnectionManager.getGameManagerClient();

            Accion accion = new Accion(null, ACCION_REINICIAR_PARTIDA);
            Gson gson = QuizApplication.getInstance().getParser();
            String json = gson.toJson(accion);

            JSONObject mensaje;
            try {
                Timber.d(json);
                mensaje = new JSONObject(json);

                /* Enviar al receiver */
                gameManagerClient.sendGameRequest(mensaje).setResultCallback(
                        new ResultCallback<GameManagerClient.GameManagerResult>() {
                            @Override
                            public void onResult(GameManagerClient.GameManagerResult result) {
                                Log.d(TAG, "El servidor contesta el reinicio");
                                Jugador jugador = new Jugador();
                                jugador.setNombre(QuizApplication.getInstance().getNombreJugador());
                                setJugador(jugador);
                            }
                        });
            } catch (JSONException e) {
                Timber.e("Error en el parser Gson");
            }

        } else {
            Timber.e("No estamos conectados al receiver");
        }
    }

    /**
     * Flattens a question into fragment arguments: its id plus two parallel lists in the order of
     * getRespuestas, so index i of the id list matches index i of the text list. Example: answers
     * r1 "Red" and r2 "Blue" give ID_RESPUESTAS [r1, r2] and TXT_RESPUESTAS [Red, Blue].
     */
    private Bundle getBundle(Pregunta pregunta) {
        Bundle args = new Bundle();
        args.putString(PreguntaFragment.ID_PREGUNTA, pregunta.getId());
        ArrayList<String> idRespuestas = new ArrayList<String>();
        ArrayList<String> txtRespuestas = new ArrayList<String>();
        for (Respuesta r: pregunta.getRespuestas()) {
            idRespuestas.add(r.getId());
            txtRespuestas.add(r.getTexto());
        }
        args.putStringArrayList(PreguntaFragment.ID_RESPUESTAS, idRespuestas);
        args.putStringArrayList(PreguntaFragment.TXT_RESPUESTAS, txtRespuestas);
        return args;
    }

    /**
     * Only delegates to the superclass.
     */
    @Override public boolean isDestroyed(){
        return super.isDestroyed();
    }

    /**
     *Listener to handle game messages sent from the receiver.
     */
    private class ManagerQuizListener implements GameManagerClient.Listener {
        /**
         * Acts only when the gameplay state changed and at least one controllable player is
         * connected, and only the first such player's state is checked. A PAUSED state stores
         * JUEGO_PAUSED, and the invalidated menu then shows Resume. SHOWING_INFO_SCREEN tells an
         * on-screen PreguntaFragment that time is up; RUNNING shows the waiting screen; LOADING
         * shows the restart screen. The menu is invalidated on every call, even when nothing else
         * changed.
         */
        @Override
        public void onStateChanged(final GameManagerState newState, GameManagerState previousState) {
            Timber.i("onStateChanged: " + previousState.getGameplayState() + " - " + newState.getGameplayState());
            if (newState.hasGameplayStateChanged(previousState) && !newState.getConnectedControllablePlayers().isEmpty()) {
                if(newState.getConnectedControllablePlayers().get(0).getPlayerState() == GameManagerClient.PLAYER_STATE_PLAYING){
                    // Gameplay state is mapped to the app's estadoJuego; any other gameplay state
                    // leaves estadoJuego unchanged.
                    if(newState.getGameplayState() == GameManagerClient.GAMEPLAY_STATE_SHOWING_INFO_SCREEN){
                        // Preguntar

                        QuizApplication.getInstance().setEstadoJuego(QuizApplication.JUEGO_SHOW_INFO);
                        // Only the fragment currently in the container is told; if another screen
                        // is showing, nothing is called.
                        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                        if(f instanceof PreguntaFragment){
                            ((PreguntaFragment) f).tiempoCumplido();                        }

                    } else if(newState.getGameplayState() == GameManagerClient.GAMEPLAY_STATE_RUNNING){
                        // Mostrando solución
                        QuizApplication.getInstance().setEstadoJuego(QuizApplication.JUEGO_PLAYING);
                        setFragment(new EsperarPreguntaFragment());
                    } else if(newState.getGameplayState() == GameManagerClient.GAMEPLAY_STATE_PAUSED){
                        //Mostrando Informe
                        QuizApplication.getInstance().setEstadoJuego(QuizApplication.JUEGO_PAUSED);
                    } else if(newState.getGameplayState() == GameManagerClient.GAMEPLAY_STATE_LOADING){
                        //Fin de la partida
                        QuizApplication.getInstance().setEstadoJuego(QuizApplication.JUEGO_TERMINADO);
                        setFragment(new ReiniciarFragment());
                    }
                }
            }

            // Invalidate the menu on the action bar
            // Este se llama cuando se cambia el estado del juego
            supportInvalidateOptionsMenu();
        }

        /**
         * Messages without the action key are ignored, as are action values other than the two
         * handled. A PREGUNTAR message carries the question under "pregunta", read as a string and
         * parsed by Gson into a new PreguntaFragment. A MASTER message stores only the master
         * flag, modes and categories, not wildcards or avatar, and does not change the screen.
         */
        @Override
        public void onGameMessageReceived(String senderPlayerId, JSONObject json) {
            Timber.i("onGameMessageReceived");
            Timber.d("json: " + json.toString());
            if (json.has(MENSAJE_ACCION)) {
                try {
                    String accion = json.getString(MENSAJE_ACCION);
                    if (SENDER_PREGUNTA.equals(accion)) {
                        Timber.i("onGameMessageReceived: RECIBIMOS LA PREGUNTA");
                        String pregunta = json.getString("pregunta");
                        Pregunta pregunta_parseada = QuizApplication.getInstance().getParser().fromJson(pregunta, Pregunta.class);
                        // Builds the arguments before the fragment is created, so PreguntaFragment
                        // has its question data from the start.
                        Bundle args = getBundle(pregunta_parseada);
                        PreguntaFragment pf = new PreguntaFragment();
                        pf.setArguments(args);
                        setFragment(pf);
                    } else if (SENDER_MASTER.equals(accion)) {
                        Timber.i("onGameMessageReceived: Recibimos el master");
                        // getJSONObject throws when the nested key is absent; the exception is
                        // caught below and only logged.
                        DatosPartida datosMaster = getMaster(json.getJSONObject(CAB_MASTER));
                        QuizApplication.getInstance().setMaster(datosMaster.isMaster());
                        QuizApplication.getInstance().setModosJuego(datosMaster.getModosJuego());
                        QuizApplication.getInstance().setCategorias(datosMaster.getCategorias());
                    }
                } catch (JSONException e) {
                    Timber.e("onGameMessageReceived: ", e);
                }
            }
        }
    }
}
