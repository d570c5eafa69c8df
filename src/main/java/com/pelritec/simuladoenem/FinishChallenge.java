/*
 * Shows the outcome of one duel and the history of finished duels between the same two players. On
 * creation it shows a blocking progress dialog and sends the id of the static DueloActivity.duelo
 * to statusDuel with MainActivity.access_token. While that request is pending, it fills an
 * inflated header with both players' avatars and first names. The asynchronous callback then fills
 * the header's scores, win counts, draws and winner markers, attaches the header and an adapter
 * over the returned duels to the list, sends a local "refreshList" broadcast and closes the
 * dialog. DueloActivity.duelo must be set before this activity starts.
 */
package com.pelritec.simuladoenem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.Adapters.FinishedDuelosAdapter;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.webservice.Nota10Api;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;

public class FinishChallenge extends AppCompatActivity {

    /**
     * Kept so the anonymous callback can hand this activity to the adapter and to
     * LocalBroadcastManager.
     */
    Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_challenge);


        ListView list = (ListView) findViewById(R.id.list);
        activity = this;

        // Cannot be cancelled by the user, so it stays up until the callback dismisses it on the
        // success path or the failure path.
        final ProgressDialog loading = new ProgressDialog(this);

        loading.setTitle("Aguarde");
        loading.setMessage("Carregando Histórico");
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);
        loading.show();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final Nota10Api api = ((Nota10Application) this.getApplication()).getApi();
        JsonObject data = new JsonObject();

        // The request body is a single field, for example {"idDuel": "<duel _id>"}.
        data.addProperty("idDuel", DueloActivity.duelo.get("_id").getAsString());

        // The header is inflated with the list as parent only for layout params and is not
        // attached yet. Its name and avatar views are filled below, before the response arrives.
        final ViewGroup header = (ViewGroup)getLayoutInflater().inflate(R.layout.final_challenge_header, list, false);

        Call<JsonObject> statusDuelo = api.statusDuel(MainActivity.access_token, data);

        // enqueue returns at once, so the avatar and name code after this call runs before
        // onResponse.
        statusDuelo.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Response<JsonObject> response) {

                JsonObject j = response.body();
                // A missing body goes through the failure path, so the dialog is still dismissed
                // and the list stays empty.
                if (j == null) {
                    onFailure(null);
                    return;
                }

                TextView challengerScore = (TextView)header.findViewById(R.id.challengerScore);
                TextView challengedScore = (TextView)header.findViewById(R.id.challengedScore);


                TextView challengerStatus = (TextView)header.findViewById(R.id.challengerStatus);
                TextView challengedStatus = (TextView)header.findViewById(R.id.challengedStatus);


                TextView challengerWinners = (TextView)header.findViewById(R.id.challengerWinners);
                TextView challengedWinners = (TextView)header.findViewById(R.id.challengedWinners);

                TextView drawNumber = (TextView)header.findViewById(R.id.drawNumber);

                ImageView challengedWinner = (ImageView)header.findViewById(R.id.challengedWinner);

                ImageView challengerWinner = (ImageView)header.findViewById(R.id.challengerWinner);

                // The top-level response carries the duels array, both win counts, drawNumber and
                // a nested duel object.
                JsonArray duels = j.getAsJsonArray("duels");

                challengerWinners.setText(j.get("challengerWinners").getAsString());
                challengedWinners.setText(j.get("challengedWinners").getAsString());


                // The title counts the returned duels, for example 3 entries gives "3 Duelos
                // Encerrados".
                getSupportActionBar().setTitle(duels.size() + " Duelos Encerrados");

                drawNumber.setText(j.get("drawNumber").getAsString() + " empates");

                // From here on, j is the nested duel, and every later read uses its fields.
                j = j.getAsJsonObject("duel");

                challengerScore.setText(j.get("challengingScore").getAsString() + " acerto(s)");
                challengedScore.setText(j.get("challengedScore").getAsString() + " acerto(s)");

                // A winner id equal to the challenging or challenged id reveals that side's
                // marker. With no winner, status 1 reveals the draw marker, and any other status
                // shows neither.
                if(j.get("winner") != null){
                    if(j.get("winner").getAsString().compareTo(j.get("challenging").getAsString()) == 0){
                        challengerWinner.setVisibility(View.VISIBLE);
                    }
                    if(j.get("winner").getAsString().compareTo(j.get("challenged").getAsString()) == 0){
                        challengedWinner.setVisibility(View.VISIBLE);
                    }
                } else if(j.get("status").getAsInt() == 1){
                    header.findViewById(R.id.draw).setVisibility(View.VISIBLE);
                }

                // A player's score is shown only once that player has finished. Until then the
                // status text takes its place.
                if(j.get("challengingFinished").getAsBoolean()){
                    challengerScore.setVisibility(View.VISIBLE);
                    challengerStatus.setVisibility(View.GONE);
                } else {
                    challengerScore.setVisibility(View.GONE);
                    challengerStatus.setVisibility(View.VISIBLE);
                }

                if(j.get("challengedFinished").getAsBoolean()){
                    challengedScore.setVisibility(View.VISIBLE);
                    challengedStatus.setVisibility(View.GONE);
                } else {
                    challengedScore.setVisibility(View.GONE);
                    challengedStatus.setVisibility(View.VISIBLE);
                }

                FinishedDuelosAdapter adapter = new FinishedDuelosAdapter(activity, duels);

                // The header is added before setAdapter, the order ListView on older platform
                // versions requires.
                list.addHeaderView(header);
                list.setAdapter(adapter);

                // Lets any receiver registered locally for "refreshList" reload its data.
                Intent intent = new Intent("refreshList");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);


                loading.dismiss();
            }

            @Override
            public void onFailure(Throwable t) {
                // Failure only logs. Nothing is retried and no message is shown to the user.
                Log.d("ERROR", "Reached this place ERRO USER");
                loading.dismiss();
            }
        });


        // Player profiles come from the same static duel object, not from the server response.
        JsonObject duelo = DueloActivity.duelo;

        JsonObject challenging = duelo.getAsJsonObject("challenging");
        JsonObject challenged = duelo.getAsJsonObject("challenged");

        ImageLoader imageLoader = ImageLoader.getInstance();

        // Images are cached in memory and on disk. The view is cleared before loading so an old
        // avatar is not shown.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();


        // Builds the large profile picture URL from each player's facebookId.
        String uriChallenger = "http://graph.facebook.com/" + challenging.get("facebookId").getAsString() + "/picture?type=large";
        String uriChallenged = "http://graph.facebook.com/" + challenged.get("facebookId").getAsString() + "/picture?type=large";

        ImageView avatarChallenger = (ImageView)header.findViewById(R.id.challenger);
        ImageView avatarChallenged = (ImageView)header.findViewById(R.id.challenged);

        imageLoader.displayImage(uriChallenger, avatarChallenger, defaultOptions);
        imageLoader.displayImage(uriChallenged, avatarChallenged, defaultOptions);

        TextView challengerName = (TextView)header.findViewById(R.id.challengerName);
        TextView challengedName = (TextView)header.findViewById(R.id.challengedName);


        // Only the first space-separated word is shown, for example "Ana Maria" becomes "Ana".
        String[] nameChallenger = challenging.get("firstName").getAsString().split(" ");
        String[] nameChallenged = challenged.get("firstName").getAsString().split(" ");


        challengerName.setText(nameChallenger[0]);
        challengedName.setText(nameChallenged[0]);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_finish_challenge, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        // Up/Home button closes this screen
        if(id == android.R.id.home){
            this.finish();
        }

        // Home falls through to the default handling after finish.
        return super.onOptionsItemSelected(item);
    }
}
