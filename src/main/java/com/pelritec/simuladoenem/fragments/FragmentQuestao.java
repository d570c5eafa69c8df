/*
 * Inflates fragment_random_question when the host activity is RandomQuesitonActivity and
 * fragment_questao2 under any other activity, choosing by getLocalClassName.
 */
package com.pelritec.simuladoenem.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelritec.simuladoenem.R;

public class FragmentQuestao extends android.support.v4.app.Fragment {
    public FragmentQuestao() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String parentName = getActivity().getLocalClassName();
        Log.i("PARENT_NAME", parentName);

        // getLocalClassName strips the app's package prefix, so this exact match holds only for an
        // activity class that sits directly in that package.
        if(parentName.equals("RandomQuesitonActivity")) {
            View rootView = inflater.inflate(
                    R.layout.fragment_random_question, container, false);
            return rootView;
        }
        else {
            View rootView = inflater.inflate(R.layout.fragment_questao2, container, false);
            return rootView;
        }
    }
}
