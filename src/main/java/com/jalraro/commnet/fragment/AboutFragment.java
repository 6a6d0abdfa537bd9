/*
 * Inflates the shared one-TextView layout and fills it with the about text; it holds no state and
 * makes no calls.
 */
package com.jalraro.commnet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalraro.commnet.R;

public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_text, container, false);
        ((TextView) rootView.findViewById(R.id.tvText)).setText(R.string.about_text);
        return rootView;
    }
}
