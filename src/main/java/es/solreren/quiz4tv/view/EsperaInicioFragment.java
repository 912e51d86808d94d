/*
 * Shows a waiting screen with one button, labelled from the iniciar_partida string, which calls
 * iniciarPartida on the host. The host is taken from the attach context and must implement
 * InicioPartidaListener. The reference is held only between onAttach and onDetach.
 */
package es.solreren.quiz4tv.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import es.solreren.quiz4tv.R;

/**
 * Fragment de espera que muestra el botón para iniciar la partida
 */
public class EsperaInicioFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {

        View v = inflater.inflate(R.layout.fragment_espera_inicio, container, false);

        Button btIniciar = v.findViewById(R.id.btIniciar);
        btIniciar.setText(getResources().getString(R.string.iniciar_partida));
        // The lambda reads mCallback when the button is clicked, not when the view is inflated.
        btIniciar.setOnClickListener(view -> mCallback.iniciarPartida());

        return v;

    }

    /**
     * Container Activity must implement this interface
     */
    public interface InicioPartidaListener {
        void iniciarPartida();
    }

    private InicioPartidaListener mCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof InicioPartidaListener) {
            mCallback = (InicioPartidaListener) context;
        } else {
            // A context that is not an InicioPartidaListener stops attachment here, before any
            // button exists.
            throw new RuntimeException(context + " must implement InicioPartidaListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference means the fragment does not keep hold of the host after detach.
        mCallback = null;
    }
}
