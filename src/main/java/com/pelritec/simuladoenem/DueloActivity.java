/*
 * Hosts the duels screen, with FragmentDuelo filling the content area. An always-visible "Novo
 * Duelo" action fetches the user's friends and shows them in a dialog list; a tap on a friend
 * creates a duel against them. Both server calls send MainActivity.access_token, so they rely on
 * the session that MainActivity loaded. After a response to the new-duel call, a local
 * "refreshList" broadcast tells listeners to reload. The public static fields hold duel data
 * shared with the other duel screens.
 */
package com.pelritec.simuladoenem;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.Adapters.RankingAdapter;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.fragments.FragmentDuelo;
import com.pelritec.simuladoenem.model.entity.Question;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;

/**
 * The duels list. The duel being opened is handed over through the static fields. The menu opens
 * the friends list, where a tap challenges that friend.
 */
public class DueloActivity extends AppCompatActivity {
    public static JsonObject duelo;
    public static JsonArray duelos;
    public static List<Question> questionsChallenge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Only on first creation. After a configuration change the fragment manager restores the
        // existing fragment, and replacing it again would rebuild it needlessly.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, FragmentDuelo.newInstance(1)).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is matched in onOptionsItemSelected to open the friends dialog.
        menu.add(Menu.NONE, 1, 1, "Novo Duelo").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == 1) {
            showFriends();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void showFriends() {
        ((Nota10Application) getApplication()).getApi().getFriends(MainActivity.access_token).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Response<JsonArray> response) {
                final JsonArray friends = response.body();
                // Retrofit leaves the body null on an error response, so no dialog appears then.
                if (friends == null) return;
                final Dialog dialog = new Dialog(DueloActivity.this);
                dialog.setTitle("Desafie um amigo");
                ListView list = new ListView(DueloActivity.this);
                // The ranking row adapter is reused for friends, so each element is read the way a
                // ranking entry is, with a nested "user" object.
                list.setAdapter(new RankingAdapter(DueloActivity.this, friends));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // The list position indexes straight into the friends array. This matches
                        // because the adapter was built from that same array. The value passed is
                        // the friend's user _id.
                        challenge(friends.get(position).getAsJsonObject().getAsJsonObject("user").get("_id").getAsString());
                    }
                });
                dialog.setContentView(list);
                dialog.show();
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("ERROR", "Friends not loaded");
            }
        });
    }

    void challenge(String userId) {
        JsonObject data = new JsonObject();
        data.addProperty("challenged", userId);
        ((Nota10Application) getApplication()).getApi().newDuel(MainActivity.access_token, data).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Response<JsonObject> response) {
                // Sent on any response, success or HTTP error alike, because only transport
                // failures reach onFailure.
                LocalBroadcastManager.getInstance(DueloActivity.this).sendBroadcast(new Intent("refreshList"));
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("ERROR", "Duel not created");
            }
        });
    }
}
