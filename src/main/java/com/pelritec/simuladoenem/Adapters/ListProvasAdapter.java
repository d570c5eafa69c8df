/*
 * Lists the stored ENEM tests (Prova rows) newest year first, one row per test. Each row shows the
 * name, the description, a combined score from the two days, and the attempt count and average
 * score found in FragmentProvas.testResults. A click on either day button records the day and row
 * in the static dayAux and posAux, then checkTest looks for locally stored questions of that year.
 * With questions present, day 1 starts TestActivity directly, while day 2 first asks for English
 * or Spanish. Without them the user is offered downloadTest, which saves the questions and then
 * opens the same choice using dayAux and posAux. Because those fields, the list and the activity
 * are static, the last constructed adapter and the last clicked button decide what the download
 * callback opens.
 */
package com.pelritec.simuladoenem.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.NetworkUtil;
import com.pelritec.simuladoenem.R;
import com.pelritec.simuladoenem.TestActivity;
import com.pelritec.simuladoenem.fragments.FragmentProvas;
import com.pelritec.simuladoenem.model.entity.Prova;
import com.pelritec.simuladoenem.model.entity.Question;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;

public class ListProvasAdapter extends ArrayAdapter<Prova> {
    /**
     * Static so that the static downloadTest callback can read the row that posAux points to; each
     * new adapter replaces it.
     */
    static RealmResults<Prova> provas;
    static Activity context;
    /**
     * Day (1 or 2) and row position of the last clicked button. They are written before checkTest
     * so that a download started by that click knows what to open afterwards. The constructor
     * resets both to 0.
     */
    static int dayAux, posAux;

    public ListProvasAdapter(Activity context, RealmResults<Prova> provas) {
        super(context, R.layout.listview_provas, provas);
        this.context = context;
        this.provas = provas;

        dayAux = 0;
        posAux = 0;

        // Orders the results by year with the ascending flag false, so the newest test comes
        // first, inside a write transaction.
        Realm realm = Realm.getInstance(context);
        realm.beginTransaction();
        provas.sort("year",false);
        realm.commitTransaction();



    }

    @Override
    public View getView(final int position,View view,ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.listview_provas, null,true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.title);
        TextView txtDesc = (TextView)rowView.findViewById(R.id.desc);
        TextView testResult = (TextView) rowView.findViewById(R.id.testResult);
        TextView txtQty = (TextView) rowView.findViewById(R.id.txtQty);
        TextView txtAverageScore = (TextView)rowView.findViewById(R.id.txtAverageScore);


        Button btnDay1 = (Button)rowView.findViewById(R.id.btnDay1);

        Button btnDay2 = (Button)rowView.findViewById(R.id.btnNo);

        Realm realm1 = Realm.getInstance(context);
        // Looks the test up again by year and takes the first stored match to read its day scores.
        // A row with no match keeps the layout's default result text.
        Prova provaAux = realm1.where(Prova.class).equalTo("year", provas.get(position).getYear()).findFirst();
        if(provaAux!=null){
            int day1 = provaAux.getDay1();
            // Each day counts for half of the combined percentage. For example, day1 80 and day2
            // 60 give 40 + 30 = 70%. A zero or negative day score is used without halving.
            if(day1>0) day1 = day1/2;
            int day2 = provaAux.getDay2();
            if(day2>0) day2 = day2/2;

            int score = day1 + day2;

            Log.i("PROVAS","DAY1 = "+day1);
            Log.i("PROVAS","DAY2 = "+day2);

            testResult.setText(score + "%");
        }

        // Scans every result object for one whose _id equals this test's id. Each match sets the
        // attempt count as "<total>x" and sets the average score.
        if(FragmentProvas.testResults!=null){
            for(int i=0; i<FragmentProvas.testResults.size();i++){
                String _id = FragmentProvas.testResults.get(i).getAsJsonObject().get("_id").getAsString();
                if(_id.equals(provas.get(position).get_id())){
                    txtQty.setText(FragmentProvas.testResults.get(i).getAsJsonObject().get("total").getAsString()+"x");
                    String averageScore = (FragmentProvas.testResults.get(i).getAsJsonObject().get("averageQuantity").getAsString());
                    Log.i("HUE",""+averageScore.indexOf("."));

                    int pointIndex = averageScore.indexOf(".");
                    int stringSize = averageScore.length();

                    // Keeps at most one digit after the decimal point. "72.456" has its point at
                    // index 2 and length 6, so it becomes "72.4%". "72.4" (point at 2, length 4)
                    // and "72" (no point) are shown whole.
                    if(pointIndex==-1 || pointIndex >= stringSize-2){
                        txtAverageScore.setText(averageScore+"%");
                    }
                    else{
                        txtAverageScore.setText(averageScore.substring(0,pointIndex+2)+"%");
                    }

                }
            }
        }



        txtTitle.setText(provas.get(position).getName());
        txtDesc.setText(provas.get(position).getDesc());

        // Copied to a final local so the click listeners below can capture the row position.
        final int pos = position;

        btnDay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before checkTest, because a download started from this click reads
                // these static fields in its callback.
                dayAux = 1;
                posAux = pos;

                // Opens day 1 only when questions for this year are already stored; otherwise
                // checkTest has already shown the download prompt.
                if (checkTest(context, provas.get(pos).getYear())) {

                    Intent it = new Intent(context, TestActivity.class);
                    it.putExtra("YEAR", provas.get(pos).getYear());
                    it.putExtra("DAY", 1);
                    it.putExtra("TEST", provas.get(pos).get_id());
                    context.startActivity(it);

                }
            }
        });


        // Day 2 asks for the foreign language before opening. This listener and the dialog built
        // in downloadTest's callback send the same extras.
        btnDay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayAux = 2;
                posAux = pos;

                if (checkTest(context, provas.get(pos).getYear())) {

                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.layout_dialog);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

                    Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                    Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
                    TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
                    TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialogMessage);

                    dialogTitle.setText("Língua Estrangeira:");
                    dialogMessage.setText("Selecione uma opção.");
                    btnYes.setText("INGLÊS");
                    btnNo.setText("ESPANHOL");

                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(context, TestActivity.class);
                            it.putExtra("YEAR", provas.get(pos).getYear());
                            it.putExtra("DAY", 2);
                            it.putExtra("TEST", provas.get(pos).get_id() + "");
                            // ENGLISH true marks the English choice; the Spanish branch sends
                            // false and also adds CATEGORY 2.
                            it.putExtra("ENGLISH", true);
                            context.startActivity(it);

                            dialog.cancel();
                        }
                    });

                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(context, TestActivity.class);
                            it.putExtra("CATEGORY", 2);
                            it.putExtra("YEAR", provas.get(pos).getYear());
                            it.putExtra("DAY", 2);
                            it.putExtra("TEST", provas.get(pos).get_id() + "");
                            it.putExtra("ENGLISH", false);
                            context.startActivity(it);

                            dialog.cancel();
                        }
                    });

                    dialog.show();

                }
            }
        });

        // The stored day flags decide whether each button shows the check icon on its right side.
        if (provas.get(position).isDay1Flag()) {
            Drawable img = getContext().getResources().getDrawable(R.drawable.test_check);
            btnDay1.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
        }

        if (provas.get(position).isDay2Flag()) {
            Drawable img = getContext().getResources().getDrawable(R.drawable.test_check);
            btnDay2.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
        }



        // The fragment's progress bar is hidden once rows are drawn.
        FragmentProvas.pb.setVisibility(View.GONE);

        return rowView;

    }

    /**
     * Returns true when at least one Question of the given year is stored locally. Otherwise it
     * shows a yes/no download dialog and returns false at once, so the caller opens nothing yet. A
     * later yes downloads the test only when NetworkUtil reports a connection, and shows a toast
     * otherwise.
     */
    public boolean checkTest(final Activity context, final int year){
        boolean testAvailable = true;

        Realm realm = Realm.getInstance(context);
        Question question = realm.where(Question.class).equalTo("year", year).findFirst();

        if (question == null) {
            final Dialog download = new Dialog(context);
            download.requestWindowFeature(Window.FEATURE_NO_TITLE);
            download.setContentView(R.layout.layout_dialog);
            download.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            download.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

            Button btnYes = (Button) download.findViewById(R.id.btnYes);
            Button btnNo = (Button) download.findViewById(R.id.btnNo);
            TextView dialogTitle = (TextView) download.findViewById(R.id.dialogTitle);
            TextView dialogMessage = (TextView) download.findViewById(R.id.dialogMessage);

            dialogTitle.setText("Deseja fazer o download da prova ENEM " + year + "?");
            dialogMessage.setText("");
            btnYes.setText("SIM");
            btnNo.setText("NÃO");

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download.cancel();

                    if (NetworkUtil.getConnectivityStatus(context) != NetworkUtil.TYPE_NOT_CONNECTED) {
                        downloadTest(context, year);
                    }
                    else{
                        Toast toast = Toast.makeText(context, "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download.cancel();
                }
            });

            download.show();

            testAvailable = false;
        }

        return testAvailable;
    }

    /**
     * Requests the questions of one year from the application's API, sent as {"year": year}, while
     * showing a progress dialog whose Cancelar button cancels the call. When a body arrives, all
     * questions are written with copyToRealmOrUpdate in one transaction, so questions already
     * stored are updated rather than added twice. The test is then opened from dayAux and posAux:
     * day 1 directly, and any other value through the language dialog.
     */
    public static void downloadTest(Activity context, int year) {
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setTitle("Aguarde");
        progress.setMessage("Salvando ENEM - " + year);
        // Back presses and outside touches don't close it; only the Cancelar button below ends it
        // early.
        progress.setCancelable(false);
        final Realm realm = Realm.getInstance(context);

        JsonObject data = new JsonObject();
        data.addProperty("year", year);

        Call<List<Question>> callQuestion = ((Nota10Application) context.getApplication()).getApi().downloadTest(data);

        progress.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callQuestion.cancel();
                dialog.dismiss();
            }
        });

        progress.show();

        callQuestion.enqueue(new Callback<List<Question>>() {
            @Override
            public void onResponse(Response<List<Question>> response) {
                List<Question> questions = response.body();

                // A response without a body stores nothing and is handled as a failure.
                if (questions != null) {
                    realm.beginTransaction();
                    for (Question q : questions) {
                        realm.copyToRealmOrUpdate(q);
                    }
                    realm.commitTransaction();

                } else {
                    onFailure(null);
                    return;
                }
                progress.dismiss();

                // dayAux and posAux still hold the values from the click that started this
                // download, unless another row's button was clicked meanwhile. They index the
                // static provas and open through the static context.
                if (dayAux == 1) {
                    Intent it = new Intent(ListProvasAdapter.context, TestActivity.class);
                    it.putExtra("YEAR", provas.get(posAux).getYear());
                    it.putExtra("DAY", 1);
                    it.putExtra("TEST", provas.get(posAux).get_id());
                    ListProvasAdapter.context.startActivity(it);
                } else {
                    // Same English/Spanish choice as the day 2 button in getView, using posAux in
                    // place of the captured position.
                    final Dialog dialog = new Dialog(ListProvasAdapter.context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.layout_dialog);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

                    Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                    Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
                    TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
                    TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialogMessage);

                    dialogTitle.setText("Língua Estrangeira:");
                    dialogMessage.setText("Selecione uma opção.");
                    btnYes.setText("INGLÊS");
                    btnNo.setText("ESPANHOL");

                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(ListProvasAdapter.context, TestActivity.class);
                            it.putExtra("YEAR", provas.get(posAux).getYear());
                            it.putExtra("DAY", 2);
                            it.putExtra("TEST", provas.get(posAux).get_id() + "");
                            it.putExtra("ENGLISH", true);
                            ListProvasAdapter.context.startActivity(it);

                            dialog.cancel();
                        }
                    });

                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(ListProvasAdapter.context, TestActivity.class);
                            it.putExtra("CATEGORY", 2);
                            it.putExtra("YEAR", provas.get(posAux).getYear());
                            it.putExtra("DAY", 2);
                            it.putExtra("TEST", provas.get(posAux).get_id() + "");
                            it.putExtra("ENGLISH", false);
                            ListProvasAdapter.context.startActivity(it);

                            dialog.cancel();
                        }
                    });

                    dialog.show();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the progress dialog closes and no test is opened. Unless the user
                // cancelled, which already closed the dialog, the user is told.
                if (progress.isShowing()) {
                    Toast toast = Toast.makeText(ListProvasAdapter.context, "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // Dismissing a dialog that is already closed does nothing, so this runs in every
                // case.
                progress.dismiss();
                Log.d("ERROR", "Reached this place ERRO USER");

            }
        });

    }
}
