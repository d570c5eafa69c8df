/*
 * Runs a practice session of randomly ordered questions stored in Realm, showing each one inside a
 * WebView page whose JavaScript functions receive the header, question and alternatives. onCreate
 * loads every Question, hands them to a RandomQuestionManager, and once the bundled page finishes
 * loading moves to the first question and fills the page. nextQuestion, previousQuestion and
 * answer then move the manager's index or record an answer, and push the new state to the page.
 * Shared state lives in static fields, so the static methods rely on onCreate having set them
 * first. Answers update six per-type counters, which callService sends to the server as one JSON
 * summary when the user leaves.
 */
package com.pelritec.simuladoenem;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.model.entity.Question;
import com.pelritec.simuladoenem.model.entity.RandomQuestionManager;
import com.pelritec.simuladoenem.model.entity.Type;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Response;

public class RandomQuesitonActivity extends AppCompatActivity {

    /**
     * Points to the running instance so the static methods can create dialogs, refresh the options
     * menu and reach the Application object.
     */
    public static Activity that;

    Button btnYes;
    Button btnNo;

    TextView dialogTitle;
    TextView dialogMessage;

    /**
     * Exit confirmation dialog, built once in onCreate and reused by onBackPressed, which rebinds
     * its buttons on each press.
     */
    Dialog dialog;
    /**
     * Dialog that shows the current question's commentary as HTML in dialog_wv; its size is set
     * from the display metrics.
     */
    Dialog comment;

    static RelativeLayout btnAlternative1;
    static RelativeLayout btnAlternative2;
    static RelativeLayout btnAlternative3;
    static RelativeLayout btnAlternative4;
    static RelativeLayout btnAlternative5;

    /**
     * menu1 holds the answer buttons and menu2 the navigation and comment options; only one of
     * them is attached to menu at a time.
     */
    static RelativeLayout menu1;
    static RelativeLayout menu2;

    static RelativeLayout menu;

    static RelativeLayout btnNewQuestion;
    static RelativeLayout btnPreviousQuestion;

    static RelativeLayout btnComment;

    static long timeInMillis;

    static int countAnswers;
    /**
     * Records which of menu1 (1) or menu2 (2) is attached to menu, so changeMenu never removes a
     * detached view or adds one that already has a parent.
     */
    static int currentMenu;

    static Realm realm;

    static Type type;

    static RandomQuestionManager manager;

    /**
     * One counter set per question type, matched by type id in answer() and summarized by
     * callService; each starts at zero in onCreate.
     */
    static RandomStatistic type1;
    static RandomStatistic type2;
    static RandomStatistic type3;
    static RandomStatistic type4;
    static RandomStatistic type5;
    static RandomStatistic type6;

    static CustomWebView wv;

    static boolean loadingFinished;

    private GoogleApiClient mClient;

    static WebView dialog_wv;

    /**
     * Deep link passed to the App Indexing view action in onStart and onStop.
     */
    static final Uri APP_URI = Uri.parse("android-app://com.pelritec.simuladoenem/nota10app/aleatorias");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_questao);

        Nota10Application.tracker.setScreenName("Questões Aleatórias");

        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        AppInfo.CURRENT_ACTIVITY = 1;

        final ProgressDialog loading = new ProgressDialog(this);
        loading.setTitle("Aguarde");
        loading.setMessage("Carregando Questões");
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);

        loading.show();

        // Resetting the counters here keeps a new session from carrying totals left in the static
        // fields by a previous instance.
        type1 = new RandomStatistic("5611e246a9da9bdfd9643a8e", 0, 0, 0, 0);
        type2 = new RandomStatistic("5611e26ba9da9bdfd9643a8f", 0, 0, 0, 0);
        type3 = new RandomStatistic("5611e27ca9da9bdfd9643a90", 0, 0, 0, 0);
        type4 = new RandomStatistic("5611e295a9da9bdfd9643a91", 0, 0, 0, 0);
        type5 = new RandomStatistic("5612079d44d470922ca58af7", 0, 0, 0, 0);
        type6 = new RandomStatistic("561207a644d470922ca58af8", 0, 0, 0, 0);

        that = this;

        comment = new Dialog(this);
        comment.requestWindowFeature(Window.FEATURE_NO_TITLE);
        comment.setContentView(R.layout.activity_answer);

        dialog_wv = (WebView)comment.findViewById(R.id.wb_answer);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        params.copyFrom(comment.getWindow().getAttributes());
        // The commentary dialog is 40 px narrower and 180 px shorter than the screen;
        // onConfigurationChanged recomputes these margins on rotation.
        params.width = displayMetrics.widthPixels - 40;
        params.height = displayMetrics.heightPixels - 180;

        comment.getWindow().setAttributes(params);

        comment.setCanceledOnTouchOutside(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        btnYes = (Button) dialog.findViewById(R.id.btnYes);
        btnNo = (Button) dialog.findViewById(R.id.btnNo);
        dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        dialogMessage = (TextView) dialog.findViewById(R.id.dialogMessage);

        // The menus start in the unanswered state, with menu1 shown and menu2 detached just below.
        countAnswers = 0;
        currentMenu = 1;

        loadingFinished = false;

        btnAlternative1 = (RelativeLayout) findViewById(R.id.btnAlternative1);
        btnAlternative2 = (RelativeLayout) findViewById(R.id.btnAlternative2);
        btnAlternative3 = (RelativeLayout) findViewById(R.id.btnAlternative3);
        btnAlternative4 = (RelativeLayout) findViewById(R.id.btnAlternative4);
        btnAlternative5 = (RelativeLayout) findViewById(R.id.btnAlternative5);

        menu1 = (RelativeLayout) findViewById(R.id.menuTestAlternatives);
        menu2 = (RelativeLayout) findViewById(R.id.menuTestOptions);

        menu = (RelativeLayout) findViewById(R.id.questionsMenu);

        btnNewQuestion = (RelativeLayout) findViewById(R.id.btnNewQuestion);
        btnPreviousQuestion = (RelativeLayout) findViewById(R.id.btnPreviousQuestion);

        btnComment = (RelativeLayout) findViewById(R.id.btnComment);

        // Detaching menu2 here matches currentMenu = 1, which is the state changeMenu expects.
        menu.removeView(menu2);

        realm = Realm.getInstance(this);

        RealmResults<Question> result = realm.where(Question.class).findAll();

        // With no stored questions there is nothing to show, so the spinner is dismissed and the
        // activity closes instead of building a manager over an empty result.
        if (result.size() == 0) {
            loading.dismiss();
            finish();
        } else {
            manager = new RandomQuestionManager(result, realm, this);

            wv = (CustomWebView) findViewById(R.id.webView);
            wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            wv.setGestureDetector(new GestureDetector(new CustomGestureDetector2()));
            wv.getSettings().setJavaScriptEnabled(true);

            // Exposes a JavaScriptInterface to the page under the name "Android", so page scripts
            // can call back into native code.
            wv.addJavascriptInterface(new JavaScriptInterface(this), "Android");
            wv.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                    // Links that CustomWebView.openOutside accepts are handled outside this view;
                    // any other link loads in place and resets loadingFinished.
                    if (CustomWebView.openOutside(view, urlNewString)) return true;
                    loadingFinished = false;
                    view.loadUrl(urlNewString);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    loadingFinished = false;
                }

                // The page's JavaScript functions exist only after the page has loaded, so the
                // first question is pushed from here rather than from onCreate.
                @Override
                public void onPageFinished(WebView view, String url) {

                    loadingFinished = true;

                    timeInMillis = System.currentTimeMillis();

                    // Moves the manager from its start position to the first question before its
                    // fields are read.
                    manager.getNext();

                    // The question stores only a type id; its Type row supplies the header name,
                    // the Base64 icon and the color.
                    type = realm.where(Type.class).equalTo("_id", manager.getQuestion().getType()).findFirst();

                    wv.loadUrl("javascript:setHeaderTitle(" + jsString("ENEM " + manager.getQuestion().getYear()) + ")");
                    wv.loadUrl("javascript:setHeaderType(" + jsString(type.getName()) + ")");
                    wv.loadUrl("javascript:setHeaderIcon(" + jsString(type.getBase64()) + ")");
                    // API 19 and newer call setHeaderColor, older versions call setHeaderColor2,
                    // so the page can color the header in two different ways.
                    if (Build.VERSION.SDK_INT >= 19) {
                        wv.loadUrl("javascript:setHeaderColor(" + jsString(type.getColor()) + ")");
                    } else {
                        wv.loadUrl("javascript:setHeaderColor2(" + jsString(type.getColor()) + ")");
                    }
                    // Newlines are removed before encoding, and jsString turns the text into a
                    // quoted, escaped literal so the javascript: URL stays one valid call.
                    wv.loadUrl("javascript:setQuestion(" + jsString(manager.getQuestion().getQuestion().replaceAll("\\n", "")) + ")");
                    wv.loadUrl("javascript:setAlternatives(" + jsString(manager.getQuestion().getOptions().replaceAll("\\n", "")) + ")");

                    // Rebuilds the options menu so the favorite star reflects the question now
                    // shown.
                    that.invalidateOptionsMenu();

                    loading.dismiss();
                }
            });

            wv.loadUrl("file:///android_asset/emulador.html");
        }

        // The five alternative buttons differ only in the number passed to answer, from 1 to 5;
        // each also sends the same analytics event.
        btnAlternative1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(1);

                Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Menu de Alternativas")
                        .setAction("Nativo")
                        .build());

            }
        });
        btnAlternative2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(2);

                Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Menu de Alternativas")
                        .setAction("Nativo")
                        .build());
            }
        });
        btnAlternative3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(3);

                Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Menu de Alternativas")
                        .setAction("Nativo")
                        .build());
            }
        });
        btnAlternative4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(4);

                Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Menu de Alternativas")
                        .setAction("Nativo")
                        .build());
            }
        });
        btnAlternative5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(5);

                Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Menu de Alternativas")
                        .setAction("Nativo")
                        .build());
            }
        });
        btnNewQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });
        btnPreviousQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousQuestion();
            }
        });
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The commentary is loaded as an HTML string with UTF-8 declared in the MIME type,
                // and no base URL.
                dialog_wv.loadData(manager.getComment(), "text/html; charset=UTF-8", null);
                comment.show();
            }
        });
    }

    /**
     * Advances only while a later question exists: with 10 questions, index 8 moves to 9, but
     * index 9 does nothing.
     */
    public static void nextQuestion() {
        if (manager.getIndex() + 1 < manager.getTestSize()) {
            manager.getNext();

            // Leaving an earlier question means a previous one exists, so the back button returns
            // to its normal drawable.
            btnPreviousQuestion.setBackgroundResource(R.drawable.testbutton);

            // At the last index the next button gets a solid color instead of its drawable; for 10
            // questions this happens at index 9.
            if (manager.getIndex() == manager.getTestSize() - 1) {
                btnNewQuestion.setBackgroundColor(Color.parseColor("#2e88c5"));
            } else {
                btnNewQuestion.setBackgroundResource(R.drawable.testbutton);
            }

            type = realm.where(Type.class).equalTo("_id", manager.getQuestion().getType()).findFirst();

            wv.loadUrl("javascript:setHeaderTitle(" + jsString("ENEM " + manager.getQuestion().getYear()) + ")");
            wv.loadUrl("javascript:setHeaderType(" + jsString(type.getName()) + ")");
            wv.loadUrl("javascript:setHeaderIcon(" + jsString(type.getBase64()) + ")");
            if (Build.VERSION.SDK_INT >= 19) {
                wv.loadUrl("javascript:setHeaderColor("+jsString(type.getColor())+")");
            } else {
                wv.loadUrl("javascript:setHeaderColor2("+jsString(type.getColor())+")");
            }
            wv.loadUrl("javascript:setQuestion(" + jsString(manager.getQuestion().getQuestion().replaceAll("\\n", "")) + ")");
            wv.loadUrl("javascript:setAlternatives(" + jsString(manager.getQuestion().getOptions().replaceAll("\\n", "")) + ")");

            // After the content is set, nextQuestion() runs in the page, then showAlternative
            // receives the stored answer and the correct alternative so a past answer is shown
            // again.
            wv.loadUrl("javascript:nextQuestion()");

            wv.loadUrl("javascript:showAlternative(" + manager.getQuestion().getAnswer() + "," + manager.getQuestion().getAlternative() + ")");

            that.invalidateOptionsMenu();

            // The new question may be answered or not, so the menu is swapped to match.
            changeMenu();
        }
    }

    /**
     * Mirror of nextQuestion: goes back only from index 1 or more, and colors the back button once
     * index 0 is reached.
     */
    public static void previousQuestion() {
        if (manager.getIndex() > 0) {
            manager.getPrevious();

            btnNewQuestion.setBackgroundResource(R.drawable.testbutton);

            if (manager.getIndex() == 0) {
                btnPreviousQuestion.setBackgroundColor(Color.parseColor("#2e88c5"));
            } else {
                btnPreviousQuestion.setBackgroundResource(R.drawable.testbutton);
            }

            type = realm.where(Type.class).equalTo("_id", manager.getQuestion().getType()).findFirst();

            wv.loadUrl("javascript:setHeaderTitle(" + jsString("ENEM " + manager.getQuestion().getYear()) + ")");
            wv.loadUrl("javascript:setHeaderType(" + jsString(type.getName()) + ")");
            wv.loadUrl("javascript:setHeaderIcon(" + jsString(type.getBase64()) + ")");

            if (Build.VERSION.SDK_INT >= 19) {
                wv.loadUrl("javascript:setHeaderColor(" + jsString(type.getColor()) + ")");
            } else {
                wv.loadUrl("javascript:setHeaderColor2(" + jsString(type.getColor()) + ")");
            }

            wv.loadUrl("javascript:setQuestion(" + jsString(manager.getQuestion().getQuestion().replaceAll("\\n", "")) + ")");
            wv.loadUrl("javascript:setAlternatives(" + jsString(manager.getQuestion().getOptions().replaceAll("\\n", "")) + ")");

            wv.loadUrl("javascript:previousQuestion()");

            wv.loadUrl("javascript:showAlternative(" + manager.getQuestion().getAnswer() + "," + manager.getQuestion().getAlternative() + ")");

            that.invalidateOptionsMenu();

            changeMenu();
        }
    }

    /**
     * Gson serializes a String as a JSON string literal, which is also a JavaScript literal: a"b
     * becomes "a\"b" with the quotes included.
     */
    private static String jsString(String value) {
        return new Gson().toJson(value);
    }

    /**
     * Runs only when the stored answer is 0, which this method treats as unanswered, so a question
     * can be scored just once.
     */
    public static void answer(int answer) {
        if (manager.getQuestion().getAnswer() == 0) {
            final Dialog answerDialog = new Dialog(that, android.R.style.Theme_Translucent_NoTitleBar);
            answerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            boolean correct;

            // A choice counts as correct when it equals the question's alternative, which picks
            // the dialog layout for a right or a wrong answer.
            if (answer == manager.getQuestion().getAlternative()) {
                correct = true;
                answerDialog.setContentView(R.layout.layout_dialog_answer);
            } else {
                correct = false;
                answerDialog.setContentView(R.layout.layout_dialog_answer2);
            }

            // Updates the counter whose id matches the question's type; a type id outside these
            // six changes no counter but is still saved below.
            if (manager.getQuestion().getType().equals("5611e246a9da9bdfd9643a8e")) {
                type1.questions++;

                if (correct) {
                    type1.right++;
                } else {
                    type1.wrong++;
                }
            } else if (manager.getQuestion().getType().equals("5611e26ba9da9bdfd9643a8f")) {
                type2.questions++;

                if (correct) {
                    type2.right++;
                } else {
                    type2.wrong++;
                }
            } else if (manager.getQuestion().getType().equals("5611e27ca9da9bdfd9643a90")) {
                type3.questions++;

                if (correct) {
                    type3.right++;
                } else {
                    type3.wrong++;
                }
            } else if (manager.getQuestion().getType().equals("5611e295a9da9bdfd9643a91")) {
                type4.questions++;

                if (correct) {
                    type4.right++;
                } else {
                    type4.wrong++;
                }
            } else if (manager.getQuestion().getType().equals("5612079d44d470922ca58af7")) {
                type5.questions++;

                if (correct) {
                    type5.right++;
                } else {
                    type5.wrong++;
                }
            } else if (manager.getQuestion().getType().equals("561207a644d470922ca58af8")) {
                type6.questions++;

                if (correct) {
                    type6.right++;
                } else {
                    type6.wrong++;
                }
            }

            answerDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

            // The feedback dialog is skipped while the activity is finishing, so it does not try
            // to attach to a closing window.
            if (!that.isFinishing()) {
                answerDialog.show();
            }

            // A background thread waits 800 ms and then dismisses the feedback dialog, so the
            // feedback shows briefly without blocking the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    answerDialog.dismiss();
                }
            }).start();

            // manager.answer changes Realm objects, so it must run inside a write transaction.
            realm.beginTransaction();
            manager.answer(answer);
            realm.commitTransaction();

            String aux;

            if (manager.getQuestion().getAlternative() == answer) {
                aux = "CERTO";
            } else {
                aux = "ERRADO";
            }

            // Sends an analytics event labeled with the question's year and number and with
            // whether the answer was right.
            Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Questão")
                    .setAction(manager.getQuestion().getYear() + "/" + manager.getQuestion().getNumber())
                    .setLabel(aux)
                    .build());

            // Shows the chosen alternative next to the correct one on the page.
            wv.loadUrl("javascript:showAlternative(" + answer + "," + manager.getQuestion().getAlternative() + ")");

            changeMenu();
        }
    }

    /**
     * Shows menu1 while the current question is unanswered (answer 0) and menu2 once it has an
     * answer; currentMenu stops the same view from being added twice.
     */
    public static void changeMenu() {

        Log.i("QUESTOES", countAnswers + " / " + manager.getTestSize());

        if (currentMenu == 1 && manager.getQuestion().getAnswer() != 0) {
            menu.removeView(menu1);
            menu.addView(menu2);
            currentMenu = 2;
        }

        // Not reached after the swap above in the same call, because that swap needs a nonzero
        // answer and this one needs zero.
        if (currentMenu == 2 && manager.getQuestion().getAnswer() == 0) {
            menu.removeView(menu2);
            menu.addView(menu1);
            currentMenu = 1;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm instance opened in onCreate before the activity is torn down.
        realm.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        dialogTitle.setText("Deseja mesmo sair?");
        dialogMessage.setText("Não se esqueça de praticar sempre!");

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callService();

                finish();
                dialog.cancel();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_random_quesiton, menu);
        return true;
    }

    /**
     * The menu is cleared and inflated again on each call, so the favorite icon starts fresh each
     * time invalidateOptionsMenu runs.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_random_quesiton, menu);

        MenuItem favoriteItem = menu.findItem(R.id.action_favorite);

        // A negative index skips the favorite lookup and leaves the icon as inflated.
        if (manager.getIndex() >= 0) {
            if (manager.getQuestion().isFavorite()) {
                favoriteItem.setIcon(getResources().getDrawable(R.drawable.staryellow));
            } else {
                favoriteItem.setIcon(getResources().getDrawable(R.drawable.starwhite));
            }
        }

        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The Up button also sends the session statistics before closing, just like a
            // confirmed back press.
            case android.R.id.home:
                callService();

                finish();
                break;
            case R.id.action_favorite:
                // The favorite flag is a Realm field, so the toggle runs inside a transaction, and
                // the icon changes right away without a menu rebuild.
                realm.beginTransaction();

                if (manager.getQuestion().isFavorite()) {
                    manager.getQuestion().setFavorite(false);
                    item.setIcon(getResources().getDrawable(R.drawable.starwhite));
                } else {
                    manager.getQuestion().setFavorite(true);
                    item.setIcon(getResources().getDrawable(R.drawable.staryellow));
                }

                realm.commitTransaction();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one summary of the session and sends it without waiting; the response is only logged,
     * and the activity can finish before it arrives.
     */
    public void callService() {
        List<RandomStatistic> list = new ArrayList<>();

        // Only types with at least one answered question are sent; for example, 3 answers in type1
        // and 1 in type4 give a list of two entries.
        if (type1.questions > 0)
            list.add(type1);

        if (type2.questions > 0)
            list.add(type2);

        if (type3.questions > 0)
            list.add(type3);

        if (type4.questions > 0)
            list.add(type4);

        if (type5.questions > 0)
            list.add(type5);

        if (type6.questions > 0)
            list.add(type6);

        // Totals add up all six counters; continuing the example, type1 with 2 right and 1 wrong
        // plus type4 with 1 wrong gives 4 questions, 2 right and 2 wrong.
        int totalQuestions = type1.questions + type2.questions + type3.questions + type4.questions + type5.questions + type6.questions;
        int totalRight = type1.right + type2.right + type3.right + type4.right + type5.right + type6.right;
        int totalWrong = type1.wrong + type2.wrong + type3.wrong + type4.wrong + type5.wrong + type6.wrong;

        RandomTestStatistic randomTestStatistic = new RandomTestStatistic(list, totalQuestions, totalRight, totalWrong, -1, "");

        Gson gson = new Gson();

        JsonObject json = gson.toJsonTree(randomTestStatistic).getAsJsonObject();

        Log.i("JSON", json.toString());

        // The request carries MainActivity.access_token along with the JSON tree of the summary.
        Call<JsonObject> call = ((Nota10Application) that.getApplication()).getApi().finishTest(MainActivity.access_token, json);

        call.enqueue(new retrofit.Callback<JsonObject>() {

            @Override
            public void onResponse(Response<JsonObject> response) {
                Gson gson = new Gson();
                JsonObject json = response.body();

                if (response.code() == 200) {

                    Log.i("SUCCESS", "" + json.toString());

                } else {
                    Log.d("ERROR", "ERROR / " + response.message() + " / " + response.code());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("ERROR", "Reached this place ERRO USER");
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape leaves 150 px of vertical margin and portrait leaves 180 px; both leave 40 px
        // of width, using the metrics of the new orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            params.copyFrom(comment.getWindow().getAttributes());
            params.width = displayMetrics.widthPixels - 40;
            params.height = displayMetrics.heightPixels - 150;

            comment.getWindow().setAttributes(params);

            Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Orientation")
                    .setAction("Questões Aleatórias")
                    .setLabel("Landscape")
                    .build());
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            params.copyFrom(comment.getWindow().getAttributes());
            params.width = displayMetrics.widthPixels - 40;
            params.height = displayMetrics.heightPixels - 180;

            comment.getWindow().setAttributes(params);

            Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Orientation")
                    .setAction("Questões Aleatórias")
                    .setLabel("Portrait")
                    .build());
        }

    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Connects the API client before starting the App Indexing view action that uses it.
        mClient.connect();
        String title = "Nota 10 - Questões Aleatórias do ENEM";
        Action viewAction = Action.newAction("http://schema.org/ViewAction", title, APP_URI);
        AppIndex.AppIndexApi.start(mClient, viewAction);
    }

    @Override
    public void onStop()
    {
        String title = "Nota 10 - Questões Aleatórias do ENEM";
        Action viewAction = Action.newAction("http://schema.org/ViewAction", title, APP_URI);
        // Ends the view action before disconnecting, since ending it goes through the same client.
        AppIndex.AppIndexApi.end(mClient, viewAction);
        mClient.disconnect();
        super.onStop();
    }
}
