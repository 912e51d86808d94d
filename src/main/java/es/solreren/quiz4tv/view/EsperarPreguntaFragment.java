package es.solreren.quiz4tv.view;

import android.os.Bundle;

/**
 * The wait for the next question: the waiting screen of a game that has already started.
 */
public class EsperarPreguntaFragment extends EsperaFragment {

    public EsperarPreguntaFragment() {
        Bundle args = new Bundle();
        args.putString(INICIADA, QuizActivity.SI);
        setArguments(args);
    }
}
