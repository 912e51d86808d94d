package es.solreren.quiz4tv.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import es.solreren.quiz4tv.R;

/**
 * Shown while the app is not connected to a Chromecast: asks the user to pick one with the action
 * bar's cast button.
 */
public class CastConnectionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        return inflater.inflate(R.layout.cast_connection_fragment, container, false);
    }
}
