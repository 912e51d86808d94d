/*
 * Presents one quiz question's four answer buttons and the wildcard buttons, and reports the
 * player's choice to the host. Answer ids and texts come from the fragment arguments, while the
 * avatar URL and wildcard counts come from QuizApplication. Picking an answer measures the
 * milliseconds since the view was created and sends the question id, answer id and time through
 * RespuestaListener. It then disables every button and hides the ones not chosen. A wildcard press
 * goes to the host with this fragment as the ComodinCallbackResult, and onResult hides the answers
 * listed in the reply; tiempoCumplido locks the answers and wildcards.
 */
package es.solreren.quiz4tv.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import es.solreren.quiz4tv.QuizApplication;
import es.solreren.quiz4tv.R;
import es.solreren.quiz4tv.modelo.Comodin;
import es.solreren.quiz4tv.modelo.Respuesta;
import es.solreren.quiz4tv.modelo.RespuestaUsoComodin;
import es.solreren.quiz4tv.util.ComodinCallbackResult;
import es.solreren.quiz4tv.util.ComodinType;
import es.solreren.quiz4tv.widget.BotonRespuesta;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class PreguntaFragment extends Fragment implements ComodinCallbackResult {

    private static final String TAG = "PreguntaFragment";
    /**
     * Only a capacity hint: the view always wires the four buttons btResp1 to btResp4 from indexes
     * 0 to 3 of both argument lists, so each list needs at least four entries.
     */
    private static final int NUM_PREGUNTAS = 4;
    private static final int DURACION_EFECTO_BOTON = 700;
    /**
     * Alpha applied to disabled wildcard buttons and to the prohibited marker.
     */
    private static final float OPACIDAD_COMODIN = 0.4f;
    private List<BotonRespuesta> botones;

    public static final String ID_PREGUNTA = "ID_PREGUNTA";
    public static final String ID_RESPUESTAS = "ID_RESPUESTAS";
    public static final String TXT_RESPUESTAS = "TXT_RESPUESTAS";

    /**
     * Maps a wildcard id from QuizApplication's Comodin list to its ComodinType, which supplies
     * the ids of the button, counter and marker views.
     */
    private Map<String, ComodinType> comodines;

    // Almacenamos el id de la pregunta
    private String idPregunta;

    private ImageView ivAvatar;

    private Date inicio;
    private Date fin;

    // Creamos un objeto RespuestaListener para poder enviar la respuesta al activity contenedor
    private RespuestaListener mCallback;

    public PreguntaFragment() {
        // The map is created here and filled in onCreate, so it is populated before onCreateView
        // calls mostrarComodines.
        comodines = new HashMap<>();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.tag(TAG);
        // Only these three types are registered. A Comodin with any other id maps to null and is
        // skipped by both updateComodin and disableBotonComodin.
        comodines.put(ComodinType.FIFTYPERCENT.getId(), ComodinType.FIFTYPERCENT);
        comodines.put(ComodinType.NEXT.getId(), ComodinType.NEXT);
        comodines.put(ComodinType.RAYO.getId(), ComodinType.RAYO);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {

        View view = inflater.inflate(R.layout.pregunta_fragment, container, false);

        ivAvatar = view.findViewById(R.id.ivAvatar);

        // Start of the answer timing. It is set on every view creation, so a recreated view
        // restarts the count.
        inicio = new Date();

        obtenerAvatar();

        mostrarBotonesRespueta(view);

        mostrarComodines(view);

        return view;
    }

    private void mostrarComodines(View view) {
        if (!QuizApplication.getInstance().getComodines().isEmpty()) {
            for (Comodin comodin : QuizApplication.getInstance().getComodines()) {
                ComodinType tipoComodin = comodines.get(comodin.getId());
                updateComodin(view, tipoComodin, comodin.getCantidad());
            }
        }
    }

    private void usarComodin(ComodinType comodin) {
        // The host performs the wildcard request and later delivers the reply to onResult on this
        // fragment.
        mCallback.usarComodin(comodin.getId(), this);
    }

    public void disableBotonComodin(String tipoComodin) {
        final ComodinType comodin = comodines.get(tipoComodin);
        if(comodin != null) {
            // Looks the button up through getView(), so this needs the fragment's view to exist.
            // Removing the listener keeps a faded but still visible button from firing again.
            ImageButton btComodin = getView().findViewById(comodin.getIdBoton());
            btComodin.setAlpha(OPACIDAD_COMODIN);
            btComodin.setOnClickListener(null);
        }
    }

    public void disableBotonesComodin() {
        if (!QuizApplication.getInstance().getComodines().isEmpty()) {
            for (Comodin comodin : QuizApplication.getInstance().getComodines()) {
                disableBotonComodin(comodin.getId());
            }
        }
    }

    private void updateComodin(View view, final ComodinType comodinType, int cantidad) {
        if (comodinType != null) {

            ImageButton btComodin = view.findViewById(comodinType.getIdBoton());

            TextView contador = view.findViewById(comodinType.getIdContador());

            ImageView prohibido = view.findViewById(comodinType.getIdProhibido());

            // A positive count shows the number and an active button. Zero or less hides both and
            // shows the faded prohibited marker; for example, a count of 2 shows "2", while 0
            // shows only the marker.
            if (cantidad > 0) {
                contador.setText(String.valueOf(cantidad));
                contador.setVisibility(View.VISIBLE);
                prohibido.setVisibility(View.INVISIBLE);
                btComodin.setVisibility(View.VISIBLE);
                btComodin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Timber.d("Usamos el comodin " + comodinType.getId());
                        PreguntaFragment.this.usarComodin(comodinType);
                    }
                });
            } else {
                contador.setVisibility(View.INVISIBLE);
                prohibido.setVisibility(View.VISIBLE);
                prohibido.setAlpha(OPACIDAD_COMODIN);
                btComodin.setVisibility(View.INVISIBLE);
                btComodin.setOnClickListener(null);
            }
        }
    }

    private void obtenerAvatar() {
        // Obtenemos la foto del avatar y la mostramos en el ImageView
        Uri uri = Uri.parse(QuizApplication.getInstance().getUrlAvatar());
        QuizApplication.getInstance().getRequestBuilder().load(uri).into(ivAvatar);
    }

    private void mostrarBotonesRespueta(View view) {
        // Obtenemos los datos enviados en los argumentos del fragment
        Bundle bundle = this.getArguments();
        idPregunta = bundle.getString(ID_PREGUNTA);
        List<String> idRespuestas = bundle.getStringArrayList(ID_RESPUESTAS);
        List<String> txtRespuestas = bundle.getStringArrayList(TXT_RESPUESTAS);

        // If any of the three arguments is missing, no answer button is wired and botones stays
        // null.
        if (idPregunta != null && idRespuestas != null && txtRespuestas != null) {

            botones = new ArrayList<>(NUM_PREGUNTAS);
            // Mostramos los botones con las distintas respuestas posibles
            BotonRespuesta btResp1 = view.findViewById(R.id.btResp1);
            btResp1.setIdRespuesta(idRespuestas.get(0));
            btResp1.setText(txtRespuestas.get(0));
            btResp1.setOnClickListener(new ElegirPregunta());
            botones.add(btResp1);

            BotonRespuesta btResp2 = view.findViewById(R.id.btResp2);
            btResp2.setIdRespuesta(idRespuestas.get(1));
            btResp2.setText(txtRespuestas.get(1));
            btResp2.setOnClickListener(new ElegirPregunta());
            botones.add(btResp2);

            BotonRespuesta btResp3 = view.findViewById(R.id.btResp3);
            btResp3.setIdRespuesta(idRespuestas.get(2));
            btResp3.setText(txtRespuestas.get(2));
            btResp3.setOnClickListener(new ElegirPregunta());
            botones.add(btResp3);

            BotonRespuesta btResp4 = view.findViewById(R.id.btResp4);
            btResp4.setIdRespuesta(idRespuestas.get(3));
            btResp4.setText(txtRespuestas.get(3));
            btResp4.setOnClickListener(new ElegirPregunta());
            botones.add(btResp4);

        }

    }

    @Override
    public void onResult(JSONObject body) {
        Timber.d("Respuesta uso del comodin: " + body.toString());
        // The reply is serialized back to text and parsed with the application's parser. Buttons
        // are hidden only when the reply says the wildcard was used and includes a list of answers
        // to remove.
        RespuestaUsoComodin respuestaComodin = QuizApplication.getInstance().getParser().fromJson(body.toString(), RespuestaUsoComodin.class);
        if (respuestaComodin.isComodinUtilizado() && respuestaComodin.getRespuestasEliminar() != null) {
            for (Respuesta respuesta : respuestaComodin.getRespuestasEliminar()) {
                eliminarBotonRespuesta(respuesta.getId());
            }
        }
    }

    /**
     * Every button is disabled, including the chosen one, so a second answer cannot be sent.
     * Unchosen buttons are also hidden and given the TakingOff animation for DURACION_EFECTO_BOTON
     * ms.
     */
    private void eliminarBotonesRespuetasNoSeleccionados() {
        for (BotonRespuesta boton : botones) {
            boton.setEnabled(false);
            if (!boton.isSeleccionado()) {
                boton.setVisibility(View.INVISIBLE);
                YoYo.with(Techniques.TakingOff)
                        .duration(DURACION_EFECTO_BOTON)
                        .playOn(boton);
            }

        }
    }

    private void eliminarBotonRespuesta(String idRespuesta) {
        for (BotonRespuesta boton : botones) {
            // Matches by answer id, and an id without a matching button changes nothing. A matched
            // button is disabled as well as hidden.
            if (boton.getIdRespuesta().equals(idRespuesta)) {
                boton.setEnabled(false);
                boton.setVisibility(View.INVISIBLE);
            }
        }
    }


    public void tiempoCumplido() {
        // Answer buttons are only disabled, not hidden, so they stay on screen. Wildcard buttons
        // are faded and lose their listeners.
        bloquearBotonesRespuestas();
        disableBotonesComodin();
    }

    private void bloquearBotonesRespuestas() {
        for (BotonRespuesta boton : botones) {
            boton.setEnabled(false);
        }
    }

    private class ElegirPregunta implements android.view.View.OnClickListener {

        @Override
        public void onClick(View view) {
            fin = new Date();

            // Elapsed milliseconds since onCreateView; for example, a view created at 10000 ms and
            // clicked at 13250 ms gives 3250.
            Long tiempo = fin.getTime() - inicio.getTime();
            // Obtenemos el id de la respuesta seleccionada
            BotonRespuesta boton = (BotonRespuesta) view;
            // The button is marked before eliminarBotonesRespuetasNoSeleccionados runs, so that
            // call leaves this button visible.
            boton.setSeleccionado(true);
            // Enviamos al activity contenedor el id de la pregunta y el id de la respuesta seleccionada
            mCallback.responder(idPregunta, boton.getIdRespuesta(), tiempo);
            // Deshabilitamos los botones una vez se ha seleccionado una respuesta
            view.setOnClickListener(null);
            // The clicked button's listener is already removed, and this call disables all four
            // buttons, so the choice is sent only once.
            eliminarBotonesRespuetasNoSeleccionados();
        }

    }

    public interface RespuestaListener {
        void responder(String idPregunta, String idRespuesta, Long tiempo);

        /**
         * The fragment passes itself so the host can hand the wildcard reply back through
         * onResult.
         */
        void usarComodin(String idComodin, ComodinCallbackResult pregunta);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Comprobamos que el contexto que contiene este fragment implementa la interface RespuestaListener
        if (context instanceof RespuestaListener) {
            // Any context that is not a RespuestaListener makes attachment fail with the
            // RuntimeException below.
            mCallback = (RespuestaListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement RespuestaListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means the fragment does not keep the host activity after detach.
        mCallback = null;
    }

}
