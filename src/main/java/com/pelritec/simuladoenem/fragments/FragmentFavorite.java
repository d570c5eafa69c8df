/*
 * Lists the questions whose "favorite" field is true, queried from Realm and shown through
 * ListQuestionsAdapter. The view, activity and query result are kept in static fields, so the
 * static refreshList can rebuild the list without an instance; it always works on the objects from
 * the most recent onCreateView. onResume rebuilds the adapter each time the screen returns.
 */
package com.pelritec.simuladoenem.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.pelritec.simuladoenem.Adapters.ListQuestionsAdapter;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.MainActivity;
import com.pelritec.simuladoenem.R;
import com.pelritec.simuladoenem.model.entity.Question;

import io.realm.Realm;
import io.realm.RealmResults;

public class FragmentFavorite extends Fragment{
    private static final String ARG_SECTION_NUMBER = "section_number";
    static View rootView;
    static Activity context;
    /**
     * Set by the query in onCreateView; refreshList must not run before that.
     */
    public static RealmResults<Question> result;

    public static FragmentFavorite newInstance(int sectionNumber) {
        FragmentFavorite fragment = new FragmentFavorite();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.question_favorite, container, false);
        MainActivity.actionBar.setTitle("Favoritas");
        context = getActivity();

        Realm realm = Realm.getInstance(getActivity());
        result = realm.where(Question.class).equalTo("favorite", true).findAll();

        // With no favorites, the empty view is shown and no adapter is set here; onResume, which
        // follows creation, still calls refreshList.
        if (result.size() == 0) {
            rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        } else {
            refreshList();
        }

        return rootView;
    }

    public static void refreshList(){
        if (result.size() == 0) {
            rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);

        }
        // A new adapter over the current result is created on each call.
        ListQuestionsAdapter adapter = new ListQuestionsAdapter(context, result);
        ListView list = (ListView) rootView.findViewById(R.id.questionList);
        list.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String orientation;

        // Portrait is labelled "Portrait"; any other orientation is labelled "Landscape".
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = "Portrait";
        }else{
            orientation = "Landscape";
        }

        Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Orientation").setAction("Login").setLabel(orientation).build());
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.actionBar.setTitle("Favoritas");
        refreshList();
    }
}
