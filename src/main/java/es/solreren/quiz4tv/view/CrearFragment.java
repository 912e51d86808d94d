/*
 * Builds the game-creation screen and hands the chosen categories to the host activity. It lists
 * the categories held by QuizApplication: each parent comes first, then its children, which carry
 * the parent's id and color. When the button is pressed, the categories selected in the adapter
 * are wrapped in a new Partida and passed to the activity through PartidaSelectedListener.
 * onAttach requires the activity to implement that interface.
 */
package es.solreren.quiz4tv.view;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import es.solreren.quiz4tv.QuizApplication;
import es.solreren.quiz4tv.R;
import es.solreren.quiz4tv.adapter.CategoriaAdapter;
import es.solreren.quiz4tv.modelo.Categoria;
import es.solreren.quiz4tv.modelo.Partida;

import java.util.List;

public class CrearFragment extends Fragment {

    private static final String TAG = "CrearFragment";

    private PartidaSelectedListener mCallback;
    private Button btCrearPartida;
    private ListView lvCategorias;

    private CategoriaAdapter adapter;

    public interface PartidaSelectedListener {
        void setPartida(Partida partida);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity is cast directly. An activity that does not implement the listener
            // makes attachment fail with a ClassCastException whose message names that activity.
            mCallback = (PartidaSelectedListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement PartidaSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {

        View v = inflater.inflate(R.layout.crear_fragment, container, false);

        btCrearPartida = v.findViewById(R.id.btEnviarPartida);

        lvCategorias = v.findViewById(R.id.lvCategorias);

        adapter = new CategoriaAdapter(getActivity());

        // When QuizApplication has no category list, no adapter is set on the ListView, but the
        // button listener below is still installed.
        if (QuizApplication.getInstance().getCategorias() != null) {
            for (Categoria cat : QuizApplication.getInstance().getCategorias()) {
                // Only parent categories start a group, so a non-parent category is listed only
                // through its parent's getHijas. Each child is added right after its parent, with
                // the parent id and the parent's color.
                if (cat.isPadre()) {
                    adapter.addItem(cat.getId(), cat.getNombre(), null, cat.getColor());
                    for (Categoria hija : cat.getHijas()) {
                        adapter.addItem(hija.getId(), hija.getNombre(), cat.getId(), cat.getColor());
                    }
                }
            }

            lvCategorias.setAdapter(adapter);
        }

        btCrearPartida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Pulsamos boton crear partida");
                List<Categoria> cats = adapter.getCategoriasSelecionadas();
                // A null or empty selection only logs a message, so no Partida is created and the
                // host is not called.
                if (cats == null || cats.isEmpty()) {
                    Log.i(TAG, "onClick: Debe seleccionar alguna categoria");
                } else {
                    Partida partida = new Partida();
                    partida.setCategorias(cats);
                    // mCallback is assigned in onAttach, which runs before onCreateView, so it is
                    // already set by the time the button can be pressed.
                    mCallback.setPartida(partida);
                }
            }
        });

        return v;

    }

}
