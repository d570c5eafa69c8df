/*
 * Shows the signed-in user's duel list and win, loss and draw counts, loaded through two
 * asynchronous API calls that both use MainActivity.access_token. onCreateView inflates the layout
 * and a separate header view and requests the status. If a duel list is already cached in
 * DueloActivity.duelos, it shows that list at once, then requests a fresh list whose callback
 * replaces the cache and rebuilds the adapter. A local broadcast with action "refreshList" runs
 * refreshList, which repeats both requests; the receiver is registered in onCreateView and removed
 * in onDestroyView. Every callback writes into rootView, header, list and ctx, so onCreateView
 * must have set these fields before any response arrives.
 */
package com.pelritec.simuladoenem.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.Adapters.DuelosAdapter;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.DueloActivity;
import com.pelritec.simuladoenem.MainActivity;
import com.pelritec.simuladoenem.R;
import com.pelritec.simuladoenem.model.entity.User;
import com.pelritec.simuladoenem.webservice.Nota10Api;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;

public class FragmentDuelo extends Fragment {

    /**
     * newInstance stores the section number under this key, but nothing in this class reads it
     * back.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Inflated duelo_header view holding the name, avatar, counts and empty-state view; callbacks
     * look up their views inside it, whether or not it has been added to the list yet.
     */
    ViewGroup header;
    ListView list;
    View rootView = null;
    Activity ctx = null;
    /**
     * Reloads both duels and status for each broadcast that matches the filter registered in
     * onCreateView.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SUCCESS", "BroadcastReceiver");
            refreshList();
        }
    };

    public static FragmentDuelo newInstance(int sectionNumber) {
        FragmentDuelo fragment = new FragmentDuelo();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the same two requests as onCreateView but does not touch the header's name or avatar.
     * The catch covers only building and enqueuing the calls, for example when getActivity()
     * returns null; the callbacks run later, outside it.
     */
    public void refreshList() {
        Log.i("MSG6", "refresh");
        try {
            Nota10Api api = ((Nota10Application) getActivity().getApplication()).getApi();
            Call<JsonArray> call = api.getDuels(MainActivity.access_token);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Response<JsonArray> response) {
                    // Overwrites the shared cache, so a later onCreateView can render this list
                    // before its own request returns; a response without a body sets the cache to
                    // null and leaves the screen as it was.
                    DueloActivity.duelos = response.body();
                    if (DueloActivity.duelos == null) {
                        return;
                    }

                    DuelosAdapter adapter = new DuelosAdapter(ctx, DueloActivity.duelos);
                    list = (ListView) rootView.findViewById(R.id.list);
                    View emptyView = header.findViewById(R.id.emptyView);
                    // The empty-state view appears only for a zero-length array; for example size
                    // 0 gives VISIBLE and size 3 gives GONE.
                    emptyView.setVisibility(DueloActivity.duelos.size() == 0 ? View.VISIBLE : View.GONE);

                    // A new adapter replaces the old one; the header stays because it was already
                    // added to the list.
                    list.setAdapter(adapter);
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d("ERROR", "Reached this place");
                }
            });

            Call<JsonObject> callStatus = api.myStatus(MainActivity.access_token);
            callStatus.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Response<JsonObject> response) {
                    JsonObject status = response.body();
                    if (status == null) {
                        return;
                    }

                    TextView winners = (TextView) header.findViewById(R.id.winners);
                    TextView lost = (TextView) header.findViewById(R.id.lost);
                    TextView draws = (TextView) header.findViewById(R.id.draws);

                    // The status JSON must carry "winners", "lost" and "draws" keys, each readable
                    // as a string.
                    winners.setText(status.get("winners").getAsString());
                    lost.setText(status.get("lost").getAsString());
                    draws.setText(status.get("draws").getAsString());
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d("ERROR", "Reached this place");
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Nota10Application.tracker.setScreenName("Duelo");
        rootView = inflater.inflate(R.layout.fragment_duelo, container, false);

        final ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Tints the spinner's indeterminate drawable light grey using MULTIPLY blending.
        pb.getIndeterminateDrawable().setColorFilter(0xFFCDCDCD, android.graphics.PorterDuff.Mode.MULTIPLY);

        ctx = getActivity();
        // User read from MainActivity's static field; when it is null, neither branch below adds
        // the header, fills the name or loads the avatar.
        final User u = MainActivity.usuario;

        list = (ListView) rootView.findViewById(R.id.list);
        // The list is passed only for layout parameters (attach is false); addHeaderView attaches
        // the header later.
        header = (ViewGroup) inflater.inflate(R.layout.duelo_header, list, false);

        Nota10Api api = ((Nota10Application) getActivity().getApplication()).getApi();
        // The status request is sent first; its callback fills the counts whether or not the
        // header is in the list yet.
        Call<JsonObject> callStatus = api.myStatus(MainActivity.access_token);
        callStatus.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Response<JsonObject> response) {
                final JsonObject status = response.body();
                if (status != null) {
                    Log.i("MSG1", status.toString());
                    final TextView winners = (TextView) header.findViewById(R.id.winners);
                    final TextView lost = (TextView) header.findViewById(R.id.lost);
                    final TextView draws = (TextView) header.findViewById(R.id.draws);

                    if (status != null && !status.isJsonNull()) {
                        winners.setText(status.get("winners").getAsString());
                        lost.setText(status.get("lost").getAsString());
                        draws.setText(status.get("draws").getAsString());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("ERROR", "Reached this place");
            }
        });

        // The duel call is created here, but it is enqueued only after the cached list has been
        // drawn, so cached data appears without waiting for the network.
        Call<JsonArray> call = api.getDuels(MainActivity.access_token);

        // Cached path: a list left by an earlier load is shown at once, with the header added
        // before setAdapter.
        if (DueloActivity.duelos != null && u != null) {
            Log.i("MSG2", "entrou");
            DuelosAdapter adapter = new DuelosAdapter(ctx, DueloActivity.duelos);
            TextView name = (TextView) header.findViewById(R.id.name);
            View emptyView = header.findViewById(R.id.emptyView);
            emptyView.setVisibility(DueloActivity.duelos.size() == 0 ? View.VISIBLE : View.GONE);

            name.setText(u.getFirstName());

            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .resetViewBeforeLoading(true)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .build();
            // Profile picture address built from the user's Facebook id.
            String imageUri = "http://graph.facebook.com/"+u.getFacebookId()+"/picture?type=large";
            View v = header.findViewById(R.id.profile_image);

            imageLoader.displayImage(imageUri, (ImageView) v, options);

            // Null data and false make the header non-selectable.
            list.addHeaderView(header, null, false);

            list.setAdapter(adapter);
        }
        // The spinner stays visible until the duel request succeeds or fails.
        pb.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Response<JsonArray> response) {
                rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);

                // Reads the cache before it is overwritten below; a null cache means the cached
                // path added no header, so the header is filled and added here instead.
                if (DueloActivity.duelos == null && u != null) {
                    Log.i("MSG3", "entrou");
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .resetViewBeforeLoading(true)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .build();
                    String imageUri = "http://graph.facebook.com/" + u.getFacebookId() + "/picture?type=large";
                    View v = header.findViewById(R.id.profile_image);

                    TextView name = (TextView) header.findViewById(R.id.name);
                    name.setText(u.getFirstName());

                    imageLoader.displayImage(imageUri, (ImageView) v, options);

                    list.addHeaderView(header, null, false);
                    // Forces a redraw after the header is added to a list that is already on
                    // screen.
                    list.invalidate();
                }

                // Replaces the cache with the fresh result, which is null when the response has no
                // body.
                DueloActivity.duelos = response.body();

                if (DueloActivity.duelos != null) {
                    DuelosAdapter adapter = new DuelosAdapter(ctx, DueloActivity.duelos);
                    View emptyView = header.findViewById(R.id.emptyView);
                    emptyView.setVisibility(DueloActivity.duelos.size() == 0 ? View.VISIBLE : View.GONE);


                    list.setAdapter(adapter);
                }
                // Hidden whether or not a body arrived.
                pb.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable t) {
                pb.setVisibility(View.GONE);
                Log.d("ERROR", "Reached this place");
            }
        });


        // Registered only after rootView, header and list exist, so a refresh broadcast finds them
        // set.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("refreshList"));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onCreateView, so no refresh reaches a view that has been
        // destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }
}
