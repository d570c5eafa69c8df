/*
 * Shows finished duels from a Gson JsonArray, each row as a win, loss or draw depending on how the
 * duel's winner id compares with MainActivity.usuario's id. getView takes the type from
 * getItemViewType, inflates the matching layout and fills it in. A loss names the higher scorer
 * and shows their avatar and the score. A win shows the score and the challenger's avatar, and a
 * draw is returned as inflated.
 */
package com.pelritec.simuladoenem.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.MainActivity;
import com.pelritec.simuladoenem.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.realm.RealmObject;

public class FinishedDuelosAdapter extends ArrayAdapter<JsonArray> {
    private final Activity context;
    private final JsonArray duelos;

    public FinishedDuelosAdapter(Activity context, JsonArray duelos) {
        // Only the layout id goes to the superclass, so the row count comes from duelos via
        // getCount.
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
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        JsonObject duelo = (JsonObject) duelos.get(position);
        // A winner equal to the user id gives 0, any other winner gives 1, and a missing winner
        // member, where get returns null, gives 2; for example, winner "b2" with user "a1" gives
        // 1.
        return duelo.get("winner") != null ? (duelo.get("winner").getAsString().compareTo(MainActivity.usuario.get_id()) == 0 ? 0 : 1) : 2;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated per call; the recycled view passed in is not used.
        int type = getItemViewType(position);
        View rowView = null;

        // Each type maps to its own layout: 0 to winner_duelo, 1 to lose_duelo, 2 to draw_duelo.
        switch (type) {
            case 0:
                rowView = inflater.inflate(R.layout.winner_duelo, null, true);
                break;
            case 1:
                rowView = inflater.inflate(R.layout.lose_duelo, null, true);
                break;
            case 2:
                rowView = inflater.inflate(R.layout.draw_duelo, null, true);
                break;
        }

        new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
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
        TextView txtPlacar = (TextView) rowView.findViewById(R.id.placar);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.avatar);

        JsonObject duelo = (JsonObject) duelos.get(position);
        JsonObject challenging = duelo.getAsJsonObject("challenging");
        JsonObject challenged = duelo.getAsJsonObject("challenged");

        String imageUri;

        if (type == 1) {
            // Ties go to the else branch, so with equal scores the challenged party is named as
            // the one who won.
            if (duelo.get("challengingScore").getAsInt() > duelo.get("challengedScore").getAsInt()) {
                txtTitle.setText(challenging.get("firstName").getAsString() + " ganhou");
                imageUri = "http://graph.facebook.com/" + challenging.get("facebookId").getAsString() + "/picture?type=large";
                ImageLoader imageLoader = ImageLoader.getInstance();
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisc(true).resetViewBeforeLoading(true)
                        .cacheInMemory(true).cacheOnDisk(true).build();
                imageLoader.displayImage(imageUri, imageView, options);

                // The score is written winner first; for example, challenging 7 and challenged 5
                // give "7 a 5".
                txtPlacar.setText(duelo.get("challengingScore").getAsInt() + " a " + duelo.get("challengedScore").getAsInt());
            } else {
                txtTitle.setText(challenged.get("firstName").getAsString() + " ganhou");
                imageUri = "http://graph.facebook.com/" + challenged.get("facebookId").getAsString() + "/picture?type=large";
                ImageLoader imageLoader = ImageLoader.getInstance();
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisc(true).resetViewBeforeLoading(true)
                        .cacheInMemory(true).cacheOnDisk(true).build();
                txtPlacar.setText(duelo.get("challengedScore").getAsInt() + " a " + duelo.get("challengingScore").getAsInt());
                imageLoader.displayImage(imageUri, imageView, options);
            }


        } else if (type != 2) {
            if (duelo.get("challengingScore").getAsInt() > duelo.get("challengedScore").getAsInt()) {
                txtPlacar.setText(duelo.get("challengingScore").getAsInt() + " a " + duelo.get("challengedScore").getAsInt());
            } else {
                txtPlacar.setText(duelo.get("challengedScore").getAsInt() + " a " + duelo.get("challengingScore").getAsInt());
            }
            imageUri = "http://graph.facebook.com/" + challenging.get("facebookId").getAsString() + "/picture?type=large";
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisc(true).resetViewBeforeLoading(true)
                    .cacheInMemory(true).cacheOnDisk(true).build();
            imageLoader.displayImage(imageUri, imageView, options);
        }


        // For type 2 the row comes back with no name, score or avatar filled in.
        return rowView;
    }


}
