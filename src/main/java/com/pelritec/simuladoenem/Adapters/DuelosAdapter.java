/*
 * Shows the user's open duels from a Gson JsonArray, choosing one of three view types for each row
 * from MainActivity.usuario's id and the duel's challengingFinished flag. getView asks
 * getItemViewType for the type, inflates a new row for it, and fills in the other party's name and
 * Facebook avatar. Each row's tap handler writes the duel into a static field of DueloActivity
 * before starting FinishChallenge or ChallengeActivity. For type 0 it also writes the duel's
 * questions, decoded through Gson. Both fields are set before startActivity is called.
 */
package com.pelritec.simuladoenem.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelritec.simuladoenem.ChallengeActivity;
import com.pelritec.simuladoenem.DueloActivity;
import com.pelritec.simuladoenem.FinishChallenge;
import com.pelritec.simuladoenem.MainActivity;
import com.pelritec.simuladoenem.R;
import com.pelritec.simuladoenem.model.entity.Question;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.realm.RealmObject;

import java.util.List;

public class DuelosAdapter extends ArrayAdapter<JsonArray> {
    private final Activity context;
    private final JsonArray duelos;
    public DuelosAdapter(Activity context, JsonArray duelos) {
        // The superclass gets only the layout id and no items, so the row count comes from duelos
        // through getCount rather than from the ArrayAdapter's own list.
        super(context, R.layout.listview_provas);
        this.context = context;
        this.duelos = duelos;

    }

    @Override
    public int getCount() {
        return duelos.size();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three values, 0 to 2, that getItemViewType can return.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        JsonObject duelo = (JsonObject) duelos.get(position);
        if (duelo != null) {
            // getAsJsonObject yields null when the member is missing, so a duel without either
            // party falls through to type 0.
            JsonObject challenging = duelo.getAsJsonObject("challenging");
            JsonObject challenged = duelo.getAsJsonObject("challenged");

            if (challenging != null && challenged != null) {

                // The user started the duel and has already finished it; for example, user id
                // "a1", challenging._id "a1" and challengingFinished true give type 1, since
                // compareTo returning 0 means the strings are equal.
                if (MainActivity.usuario.get_id().compareTo(challenging.get("_id").getAsString()) == 0 && duelo.get("challengingFinished").getAsBoolean()) {
                    return 1;
                }

                // The user was challenged and the challenger has not finished yet.
                if (MainActivity.usuario.get_id().compareTo(challenged.get("_id").getAsString()) == 0 && !duelo.get("challengingFinished").getAsBoolean()) {
                    return 2;
                }
            }
        }
        // Every other case is type 0, such as the challenger not having finished yet, or the
        // challenged user after the challenger has finished.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call; the recycled view argument is not used.
        int type = getItemViewType(position);
        View rowView = null;

        switch (type) {
            case 0:
                // Type 0 has its own layout; types 1 and 2 share duelo_your_turn and differ only
                // in whose name and avatar they show.
                rowView = inflater.inflate(R.layout.duelo_my_turn, null, true);
                break;
            case 1:
                rowView = inflater.inflate(R.layout.duelo_your_turn, null, true);
                break;
            case 2:
                rowView = inflater.inflate(R.layout.duelo_your_turn, null, true);
                break;
        }

        // Gson built to leave out fields declared on RealmObject; only the type 0 tap handler uses
        // it, to decode the duel's questions.
        final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getDeclaringClass().equals(RealmObject.class);
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();

        TextView txtTitle = (TextView) rowView.findViewById(R.id.name);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.avatar);

        final JsonObject duelo = (JsonObject) duelos.get(position);
        JsonObject challenging = duelo.getAsJsonObject("challenging");
        JsonObject challenged = duelo.getAsJsonObject("challenged");

        String imageUri;

        // The user is the challenger here, so the row names the challenged party.
        if (type == 1) {
            txtTitle.setText(challenged.get("firstName").getAsString() + " " + challenged.get("lastName").getAsString());
            imageUri = "http://graph.facebook.com/" + challenged.get("facebookId").getAsString() + "/picture?type=large";

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The duel is handed over through a static field, set before the activity
                    // starts.
                    DueloActivity.duelo = duelo;
                    Intent it = new Intent(DuelosAdapter.this.context, FinishChallenge.class);
                    DuelosAdapter.this.context.startActivity(it);
                }
            });
        } else if (type == 2) {
            // The user is the challenged party, so the row names the challenger.
            txtTitle.setText(challenging.get("firstName").getAsString() + " " + challenging.get("lastName").getAsString());
            imageUri = "http://graph.facebook.com/" + challenging.get("facebookId").getAsString() + "/picture?type=large";

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DueloActivity.duelo = duelo;
                    Intent it = new Intent(DuelosAdapter.this.context, FinishChallenge.class);
                    DuelosAdapter.this.context.startActivity(it);
                }
            });
        } else {
            // In type 0 the row shows the other party, and a tap starts the challenge with the
            // duel's questions.
            JsonObject other = MainActivity.usuario.get_id().compareTo(challenging.get("_id").getAsString()) == 0 ? challenged : challenging;
            txtTitle.setText(other.get("firstName").getAsString() + " " + other.get("lastName").getAsString());
            imageUri = "http://graph.facebook.com/" + other.get("facebookId").getAsString() + "/picture?type=large";
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DueloActivity.duelo = duelo;
                            JsonArray jsonArray = (JsonArray) duelo.get("questions");
                    // The anonymous TypeToken subclass keeps the List<Question> element type, so
                    // Gson builds Question objects from the questions array.
                    DueloActivity.questionsChallenge = gson.fromJson(jsonArray, new TypeToken<List<Question>>() {
                    }.getType());

                    Log.d("ERROR", ":::" + gson.toJson(DueloActivity.questionsChallenge).toString());

                    Intent it = new Intent(DuelosAdapter.this.context, ChallengeActivity.class);
                    DuelosAdapter.this.context.startActivity(it);


                }
            });
        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Caches the avatar in memory and on disk, and clears the image view before the load
        // starts.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisk(true).build();
        imageLoader.displayImage(imageUri, imageView, options);


        return rowView;
    }


}
