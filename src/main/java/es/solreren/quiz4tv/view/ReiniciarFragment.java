/*
 * Captures the host activity as its JugarPartidaListener in onAttach and drops it in onDetach. The
 * restart button forwards to reiniciarPartida, so the fragment keeps no game state of its own.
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
 * End-of-game screen with the button that asks to play again
 */
public class ReiniciarFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {

        View v = inflater.inflate(R.layout.fragment_reiniciar, container, false);

        Button btReiniciar = v.findViewById(R.id.btReiniciar);
        // The lambda reads mCallback when the button is clicked, not when the listener is created.
        btReiniciar.setOnClickListener(view -> mCallback.reiniciarPartida());

        return v;

    }

    /**
     * Container Activity must implement this interface
     */
    public interface JugarPartidaListener {
        void reiniciarPartida();
    }

    private JugarPartidaListener mCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here, at attach time, rather than at
        // the first click.
        if (context instanceof JugarPartidaListener) {
            mCallback = (JugarPartidaListener) context;
        } else {
            throw new RuntimeException(context + " must implement JugarPartidaListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the field releases the activity, so the fragment does not keep a reference to
        // it after detaching.
        mCallback = null;
    }
}
