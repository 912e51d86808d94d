/*
 * Inflates a waiting screen whose message depends on the INICIADA argument. The value "S" shows
 * msg_espera_inicio_pregunta, and any other value or a missing key shows msg_espera_inicio.
 * Without arguments, the layout's own text is left unchanged.
 */
package es.solreren.quiz4tv.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import es.solreren.quiz4tv.R;
import es.solreren.quiz4tv.widget.TextViewQuiz;

public class EsperaFragment extends Fragment {

    public static final String INICIADA = "INICIADA";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {

        View view = inflater.inflate(R.layout.fragment_espera, container, false);

        Bundle args = getArguments();


        if (args != null) {

            TextViewQuiz tvMsgEspera = view.findViewById(R.id.tvMsgEspera);

            String iniciada = args.getString(INICIADA);

            // The literal is compared first, so a missing INICIADA value falls through to the else
            // branch instead of throwing.
            if("S".equals(iniciada)){
                tvMsgEspera.setText(getResources().getString(R.string.msg_espera_inicio_pregunta));
            }else{
                tvMsgEspera.setText(getResources().getString(R.string.msg_espera_inicio));
            }

        }

        return view;
    }

}
