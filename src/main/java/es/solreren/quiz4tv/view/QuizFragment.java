/*
 * Shows a name field prefilled with the player name held by QuizApplication. When the create
 * button is pressed with a non-blank name, it builds a Jugador with the trimmed name and passes it
 * to the host activity. onAttach binds that activity as the JugadorSelectedListener and onDetach
 * clears it, so the click handler only works while the fragment is attached.
 */
package es.solreren.quiz4tv.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import es.solreren.quiz4tv.QuizApplication;
import es.solreren.quiz4tv.R;
import es.solreren.quiz4tv.modelo.Jugador;

public class QuizFragment extends Fragment
{
    private static final String TAG = "QuizFragment";
    private Button btCrear;
    private EditText etNombre;


    /**
     * Callback the host activity must implement; onAttach throws a ClassCastException if it does
     * not.
     */
    public interface JugadorSelectedListener
    {
        void setJugador(Jugador jugador);
    }
    private JugadorSelectedListener mCallback;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment instance survives configuration changes, so its fields outlive the
        // recreated activity; the callback is still rebound through onAttach and cleared in
        // onDetach.
        setRetainInstance(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.quiz_fragment, container, false);

        etNombre = view.findViewById(R.id.etNombre);

        String nombreJugador = QuizApplication.getInstance().getNombreJugador();
        etNombre.setText(nombreJugador);


        btCrear = view.findViewById(R.id.btCrear);
        btCrear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nombre = etNombre.getText().toString();
                // Blank or whitespace-only input shakes the field for 700 ms instead of creating a
                // player; for example "  " trims to "" and is rejected, while " Ana " is accepted
                // as "Ana".
                if (nombre == null || nombre.trim().equals("")) {
                    YoYo.with(Techniques.Shake).duration(700).playOn(etNombre);
                } else {
                    Jugador jugador = new Jugador();
                    jugador.setNombre(nombre.trim());
                    mCallback.setJugador(jugador);
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // The cast is done on the activity, not on the context argument; a failed cast is
            // rethrown with a message naming the activity.
            mCallback = (JugadorSelectedListener) getActivity();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString()
                    + " must implement JugadorSelectedListener");
        }
    }


    @Override
    public void onDetach()
    {
        super.onDetach();
        // Drops the activity reference so a detached fragment does not keep it alive.
        mCallback = null;
    }
}
