/*
 * Process-wide singleton that holds the shared services and the game session state. onCreate
 * builds the Cast connection manager, the Gson parser, the Volley queue and an SVG-capable Glide
 * builder, and getInstance exposes them. Player name, server URL and server version are read from
 * private preferences at start, and their setters write them back synchronously. The master flag,
 * avatar, game modes, categories, jokers and game state live only in memory. getInstance returns
 * null until onCreate has run, so the request classes depend on the application being created
 * first.
 */
package es.solreren.quiz4tv;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.PictureDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.cast.games.GameManagerClient;
import com.google.gson.Gson;

import es.solreren.quiz4tv.modelo.Categoria;
import es.solreren.quiz4tv.modelo.Comodin;
import es.solreren.quiz4tv.modelo.ModoJuego;
import es.solreren.quiz4tv.util.svg.GlideApp;
import es.solreren.quiz4tv.util.svg.SvgSoftwareLayerSetter;

import java.util.List;
import java.util.regex.Pattern;

import timber.log.Timber;

public class QuizApplication extends Application implements CastConnectionManager.CastAppIdProvider {

    /**
     * Game states stored in estadoJuego. Only PAUSED, PLAYING and SHOW_INFO have query methods,
     * and NOT_STARTED is both the start value and the value salirPartida restores.
     */
    public static final int JUEGO_NOT_STARTED = 0;
    public static final int JUEGO_PAUSED = 1;
    public static final int JUEGO_PLAYING = 2;
    public static final int JUEGO_SHOW_INFO = 3;
    public static final int JUEGO_TERMINADO = 4;

    private static final String TAG = "QuizApplication";
    /**
     * Preference keys for the three values that survive restarts; their getters return null until
     * a value is first stored.
     */
    private static final String NOMBRE_JUGADOR = "NOMBRE_JUGADOR";
    private static final String URL_SERVIDOR = "URL_SERVIDOR";
    private static final String VERSION_SERVIDOR = "VERSION_SERVIDOR";
    /**
     * Set in onCreate and read through getInstance, so it is null before the application is
     * created.
     */
    private static QuizApplication sInstance;

    private RequestBuilder<PictureDrawable> requestBuilder;
    private SharedPreferences prefs;
    private CastConnectionManager mCastConnectionManager;
    private RequestQueue mRequestQueue;
    private Gson parser;

    private boolean master;                 // Jugador que hace de master
    private String nombreJugador;           // Nombre introducido por el usuario
    private String avatar;                  // Nombre del avatar
    private String urlServidor;             // URL al servidor
    private String versionServidor;         // Versión del servicio elegido
    /**
     * The setters store these lists as given, without copying, so changes made by a caller or by
     * utilizarComoding are seen by every reader; each list stays null until it is set.
     */
    private List<ModoJuego> modosJuego;
    private List<Categoria> categorias;
    private List<Comodin> comodines;
    private int estadoJuego;                // Pause, playing...

    /**
     * Reutilizar este Singleton para obtener RequestBuilder con el que cargar las imágenes
     *
     * @return RequestBuilder compartido para cargar imágenes SVG
     */
    public RequestBuilder getRequestBuilder() {
        // The builder is created once in initializeGlide, so every caller shares its fitCenter,
        // error drawable, cross-fade and SVG listener settings.
        return requestBuilder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is published first so that anything constructed below can already reach it
        // through getInstance.
        QuizApplication.sInstance = this;
        // This object is passed both as the Context and as the CastAppIdProvider, which supplies
        // the receiver id through getCastAppId.
        this.mCastConnectionManager = new CastConnectionManager(this, this);
        this.parser = new Gson();
        this.master = false;
        this.estadoJuego = JUEGO_NOT_STARTED;
        this.mRequestQueue = Volley.newRequestQueue(this);
        this.prefs = getSharedPreferences("es.solreren.quiz4tv", MODE_PRIVATE);
        // Missing keys yield null, so on a first run there is no player name, server URL or server
        // version.
        this.nombreJugador = prefs.getString(NOMBRE_JUGADOR, null);
        this.urlServidor = prefs.getString(URL_SERVIDOR, null);
        this.versionServidor = prefs.getString(VERSION_SERVIDOR, null);

        initializeGlide();

        Timber.tag(TAG);
        Timber.i("onCreate");
    }

    /**
     * This creates a glide "engine" with svg support
     */
    private void initializeGlide() {
        // Loading as PictureDrawable lets SVG images be drawn; SvgSoftwareLayerSetter is attached
        // as listener, and ic_comodin is shown when a load fails.
        requestBuilder = GlideApp.with(this)
                .as(PictureDrawable.class)
                .fitCenter()
                .error(R.drawable.ic_comodin)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new SvgSoftwareLayerSetter());
    }

    public static QuizApplication getInstance() {
        return sInstance;
    }

    public CastConnectionManager getCastConnectionManager() {
        return mCastConnectionManager;
    }

    @Override
    public String getCastAppId() {
        // Read from resources on each call rather than cached.
        return getResources().getString(R.string.app_id);
    }

    public String getNombreJugador() {
        return nombreJugador;
    }

    public void setNombreJugador(String nombreJugador) {
        this.nombreJugador = nombreJugador;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(NOMBRE_JUGADOR, this.nombreJugador);
        // commit writes synchronously on the calling thread and its boolean result is ignored, so
        // a failed write only shows when the next start reads the old value.
        editor.commit();
    }

    public String getUrlServidor() {
        return urlServidor;
    }

    public void setUrlServidor(String urlServidor) {
        this.urlServidor = urlServidor;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(URL_SERVIDOR, this.urlServidor);
        // Same synchronous write as setNombreJugador; getUrlAvatar builds its address from this
        // URL.
        editor.commit();
    }

    public String getVersionServidor() {
        return versionServidor;
    }

    public void setVersionServidor(String versionServidor) {
        this.versionServidor = versionServidor;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(VERSION_SERVIDOR, this.versionServidor);
        editor.commit();
    }

    public Gson getParser() {
        return parser;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public List<ModoJuego> getModosJuego() {
        return modosJuego;
    }

    public void setModosJuego(List<ModoJuego> modosJuego) {
        this.modosJuego = modosJuego;
    }

    public List<Categoria> getCategorias() {
        return categorias;
    }

    public void setCategorias(List<Categoria> categorias) {
        this.categorias = categorias;
    }

    public List<Comodin> getComodines() {
        return comodines;
    }

    public void setComodines(List<Comodin> comodines) {
        this.comodines = comodines;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUrlAvatar() {
        // Built from the current URL and avatar with no checks; a null field is concatenated as
        // the text "null". With server URL S and avatar a, the result is
        // S/tvclient/img/avatares/a.svg.
        return urlServidor + "/tvclient/img/avatares/" + avatar + ".svg";
    }

    /**
     * Método para decrementar comodín
     *
     * @param id Comodín a decrementar
     */
    public void utilizarComoding(String id) {
        // Requires setComodines to have been called, since comodines starts null. Every joker
        // whose id matches is decremented, not just the first one.
        for (Comodin comodin : comodines) {

            if (comodin.getId().equals(id)) {
                // The decrement floors at zero: a quantity of 2 becomes 1, and 0 stays 0.
                comodin.setCantidad(comodin.getCantidad() > 0 ? (comodin.getCantidad() - 1) : 0);
            }

        }
    }

    public boolean isJuegoPausado() {
        return this.estadoJuego == QuizApplication.JUEGO_PAUSED;
    }

    public boolean isJuegoCorriendo() {
        return this.estadoJuego == QuizApplication.JUEGO_PLAYING;
    }

    public boolean isJuegoMostrandoInfo() {
        return this.estadoJuego == QuizApplication.JUEGO_SHOW_INFO;
    }

    public void setEstadoJuego(int estadoJuego) {
        // No range check is made; a value outside the constants makes all three state queries
        // return false.
        this.estadoJuego = estadoJuego;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Adding the request is what starts it; its listeners run later, when Volley delivers the
        // result.
        mRequestQueue.add(req);
    }

    /**
     * Busca una conexión de red disponible
     * REQUIERE PERMISOS DE RED (ACCESS_NETWORK_STATE)
     *
     * @return <b>True</b> si hay conexión de red<br><b>False</b> si no la hay
     */
    public boolean hayConexion() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // With no active network the info is null, which counts as no connection.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Comprueba que esté activo el interfaz de wifi y que tenga señal
     * REQUIERE PERMISOS DE RED (ACCESS_NETWORK_STATE)
     *
     * @return <b>True</b> si hay red WiFi disponible<br><b>False</b> si no está activo y/o tiene señal
     */
    public boolean hayWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // Only the active network is checked, so WiFi that is on but not the active network gives
        // false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() &&
                activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;

    }

    /**
     * Compara la versión mayor de la aplicación con la del servidor
     *
     * @param version del servidor central
     * @return <b>True</b> si es compatible. <b>False</b> en otro caso
     */
    public boolean esCompatible(String version) {
        // Pattern.quote is needed because split takes a regex, where a bare dot matches any
        // character. Only the major parts are compared: app 0.10.1 against server 0.12.0 compares
        // 0 with 0 and is compatible, while against 1.0 it is not.
        String[] thisArray = BuildConfig.VERSION_NAME.split(Pattern.quote("."));
        // A version with no dot yields a one-element array, so the whole string is compared as the
        // major part; a null version throws NullPointerException.
        String[] thatArray = version.split(Pattern.quote("."));

        return thisArray[0].equals(thatArray[0]);
    }

    public void salirPartida() {
        Timber.i("salirPartida: ");

        // The state is reset before the receiver is notified, so it ends as NOT_STARTED even if
        // the message fails.
        QuizApplication.getInstance().setEstadoJuego(QuizApplication.JUEGO_NOT_STARTED);
        GameManagerClient gameManagerClient =
                QuizApplication.getInstance().getCastConnectionManager().getGameManagerClient();

        // With no GameManagerClient there is nothing to notify, and only the local state changes.
        if (gameManagerClient != null) {
            Timber.i("salirPartida: Indicamos al receiver la salida");

            try {
                // The player's last used id tells the receiver who is leaving; an
                // IllegalStateException from the send is logged and swallowed, so leaving always
                // completes.
                gameManagerClient.sendPlayerQuitRequest(gameManagerClient.getLastUsedPlayerId(), null);
            } catch (IllegalStateException ignored) {
                Timber.e("Error controlado");
            } finally {
                // Placed in finally so the listener is removed whether or not the quit request was
                // sent.
                gameManagerClient.setListener(null);
            }

        }

    }

}
