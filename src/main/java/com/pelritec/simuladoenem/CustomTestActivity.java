/*
 * Runs a timed custom practice test: every stored question is loaded from Realm, handed to
 * CustomTestManager together with the requested types and count, and the manager's current
 * question is rendered in a WebView page through "javascript:" calls. Views, the manager, the
 * Realm instance and the running activity are held in static fields so the static nextQuestion,
 * previousQuestion, answer, changeMenu and finishCustomTest methods can act without an instance.
 * onCreate loads the page, onPageFinished shows the first question, answers are written inside
 * Realm transactions, and finishCustomTest swaps to the result layout and posts per-type
 * statistics with Retrofit. A CountDownTimer created in onCreateOptionsMenu writes remaining time
 * and position into the custom action bar.
 */
package com.pelritec.simuladoenem;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.model.entity.CustomTestManager;
import com.pelritec.simuladoenem.model.entity.Question;
import com.pelritec.simuladoenem.model.entity.Type;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;

/**
 * Static fields outlive a single instance, so onCreate resets MENU, countAnswers, currentMenu,
 * loadingFinished and chronometerStarted before anything reads them.
 */
public class CustomTestActivity extends AppCompatActivity {

    /**
     * Question page; all content updates are sent to it as "javascript:" URLs through loadUrl.
     */
    static CustomWebView wv;
    /**
     * Cleared when a page starts or a link is followed inside the view, set when a page finishes
     * loading.
     */
    static boolean loadingFinished;
    /**
     * 0 while the test runs, 1 after finishCustomTest; it picks the options menu resource and lets
     * a back press close the activity without confirmation.
     */
    static int MENU;

    /**
     * Confirmation dialog for the back press; onBackPressed rebinds btnYes and btnNo each time it
     * shows it.
     */
    static Dialog dialog;
    static RelativeLayout btnAlternative1, btnAlternative2, btnAlternative3, btnAlternative4, btnAlternative5;
    /**
     * Three alternative bottom bars; only one is attached to menu at a time and currentMenu
     * records which (1, 2 or 3).
     */
    static RelativeLayout menu1, menu2, menu3;
    static RelativeLayout btnPreviousQuestion, btnPreviousQuestion2;
    static RelativeLayout btnNextQuestion, btnNextQuestion2;
    static RelativeLayout btnFinishTest;
    static TextView dialogMessage, dialogTitle;
    static RelativeLayout menu;
    /**
     * Running instance, used by the static methods to show dialogs, refresh the options menu and
     * replace the content view.
     */
    public static Activity that;

    /**
     * Commentary dialog whose dialog_wv is filled from manager.getComment() by either comment
     * button.
     */
    static Dialog comment;
    static WebView dialog_wv;
    /**
     * Guards onCreateOptionsMenu so only one CountDownTimer is created per onCreate, even though
     * invalidateOptionsMenu is called on every question change.
     */
    static boolean chronometerStarted;
    static Button btnYes, btnNo;
    static Realm realm;
    static RelativeLayout btnComment, btnComment2;

    /**
     * Raised once per question, because answer() only proceeds while the question's stored answer
     * is 0; changeMenu compares it with the test size.
     */
    static int countAnswers;
    static CustomTestManager manager;

    /**
     * Written once per second by the background task in onCreate.
     */
    String hours, minutes, seconds;
    /**
     * Set when the question page finishes loading; finishCustomTest subtracts it from the current
     * time to get the seconds spent.
     */
    static long timeInMillis;
    CountDownTimer chronometer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questao);

        // A new instance must create its own timer, so the guard is cleared before the options
        // menu is built.
        chronometerStarted = false;

        Nota10Application.tracker.setScreenName("Simulados Customizados");

        AppInfo.CURRENT_ACTIVITY = 3;

        // Not cancelable; it is dismissed only in onPageFinished, after the first question has
        // been pushed into the page.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setTitle("Aguarde");
        loading.setMessage("Carregando Questões");
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);
        loading.show();

        // Start state: question menu, no answers, alternatives bar (menu1) attached.
        MENU = 0;
        countAnswers = 0;
        currentMenu = 1;

        loadingFinished = false;

        AssuntoActivity.testFinished = false;

        // The custom view holds the text fields and icon that the timer's onTick updates.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.chronometer);

        that = this;

        comment = new Dialog(this);
        comment.requestWindowFeature(Window.FEATURE_NO_TITLE);
        comment.setContentView(R.layout.activity_answer);
        dialog_wv = (WebView) comment.findViewById(R.id.wb_answer);

        // Sizes the commentary dialog to the screen minus fixed margins; on a 1080x1920 display
        // this gives 1040x1740. onConfigurationChanged repeats this per orientation.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        params.copyFrom(comment.getWindow().getAttributes());

        params.width = displayMetrics.widthPixels - 40;
        params.height = displayMetrics.heightPixels - 180;
        comment.getWindow().setAttributes(params);

        comment.setCanceledOnTouchOutside(true);

        // Loops until the activity is finishing, once per second computing hour, minute and second
        // totals from the wall clock and zero-padding each when its quotient is below 10.
        AsyncTask<Void, Void, Void> chronometerTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                hours = "";
                minutes = "";
                seconds = "";

                while (!isFinishing()) {
                    long timeInMillis = System.currentTimeMillis();

                    hours = (timeInMillis / 1000 / 60 / 60) + "";
                    minutes = (timeInMillis / 1000 / 60) + "";
                    seconds = (timeInMillis / 1000) + "";


                    if (timeInMillis / 1000 / 60 / 60 < 10) {
                        hours = "0" + hours;
                    }

                    if (timeInMillis / 1000 / 60 < 10) {
                        minutes = "0" + minutes;
                    }

                    if (timeInMillis / 1000 < 10) {
                        seconds = "0" + seconds;
                    }

                    // An interrupted sleep is only logged; the loop keeps running.
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        Log.e("Categories Section:", e.getMessage());
                    }
                }

                return null;
            }
        };

        chronometerTask.execute();


        // Transparent-background yes/no dialog reused by onBackPressed; its four views are looked
        // up once here.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        btnYes = (Button) dialog.findViewById(R.id.btnYes);
        btnNo = (Button) dialog.findViewById(R.id.btnNo);

        dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        dialogMessage = (TextView) dialog.findViewById(R.id.dialogMessage);

        btnAlternative1 = (RelativeLayout) findViewById(R.id.btnAlternative1);
        btnAlternative2 = (RelativeLayout) findViewById(R.id.btnAlternative2);
        btnAlternative3 = (RelativeLayout) findViewById(R.id.btnAlternative3);
        btnAlternative4 = (RelativeLayout) findViewById(R.id.btnAlternative4);
        btnAlternative5 = (RelativeLayout) findViewById(R.id.btnAlternative5);

        menu1 = (RelativeLayout) findViewById(R.id.menuTestAlternatives);
        menu2 = (RelativeLayout) findViewById(R.id.menuTestOptions);
        menu3 = (RelativeLayout) findViewById(R.id.menuTestOptions2);
        menu = (RelativeLayout) findViewById(R.id.questionsMenu);

        btnNextQuestion = (RelativeLayout) findViewById(R.id.btnNextQuestion);
        btnPreviousQuestion = (RelativeLayout) findViewById(R.id.btnPreviousQuestion);

        btnNextQuestion2 = (RelativeLayout) findViewById(R.id.btnNextQuestion2);
        btnPreviousQuestion2 = (RelativeLayout) findViewById(R.id.btnPreviousQuestion2);

        btnFinishTest = (RelativeLayout) findViewById(R.id.btnFinishTest);

        btnComment = (RelativeLayout) findViewById(R.id.btnComment);
        btnComment2 = (RelativeLayout) findViewById(R.id.btnComment2);

        // Only menu1 stays attached at start, matching currentMenu = 1; changeMenu adds menu2 or
        // menu3 back when the state changes.
        menu.removeView(menu2);
        menu.removeView(menu3);

        realm = Realm.getInstance(this);

        // The launching Intent must carry extras, since getExtras() returns null otherwise; the
        // types and count drive which questions the manager selects.
        String[] types = getIntent().getExtras().getStringArray("TYPES");
        int count = getIntent().getExtras().getInt("COUNT");
        getIntent().getExtras().getInt("TIME");

        // All stored questions are read, ordered by number, and the manager does the selection.
        RealmResults<Question> result = realm.where(Question.class).findAll();
        result.sort("number");

        // With no questions at all a centered toast is shown and the activity finishes, so manager
        // and wv are never set.
        if (result.size() == 0) {
            Toast toast = Toast.makeText(this, "Não foram encontradas questões!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            finish();
        } else {

            manager = new CustomTestManager(result, realm, this, types, count);

            // load webview
            wv = (CustomWebView) findViewById(R.id.webView);
            // The WebView receives a custom gesture detector and exposes a JavaScriptInterface to
            // the page under the name "Android".
            wv.setGestureDetector(new GestureDetector(new CustomGestureDetector3()));
            wv.getSettings().setJavaScriptEnabled(true);
            wv.addJavascriptInterface(new JavaScriptInterface(this), "Android");
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                    // URLs that CustomWebView.openOutside accepts are handled by it; any other URL
                    // is loaded in this view and marks loading as unfinished again.
                    if (CustomWebView.openOutside(view, urlNewString)) return true;
                    loadingFinished = false;
                    view.loadUrl(urlNewString);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    loadingFinished = false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Timing starts here, once the page can receive calls, so the measured test
                    // time excludes page loading.
                    loadingFinished = true;
                    timeInMillis = System.currentTimeMillis();

                    // This call moves the manager onto its first question; onPrepareOptionsMenu
                    // only reads the question once getIndex() is 0 or more.
                    manager.getNext();

                    // The question's type id must match a stored Type, because its name, icon, and
                    // colour are read straight away.
                    Type type = realm.where(Type.class).equalTo("_id", manager.getQuestion().getType()).findFirst();

                    wv.loadUrl("javascript:setHeaderTitle('ENEM " + manager.getQuestion().getYear() + "')");
                    wv.loadUrl("javascript:setHeaderType('" + type.getName() + "')");
                    wv.loadUrl("javascript:setHeaderIcon('" + type.getBase64() + "')");

                    // API level 19 and above use setHeaderColor, older levels the setHeaderColor2
                    // variant of the page script.
                    if (Build.VERSION.SDK_INT >= 19) {
                        wv.loadUrl("javascript:setHeaderColor('" + type.getColor() + "')");
                    } else {
                        wv.loadUrl("javascript:setHeaderColor2('" + type.getColor() + "')");
                    }

                    // Newlines are stripped and the text passed through ChallengeActivity.jsString
                    // before being placed inside a single-quoted JavaScript argument.
                    wv.loadUrl("javascript:setQuestion('" + ChallengeActivity.jsString(manager.getQuestion().getQuestion().replaceAll("\\n", "")) + "')");
                    wv.loadUrl("javascript:setAlternatives('" + ChallengeActivity.jsString(manager.getQuestion().getOptions().replaceAll("\\n", "")) + "')");

                    // Rebuilds the options menu so the favourite star reflects the question just
                    // shown.
                    that.invalidateOptionsMenu();

                    loading.dismiss();

                    // The first question has no predecessor, so both previous buttons get the flat
                    // colour; the navigation methods switch between this colour at the ends and
                    // the testbutton drawable elsewhere.
                    btnPreviousQuestion.setBackgroundColor(Color.parseColor("#2e88c5"));
                    btnPreviousQuestion2.setBackgroundColor(Color.parseColor("#2e88c5"));
                }
            });
            wv.loadUrl("file:///android_asset/emulador.html");
        }

        // Each of the five alternative buttons passes its number (1 to 5) to answer() and sends an
        // analytics event.
        btnAlternative1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(1);
                Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Menu de Alternativas").setAction("Nativo").build());
            }
        });

        btnAlternative2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(2);
                Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Menu de Alternativas").setAction("Nativo").build());
            }
        });

        btnAlternative3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(3);
                Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Menu de Alternativas").setAction("Nativo").build());
            }
        });


        btnAlternative4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(4);
                Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Menu de Alternativas").setAction("Nativo").build());
            }
        });

        btnAlternative5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(5);
                Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Menu de Alternativas").setAction("Nativo").build());
            }
        });

        // Top and bottom bars each have previous and next buttons wired to the same static
        // methods.
        btnPreviousQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousQuestion();
            }
        });

        btnNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });

        btnPreviousQuestion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousQuestion();
            }
        });

        btnNextQuestion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });


        // Closes the confirmation dialog before finishCustomTest replaces the whole content view.
        btnFinishTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finishCustomTest();
            }
        });


        // The commentary HTML is reloaded on every tap, so it always matches the current question.
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_wv.loadData(manager.getComment(), "text/html; charset=UTF-8", null);
                comment.show();
            }
        });

        btnComment2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_wv.loadData(manager.getComment(), "text/html; charset=UTF-8", null);
                comment.show();
            }
        });
    }

    /**
     * Moves forward only when another question exists. With 10 questions and index 8, it advances
     * to 9, which equals size - 1, so both next buttons get the flat colour. It then resends
     * header, question and alternatives, asks the page to run its nextQuestion transition, and
     * calls showAlternative with the stored answer and correct alternative so an earlier answer
     * reappears.
     */
    public static void nextQuestion() {

        if ((manager.getIndex()+1) < manager.getTestSize()) {
            manager.getNext();
            btnPreviousQuestion.setBackgroundResource(R.drawable.testbutton);
            btnPreviousQuestion2.setBackgroundResource(R.drawable.testbutton);
            if ((manager.getIndex()) == (manager.getTestSize()-1)) {
                btnNextQuestion.setBackgroundColor(Color.parseColor("#2e88c5"));
                btnNextQuestion2.setBackgroundColor(Color.parseColor("#2e88c5"));
            } else {
                btnNextQuestion.setBackgroundResource(R.drawable.testbutton);
                btnNextQuestion2.setBackgroundResource(R.drawable.testbutton);
            }

            // Same lookup as on page load; a missing Type for the question's id would fail on
            // type.getName().
            Type type = realm.where(Type.class).equalTo("_id", manager.getQuestion().getType()).findFirst();

            wv.loadUrl("javascript:setHeaderTitle('ENEM " + manager.getQuestion().getYear() + "')");
            wv.loadUrl("javascript:setHeaderType('" + type.getName() + "')");
            wv.loadUrl("javascript:setHeaderIcon('" + type.getBase64() + "')");

            if (Build.VERSION.SDK_INT >= 19) {
                wv.loadUrl("javascript:setHeaderColor('" + type.getColor() + "')");
            } else {
                wv.loadUrl("javascript:setHeaderColor2('" + type.getColor() + "')");
            }

            wv.loadUrl("javascript:setQuestion('" + ChallengeActivity.jsString(manager.getQuestion().getQuestion().replaceAll("\\n", "")) + "')");
            wv.loadUrl("javascript:setAlternatives('" + ChallengeActivity.jsString(manager.getQuestion().getOptions().replaceAll("\\n", "")) + "')");

            wv.loadUrl("javascript:nextQuestion()");
            wv.loadUrl("javascript:showAlternative(" + manager.getQuestion().getAnswer() + "," + manager.getQuestion().getAlternative() + ")");

            // Refreshes the favourite star and lets changeMenu pick the bar for the new question's
            // answered state.
            that.invalidateOptionsMenu();

            changeMenu();
        }
    }

    /**
     * Mirror of nextQuestion: moves back only from index 1 or more, marks the previous buttons
     * when index 0 is reached, and restores the next buttons because a following question now
     * exists.
     */
    public static void previousQuestion() {

        if (manager.getIndex() > 0) {
            manager.getPrevious();
            btnNextQuestion.setBackgroundResource(R.drawable.testbutton);
            btnNextQuestion2.setBackgroundResource(R.drawable.testbutton);
            if ((manager.getIndex()) == 0) {
                btnPreviousQuestion.setBackgroundColor(Color.parseColor("#2e88c5"));
                btnPreviousQuestion2.setBackgroundColor(Color.parseColor("#2e88c5"));
            } else {
                btnPreviousQuestion.setBackgroundResource(R.drawable.testbutton);
                btnPreviousQuestion2.setBackgroundResource(R.drawable.testbutton);
            }

            Type type = realm.where(Type.class).equalTo("_id", manager.getQuestion().getType()).findFirst();

            wv.loadUrl("javascript:setHeaderTitle('ENEM " + manager.getQuestion().getYear() + "')");
            wv.loadUrl("javascript:setHeaderType('" + type.getName() + "')");
            wv.loadUrl("javascript:setHeaderIcon('" + type.getBase64() + "')");

            if (Build.VERSION.SDK_INT >= 19) {
                wv.loadUrl("javascript:setHeaderColor('" + type.getColor() + "')");
            } else {
                wv.loadUrl("javascript:setHeaderColor2('" + type.getColor() + "')");
            }

            wv.loadUrl("javascript:setQuestion('" + ChallengeActivity.jsString(manager.getQuestion().getQuestion().replaceAll("\\n", "")) + "')");
            wv.loadUrl("javascript:setAlternatives('" + ChallengeActivity.jsString(manager.getQuestion().getOptions().replaceAll("\\n", "")) + "')");
            wv.loadUrl("javascript:previousQuestion()");
            wv.loadUrl("javascript:showAlternative(" + manager.getQuestion().getAnswer() + "," + manager.getQuestion().getAlternative() + ")");

            that.invalidateOptionsMenu();

            changeMenu();
        }
    }

    /**
     * Acts only on a question whose stored answer is 0, so a question can be answered once and
     * countAnswers rises once per question. The dialog layout is chosen by comparing the chosen
     * number with getAlternative(), the correct alternative, and it is dismissed after 800 ms.
     */
    public static void answer(int answer) {

        if (manager.getQuestion().getAnswer() == 0) {

            final Dialog answerDialog = new Dialog(that, android.R.style.Theme_Translucent_NoTitleBar);
            answerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (answer == manager.getQuestion().getAlternative()) {
                answerDialog.setContentView(R.layout.layout_dialog_answer);
            } else {
                answerDialog.setContentView(R.layout.layout_dialog_answer2);
            }

            answerDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

            // Showing a dialog on a finishing activity's window is skipped.
            if (!that.isFinishing()) {
                answerDialog.show();
            }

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

            // manager.answer writes Realm objects, so it runs inside a write transaction.
            realm.beginTransaction();
            manager.answer(answer);
            realm.commitTransaction();

            // Passes both the chosen and the correct alternative so the page can mark them.
            wv.loadUrl("javascript:showAlternative(" + answer + "," + manager.getQuestion().getAlternative() + ")");

            countAnswers++;

            changeMenu();
        }
    }

    /**
     * Which bottom bar is attached: 1 alternatives, 2 menu2, 3 menu3.
     */
    static int currentMenu;

    /**
     * From 1 with the current question answered it moves to 2, or to 3 when every question is
     * answered; from 2 on an unanswered question it returns to 1; 3 has no exit. With 3 questions:
     * answering the first gives 1 < 3, so menu2; stepping to an unanswered one gives menu1;
     * answering the last gives 3 == 3, so menu3.
     */
    public static void changeMenu() {
        Log.i("QUESTOES", countAnswers + " / "+ manager.getTestSize());

        if ((currentMenu == 1) && (countAnswers < manager.getTestSize()) && manager.isAnswered()) {

            menu.removeView(menu1);
            menu.addView(menu2);

            currentMenu = 2;
        } else if (currentMenu == 1 && countAnswers == manager.getTestSize() && manager.isAnswered()) {

            menu.removeView(menu1);
            menu.addView(menu3);

            currentMenu = 3;
        } else if (currentMenu == 2 && !manager.isAnswered()) {

            menu.removeView(menu2);
            menu.addView(menu1);

            currentMenu = 1;
        }
    }

    /**
     * Stops the timer so onTick no longer touches the action bar, and closes the Realm opened in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        if (chronometer != null) chronometer.cancel();
        realm.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // After the result screen or a finished test the back press leaves at once; otherwise the
        // user must confirm.
        if (MENU == 1 || AssuntoActivity.testFinished) {
            finish();
        } else {

            dialogTitle.setText("Deseja mesmo sair?");
            dialogMessage.setText("Todos os dados serão perdidos.");

            // Listeners are replaced on each press, so only the latest pair is active.
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_questao, menu);

        if (AssuntoActivity.testFinished) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Counts down AssuntoActivity.time milliseconds in one-second ticks; onFinish is empty, so
        // reaching zero does not end the test.
        if (!chronometerStarted) {
            chronometerStarted = true;
            chronometer = new CountDownTimer(AssuntoActivity.time, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    TextView text = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.customActionBarText);
                    TextView text2 = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.customActionBarText2);

                    if (!AssuntoActivity.testFinished) {
                        // Formats hours, minutes and seconds with zero padding; 3,725,000 ms gives
                        // 3725 s, shown as 01:02:05. Hours also wrap at 60 because of the % 60.
                        text.setText(((millisUntilFinished / 1000 / 60 / 60) % 60 < 10 ? ("0" + (millisUntilFinished / 1000 / 60 / 60) % 60) : (millisUntilFinished / 1000 / 60 / 60) % 60) + ":" + ((millisUntilFinished / 1000 / 60) % 60 < 10 ? ("0" + (millisUntilFinished / 1000 / 60) % 60) : (millisUntilFinished / 1000 / 60) % 60) + ":" + ((millisUntilFinished / 1000) % 60 < 10 ? ("0" + (millisUntilFinished / 1000) % 60) : (millisUntilFinished / 1000) % 60));
                        // Position is 1-based: index 0 of 20 reads "( 1 / 20 )".
                        text2.setText("( " + (manager.getIndex()+1) + " / " + manager.getTestSize() + " )");
                    } else {
                        // After the test the same tick swaps the timer header for a "Resultado"
                        // label and a chart icon.
                        text2.setText("");
                        text.setText("Resultado");
                        text.setTypeface(null, Typeface.NORMAL);
                        ((ImageView) getSupportActionBar().getCustomView().findViewById(R.id.customActionBarIcon)).setBackgroundResource(R.drawable.chart);

                    }
                }

                @Override
                public void onFinish() {

                }
            }.start();
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and re-inflated each time, so MENU switches between question and
        // result menus after invalidateOptionsMenu.
        menu.clear();

        if (MENU == 0) {
            getMenuInflater().inflate(R.menu.menu_questao, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_assunto, menu);
        }

        MenuItem favoriteItem = menu.findItem(R.id.action_favorite);

        // The star is set only while the test runs and a question is current.
        if ((manager.getIndex()) >= 0 && MENU == 0) {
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

        // A fresh dialog and views are built on every selection, separate from the static ones,
        // and only the finish action shows it.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialogMessage);

        switch (id) {

            case android.R.id.home:
                // The up arrow goes through the same confirmation as the back key.
                onBackPressed();
                break;
            case R.id.action_settings:
                finish();
                break;
            case R.id.action_favorite:
                // The favourite flag is a Realm field, so the toggle runs in a write transaction
                // and the icon is updated straight away.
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
            case R.id.action_finish:
                dialogTitle.setText("Deseja finalizar o simulado?");
                dialogMessage.setText("Entregar a prova.");

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        finishCustomTest();
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                dialog.show();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks the test finished first, so timer ticks, the back key and the options menu all switch
     * to result behaviour.
     */
    public static void finishCustomTest() {
        AssuntoActivity.testFinished = true;

        // Integer division drops the fraction: 754,321 ms elapsed becomes 754 s.
        manager.setTimeInSeconds((System.currentTimeMillis() - timeInMillis) / 1000);

        // Detaches whichever bottom bar currentMenu says is attached.
        if (currentMenu == 1) {
            menu.removeView(menu1);
        }

        if (currentMenu == 2) {
            menu.removeView(menu2);
        }

        if (currentMenu == 3) {
            menu.removeView(menu3);
        }

        // Computes the per-area percentages and counts read below.
        manager.finishTest();

        // Replaces the question screen with the result layout, so views are looked up on that.
        that.setContentView(R.layout.layout_result);
        CardView area1 = (CardView) that.findViewById(R.id.area1x);
        CardView area2 = (CardView) that.findViewById(R.id.area2x);
        CardView area3 = (CardView) that.findViewById(R.id.area3x);
        CardView area4 = (CardView) that.findViewById(R.id.area4x);
        CardView area5 = (CardView) that.findViewById(R.id.area5x);
        CardView area6 = (CardView) that.findViewById(R.id.area6x);

        TextView areaResult1 = (TextView) that.findViewById(R.id.areaResult1);
        TextView areaResult2 = (TextView) that.findViewById(R.id.areaResult2);
        TextView areaResult3 = (TextView) that.findViewById(R.id.areaResult3);
        TextView areaResult4 = (TextView) that.findViewById(R.id.areaResult4);
        TextView areaResult5 = (TextView) that.findViewById(R.id.areaResult6);
        TextView areaResult6 = (TextView) that.findViewById(R.id.areaResult5);

        TextView totalQuestions = (TextView) that.findViewById(R.id.resultTotalQuestions);
        TextView rightQuestions = (TextView) that.findViewById(R.id.resultRightQuestions);
        TextView wrongQuestions = (TextView) that.findViewById(R.id.resultWrongQuestions);
        TextView whiteQuestions = (TextView) that.findViewById(R.id.resultWhiteQuestions);

        areaResult1.setText(manager.area1 + "%");
        areaResult2.setText(manager.area2 + "%");
        areaResult3.setText(manager.area3 + "%");
        areaResult4.setText(manager.area4 + "%");
        areaResult5.setText(manager.area5 + "%");
        areaResult6.setText(manager.area6 + "%");

        totalQuestions.setText(manager.qtyQuestions + "");
        rightQuestions.setText(manager.qtyRightQuestions + "");
        wrongQuestions.setText(manager.qtyWrongQuestions + "");
        // Unanswered count is total minus right minus wrong: 20 questions, 12 right and 5 wrong
        // leave 3.
        whiteQuestions.setText((manager.qtyQuestions - manager.qtyRightQuestions - manager.qtyWrongQuestions) + "");

        LinearLayout resultLayout = (LinearLayout) that.findViewById(R.id.resultLayout);

        // Cards for areas with no questions in this test are removed from the result list.
        if (manager.qtyType1 == 0) {
            resultLayout.removeView(area1);
        }

        if (manager.qtyType2 == 0) {
            resultLayout.removeView(area2);
        }

        if (manager.qtyType3 == 0) {
            resultLayout.removeView(area3);
        }

        if (manager.qtyType4 == 0) {
            resultLayout.removeView(area4);
        }

        if (manager.qtyType5 == 0) {
            resultLayout.removeView(area5);
        }

        if (manager.qtyType6 == 0) {
            resultLayout.removeView(area6);
        }

        // Switches the options menu to the result menu.
        MENU = 1;
        that.setTitle("Resultado");
        that.invalidateOptionsMenu();

        List<CustomStatistic> statistics = new ArrayList<>();

        // One entry per area with at least one question, each with a fixed id string, its counts
        // and its unanswered total computed as above.
        if (manager.qtyType1 > 0) {
            statistics.add(new CustomStatistic("5611e246a9da9bdfd9643a8e", manager.qtyType1, manager.rightType1, manager.wrongType1, manager.qtyType1-(manager.rightType1+manager.wrongType1)));
        }

        if (manager.qtyType2 > 0) {
            statistics.add(new CustomStatistic("5611e26ba9da9bdfd9643a8f", manager.qtyType2, manager.rightType2, manager.wrongType2, manager.qtyType2-(manager.rightType2+manager.wrongType2)));
        }

        if (manager.qtyType3 > 0) {
            statistics.add(new CustomStatistic("5611e27ca9da9bdfd9643a90", manager.qtyType3, manager.rightType3, manager.wrongType3, manager.qtyType3-(manager.rightType3+manager.wrongType3)));
        }

        if (manager.qtyType4 > 0) {
            statistics.add(new CustomStatistic("5611e295a9da9bdfd9643a91", manager.qtyType4, manager.rightType4, manager.wrongType4, manager.qtyType4-(manager.rightType4+manager.wrongType4)));
        }

        if (manager.qtyType5 > 0) {
            statistics.add(new CustomStatistic("5612079d44d470922ca58af7", manager.qtyType5, manager.rightType5, manager.wrongType5, manager.qtyType5-(manager.rightType5+manager.wrongType5)));
        }

        if (manager.qtyType6 > 0) {
            statistics.add(new CustomStatistic("561207a644d470922ca58af8", manager.qtyType6, manager.rightType6, manager.wrongType6, manager.qtyType6-(manager.rightType6+manager.wrongType6)));
        }

        // Same overall counts as shown on screen, with an empty final string.
        CustomTestStatistic testStatistic = new CustomTestStatistic(statistics, manager.qtyQuestions, manager.qtyRightQuestions, manager.qtyWrongQuestions, (manager.qtyQuestions - (manager.qtyRightQuestions + manager.qtyWrongQuestions)), "");

        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(testStatistic).getAsJsonObject();

        // Sent asynchronously with MainActivity.access_token; the result screen is already built
        // and does not depend on the reply.
        Call<JsonObject> call = ((Nota10Application) that.getApplication()).getApi().finishTest(MainActivity.access_token, json);
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Response<JsonObject> response) {

                Gson gson = new Gson();
                JsonObject json = response.body();


                // Both success and error replies are only logged.
                if (response.code() == 200) {
                    Log.i("SUCCESS", ""+json.toString());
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

    /**
     * Only the commentary dialog is resized, with a 150-pixel height margin in landscape and 180
     * in portrait, and the orientation is sent as an analytics event.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            params.copyFrom(comment.getWindow().getAttributes());

            params.width = displayMetrics.widthPixels - 40;
            params.height = displayMetrics.heightPixels - 150;
            comment.getWindow().setAttributes(params);

            Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Orientation").setAction("Simulados Customizados").setLabel("Landscape").build());
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            params.copyFrom(comment.getWindow().getAttributes());

            params.width = displayMetrics.widthPixels - 40;
            params.height = displayMetrics.heightPixels - 180;
            comment.getWindow().setAttributes(params);

            Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Orientation").setAction("Simulados Customizados").setLabel("Portrait").build());
        }
    }
}
