/*
 * Lists full exams stored locally in Realm, and when online first fetches results from the API
 * into the public static testResults. All state is static, so refreshList can run without an
 * instance, but only after onCreateView has set context, result and list. Offline, or when the
 * request fails, the list is built from local data alone; a non-200 response leaves the list as it
 * was. refreshList runs from onCreateView and again from onResume, so a first display builds the
 * list twice.
 */
package com.pelritec.simuladoenem.fragments;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.JsonArray;
import com.pelritec.simuladoenem.Adapters.ListProvasAdapter;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.NetworkUtil;
import com.pelritec.simuladoenem.R;
import com.pelritec.simuladoenem.model.entity.Prova;
import com.pelritec.simuladoenem.webservice.Nota10Api;

import io.realm.Realm;
import io.realm.RealmResults;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;

public class FragmentProvas extends android.support.v4.app.Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    static RealmResults<Prova> result;
    static ListView list;
    static ListProvasAdapter adapter;
    public static JsonArray testResults;
    static Realm realm;
    static Activity context;

    public static ProgressBar pb;
    public static FragmentProvas newInstance(int sectionNumber) {
        FragmentProvas fragment = new FragmentProvas();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    public FragmentProvas() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Nota10Application.tracker.setScreenName("Provas Completas");
        View rootView = inflater.inflate(R.layout.fragment_prova, container, false);
        // Cleared so testResults holds only what this view's request returns; it stays null until
        // then.
        testResults = null;
        context = getActivity();

        pb = (ProgressBar)rootView.findViewById(R.id.progressBar);
        pb.getIndeterminateDrawable().setColorFilter(0xffcdcdcd, PorterDuff.Mode.MULTIPLY);

        // Realm.getInstance(Context) opens the default realm, and findAll returns every stored
        // Prova as a live result set.
        realm = Realm.getInstance(getActivity());
        result = realm.where(Prova.class).findAll();

        list = (ListView)rootView.findViewById(R.id.list);

        refreshList();
        return rootView;

    }

    public static void refreshList()
    {
        if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED)
        {
            adapter = new ListProvasAdapter(context, result);
            list.setAdapter(adapter);
        }
        else
        {
            Nota10Api api = ((Nota10Application)context.getApplication()).getApi();
            Call<JsonArray> call = api.getResults();
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Response<JsonArray> response) {
                    // Assigned before the code check. On a non-200 response the adapter is not
                    // rebuilt, and the list keeps its previous contents.
                    testResults = response.body();
                    if (response.code() == 200) {
                        adapter = new ListProvasAdapter(context, result);
                        list.setAdapter(adapter);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d("ERROR", "Reached this place ERRO USER");
                    adapter = new ListProvasAdapter(context, result);
                    list.setAdapter(adapter);
                }
            });
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs again on each return to the fragment, so the list reflects the latest results and
        // Realm data.
        refreshList();
    }

}
