/*
 * Runs a timed full practice exam: onCreate loads the questions for the year and day passed in the
 * intent from Realm, gives them to a TestManager, and shows each one in a WebView by calling
 * JavaScript functions of a bundled HTML page. The first question appears only after that page
 * finishes loading; from then on nextQuestion, previousQuestion and answer move the manager's
 * cursor and push the same header, question and alternatives calls to the page, while changeMenu
 * swaps among three bottom bars. Views, the manager, Realm and counters are static so the static
 * methods can reach them without an instance, which means onCreate must run first and resets them.
 * finishTest swaps in a results layout, fills it from TestManager's static totals and posts
 * per-type statistics to the API when a user token exists.
 */
package com.pelritec.simuladoenem;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.webkit.WebSettings;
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
import com.pelritec.simuladoenem.model.entity.Question;
import com.pelritec.simuladoenem.model.entity.TestManager;
import com.pelritec.simuladoenem.model.entity.Type;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;

/**
 * All state below lives in static fields and survives from one instance to the next, so onCreate
 * resets counters and flags every time before use.
 */
public class TestActivity extends AppCompatActivity {

    /**
     * Current activity, set in onCreate; static methods use it to show dialogs, swap layouts and
     * refresh the options menu, and each new instance replaces it.
     */
    public static Activity that;

    /**
     * Popup showing the current question's commentary HTML in dialog_wv; it is sized from the
     * display metrics here and again in onConfigurationChanged.
     */
    public static Dialog comment;
    /**
     * One confirmation dialog shared by leaving and finishing; its Yes/No listeners are rebound
     * before each show, so the latest binding decides what Yes does.
     */
    public static Dialog dialog;

    /**
     * Title and message of the shared dialog, rewritten before each show.
     */
    public static TextView dialogTitle, dialogMessage;

    //Layout resources
    static RelativeLayout btnAlternative1, btnAlternative2, btnAlternative3, btnAlternative4, btnAlternative5;
    /**
     * menu holds at most one of the three bars menu1, menu2 and menu3 at a time; the others stay
     * detached but referenced so changeMenu can add them back, and currentMenu records which one
     * is attached.
     */
    static RelativeLayout menu1, menu2, menu3, menu, btnNextQuestion, btnPreviousQuestion, btnNextQuestion2;
    static RelativeLayout btnPreviousQuestion2, btnFinishTest, btnComment, btnComment2;

    /**
     * WebView inside the commentary dialog; both comment buttons load manager.getComment() into
     * it.
     */
    static WebView dialog_wv;

    static Button btnYes, btnNo;

    /**
     * Action bar whose custom view holds the countdown text, the question counter and an icon.
     */
    static ActionBar actionBar;

    /**
     * Cursor and scorer over the loaded questions; it is created only when the query returns at
     * least one question.
     */
    static TestManager manager;
    static Realm realm;

    /**
     * 0 while the test runs, so onPrepareOptionsMenu inflates the question menu; finishTest sets 1
     * to switch to the results menu.
     */
    static int MENU;
    /**
     * Questions answered in this session; answer() counts a question only while it is still
     * unanswered, so the count reaches the test size exactly when every question has an answer.
     */
    static int countAnswers;
    /**
     * Which bar is attached to menu: 1 alternatives, 2 after an answered question is shown, 3 once
     * all are answered.
     */
    static int currentMenu;

    static CustomWebView wv;

    /**
     * Wall-clock start of the test, taken when the page first finishes loading; finishTest
     * subtracts it to get the elapsed seconds.
     */
    static long timeInMillis;
    /**
     * Countdown from AppInfo.TIME that ticks once per second; onDestroy cancels it.
     */
    CountDownTimer chronometer;

    /**
     * Test identifier from the TEST extra; it is sent with the statistics in finishTest.
     */
    public static String testId;

    /**
     * year filters the query; day 1 takes questions numbered up to 90 and any other day takes
     * those above 90.
     */
    public static int year;
    public static int day;

    /**
     * Read from the ENGLISH extra only when day is not 1; it picks which question type the query
     * leaves out and which result card finishTest removes.
     */
    public static boolean flagEnglish;

    /**
     * Tracks whether the WebView is idle: cleared when a load starts or a link is followed, set
     * when a page finishes.
     */
    static boolean loadingFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questao);

        // Analytics screen name for this screen.
        Nota10Application.tracker.setScreenName("Provas Completas");
        // FINISHED false makes onTick, onBackPressed and onCreateOptionsMenu treat the test as
        // running until finishTest sets it.
        AppInfo.CURRENT_ACTIVITY = 2;
        AppInfo.FINISHED = false;

        // Blocking progress dialog; it can't be cancelled and is dismissed in onPageFinished once
        // the first question is on screen.
        final ProgressDialog loading = new ProgressDialog(this);

        loading.setTitle("Aguarde");
        loading.setMessage("Carregando Prova");
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);
        loading.show();

        // Statics outlive the previous instance, so the menu mode, answer count and attached bar
        // are reset here.
        MENU = 0;

        countAnswers = 0;
        currentMenu = 1;

        loadingFinished = false;

        testId = "";
        that = this;

        comment = new Dialog(this);
        comment.requestWindowFeature(Window.FEATURE_NO_TITLE);

        comment.setContentView(R.layout.activity_answer);
        dialog_wv = (WebView) comment.findViewById(R.id.wb_answer);

        // Commentary dialog is 40 px narrower and 180 px shorter than the display; for example
        // 1080x1920 gives 1040x1740.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        params.copyFrom(comment.getWindow().getAttributes());
        params.width = displayMetrics.widthPixels - 40;
        params.height = displayMetrics.heightPixels - 180;

        comment.getWindow().setAttributes(params);
        comment.setCanceledOnTouchOutside(true);

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.layout_dialog);

        // Transparent window background so only the dialog layout's own drawing shows, with a
        // custom enter/exit animation.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        btnYes = (Button) dialog.findViewById(R.id.btnYes);
        btnNo = (Button) dialog.findViewById(R.id.btnNo);

        dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        dialogMessage = (TextView) dialog.findViewById(R.id.dialogMessage);

        //Layout resources
        //Buttons
        btnAlternative1 = (RelativeLayout) findViewById(R.id.btnAlternative1);
        btnAlternative2 = (RelativeLayout) findViewById(R.id.btnAlternative2);
        btnAlternative3 = (RelativeLayout) findViewById(R.id.btnAlternative3);
        btnAlternative4 = (RelativeLayout) findViewById(R.id.btnAlternative4);
        btnAlternative5 = (RelativeLayout) findViewById(R.id.btnAlternative5);
        //Layouts
        menu1 = (RelativeLayout) findViewById(R.id.menuTestAlternatives);
        menu2 = (RelativeLayout) findViewById(R.id.menuTestOptions);
        menu3 = (RelativeLayout) findViewById(R.id.menuTestOptions2);
        menu = (RelativeLayout) findViewById(R.id.questionsMenu);
        //Layout buttons
        btnNextQuestion = (RelativeLayout) findViewById(R.id.btnNextQuestion);
        btnPreviousQuestion = (RelativeLayout) findViewById(R.id.btnPreviousQuestion);
        btnNextQuestion2 = (RelativeLayout) findViewById(R.id.btnNextQuestion2);
        btnPreviousQuestion2 = (RelativeLayout) findViewById(R.id.btnPreviousQuestion2);
        btnFinishTest = (RelativeLayout) findViewById(R.id.btnFinishTest);
        btnComment = (RelativeLayout) findViewById(R.id.btnComment);
        btnComment2 = (RelativeLayout) findViewById(R.id.btnComment2);

        // Only the alternatives bar starts attached; menu2 and menu3 are detached but kept for
        // changeMenu to add later.
        menu.removeView(menu2);
        menu.removeView(menu3);

        // Realm instance for queries, answers and favorites; onDestroy closes it.
        realm = Realm.getInstance(this);

        actionBar = getSupportActionBar();
        // Shows only the custom view, which replaces the title with the chronometer layout.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.chronometer); // load your layout

        // The intent must carry extras; TEST, YEAR and DAY are read unconditionally.
        testId = getIntent().getExtras().getString("TEST");
        year = getIntent().getExtras().getInt("YEAR");
        day = getIntent().getExtras().getInt("DAY");

        flagEnglish = false;

        RealmResults<Question> result;

        // First day: every question of the year numbered 1 to 90.
        if (day == 1) {
            result = realm.where(com.pelritec.simuladoenem.model.entity.Question.class).equalTo("year", year).lessThanOrEqualTo("number", 90).findAll();
        } else {
            // Other days: questions numbered above 90, leaving out one of two type ids chosen by
            // ENGLISH; finishTest reports these same two ids as types 5 and 6 and hides the
            // matching result card.
            flagEnglish = getIntent().getBooleanExtra("ENGLISH", false);
            if (!flagEnglish) {
                result = realm.where(com.pelritec.simuladoenem.model.entity.Question.class).equalTo("year", year).greaterThan("number", 90).notEqualTo("type", "5612079d44d470922ca58af7").findAll();
            } else
                result = realm.where(com.pelritec.simuladoenem.model.entity.Question.class).equalTo("year", year).greaterThan("number", 90).notEqualTo("type", "561207a644d470922ca58af8").findAll();
        }

        // Orders by question number so the manager's index follows the exam numbering.
        result.sort("number");

        // No questions for this year and day: a centered toast, then finish(); finish() does not
        // return, so the rest of onCreate still runs and attaches the listeners.
        if (result.size() == 0) {
            Toast toast = Toast.makeText(this, "Não foram encontradas questões!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
        } else {

            manager = new TestManager(result, realm, this);

            //Webview create
            wv = (CustomWebView) findViewById(R.id.webView);
            // Main question WebView: JavaScript on, plus a gesture detector fed the view's
            // touches.
            wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            wv.setGestureDetector(new GestureDetector(new CustomGestureDetector()));
            wv.getSettings().setJavaScriptEnabled(true);

            // Exposes JavaScriptInterface to the page script under the global name Android.
            wv.addJavascriptInterface(new JavaScriptInterface(this), "Android");

            wv.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                    // Links that openOutside handles stay out of this WebView; any other URL loads
                    // here and clears loadingFinished first.
                    if (CustomWebView.openOutside(view, urlNewString)) return true;
                    loadingFinished = false;
                    view.loadUrl(urlNewString);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                    loadingFinished = false;
                }

                // Runs on every finished page load in this WebView, including links loaded through
                // shouldOverrideUrlLoading; the first one, for emulador.html, starts the test.
                public void onPageFinished(WebView view, String url) {

                    loadingFinished = true;

                    timeInMillis = System.currentTimeMillis();
                    // Moves the cursor onto the first question; until then the index is below 0,
                    // which is what the index >= 0 guard in onPrepareOptionsMenu covers.
                    manager.getNext();
                    // Looks up the question's type row by id for the header name, icon, and color;
                    // a matching row is expected to exist.
                    Type type = realm.where(Type.class).equalTo("_id", manager.getQuestion().getType()).findFirst();
                    wv.loadUrl("javascript:setHeaderTitle('ENEM " + manager.getQuestion().getYear() + "')");
                    wv.loadUrl("javascript:setHeaderType('" + type.getName() + "')");
                    wv.loadUrl("javascript:setHeaderIcon('" + type.getBase64() + "')");
                    // From KitKat on the page's setHeaderColor is used, on older versions
                    // setHeaderColor2; the page defines both.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        wv.loadUrl("javascript:setHeaderColor('" + type.getColor() + "')");
                    }
                    else {
                        wv.loadUrl("javascript:setHeaderColor2('" + type.getColor() + "')");
                    }
                    // Newlines are stripped because the text is placed inside a single-quoted
                    // literal of a javascript: URL, where a raw newline would end the statement;
                    // jsString then prepares the text for that literal.
                    wv.loadUrl("javascript:setQuestion('" + ChallengeActivity.jsString(manager.getQuestion().getQuestion().replaceAll("\\n", "")) + "')");
                    wv.loadUrl("javascript:setAlternatives('" + ChallengeActivity.jsString(manager.getQuestion().getOptions().replaceAll("\\n", "")) + "')");
                    // Rebuilds the options menu so the favorite star reflects the first question.
                    that.invalidateOptionsMenu();

                    // start to show chronometer
                    chronometer = new CountDownTimer(AppInfo.TIME, 1000) {

                        // Formats the remaining time as HH:MM:SS with zero padding, for example
                        // 5,400,000 ms gives 5400 s, hours 1, minutes 90 % 60 = 30, seconds 0,
                        // shown as 01:30:00; the counter shows index + 1 over the size, such as (
                        // 1 / 90 ).
                        public void onTick(long millisUntilFinished) {
                            TextView chronometerText = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.customActionBarText);
                            TextView numberText = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.customActionBarText2);
                            // After finishTest the timer keeps ticking, but each tick shows the
                            // word Resultado and a chart icon instead of time and counter.
                            if (!AppInfo.FINISHED) {
                                chronometerText.setText(""
                                        + (((millisUntilFinished / 1000 / 60 / 60) % 60) < 10 ? "0" + (millisUntilFinished / 1000 / 60 / 60) % 60
                                        : (millisUntilFinished / 1000 / 60 / 60) % 60)
                                        + ":"
                                        + (((millisUntilFinished / 1000 / 60) % 60) < 10 ? "0" + (millisUntilFinished / 1000 / 60) % 60
                                        : (millisUntilFinished / 1000 / 60) % 60)
                                        + ":"
                                        + (((millisUntilFinished / 1000) % 60) < 10 ? "0" + (millisUntilFinished / 1000) % 60
                                        : (millisUntilFinished / 1000) % 60));
                                //Number
                                numberText.setText("( " + (manager.getIndex() + 1) + " / " + manager.getTestSize() + " )");
                            } else {
                                numberText.setText("");
                                chronometerText.setText("Resultado");
                                chronometerText.setTypeface(null, Typeface.NORMAL);
                                ((ImageView) getSupportActionBar().getCustomView().findViewById(R.id.customActionBarIcon)).setBackgroundResource(R.drawable.chart);
                            }
                        }

                        // Reaching zero does nothing; the test only ends through finishTest.
                        public void onFinish() {
                        }
                    };

                    chronometer.start();

                    // The flat color marks navigation buttons that can't move further; on the
                    // first question there is no previous one.
                    btnPreviousQuestion.setBackgroundColor(Color.parseColor("#2e88c5"));
                    btnPreviousQuestion2.setBackgroundColor(Color.parseColor("#2e88c5"));

                    // First question is rendered, so the blocking dialog goes away.
                    loading.dismiss();
                }
            });
            // Loading the bundled page triggers onPageFinished above, which renders the first
            // question.
            wv.loadUrl("file:///android_asset/emulador.html");
        }

        //Set listeners
        //Answer Buttons
        btnAlternative1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each alternative button passes its number, 1 to 5, to answer() and logs an
                // analytics event for the native menu.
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

        //Previous question
        btnPreviousQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation action has two buttons, one per bar, sharing the same handler;
                // nextQuestion and previousQuestion restyle both copies together.
                previousQuestion();
            }
        });

        //Next question
        btnNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });

        //Previous question 2
        btnPreviousQuestion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousQuestion();
            }
        });

        //Next question 2
        btnNextQuestion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });

        btnFinishTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finish button lives in menu3; it is detached and the shared dialog closed
                // before the results replace the layout.
                menu.removeView(menu3);
                dialog.cancel();

                finishTest();
            }
        });

        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the current question's commentary as UTF-8 HTML into the popup before
                // showing it.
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

    //Change to the next question
    public static void nextQuestion() {
        // Moves only while a later question exists; for size 90 and index 88 it advances to 89,
        // the last one, and the next buttons get the flat end color.
        if (manager.getIndex() + 1 < manager.getTestSize()) {
            manager.getNext();
            btnPreviousQuestion.setBackgroundResource(R.drawable.testbutton);
            btnPreviousQuestion2.setBackgroundResource(R.drawable.testbutton);
            if (manager.getIndex() == manager.getTestSize() - 1) {
                btnNextQuestion.setBackgroundColor(Color.parseColor("#2e88c5"));
                btnNextQuestion2.setBackgroundColor(Color.parseColor("#2e88c5"));
            }

            else {
                btnNextQuestion.setBackgroundResource(R.drawable.testbutton);
                btnNextQuestion2.setBackgroundResource(R.drawable.testbutton);
            }
            // Redraws header, question and alternatives exactly as onPageFinished does, then calls
            // the page's nextQuestion() for its own transition.
            Type type = realm.where(Type.class).equalTo("_id", manager.getQuestion().getType()).findFirst();
            wv.loadUrl("javascript:setHeaderTitle('ENEM " + manager.getQuestion().getYear() + "')");
            wv.loadUrl("javascript:setHeaderType('" + type.getName() + "')");
            wv.loadUrl("javascript:setHeaderIcon('" + type.getBase64() + "')");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                wv.loadUrl("javascript:setHeaderColor('" + type.getColor() + "')");
            }
            else {
                wv.loadUrl("javascript:setHeaderColor2('" + type.getColor() + "')");
            }
            wv.loadUrl("javascript:setQuestion('" + ChallengeActivity.jsString(manager.getQuestion().getQuestion().replaceAll("\\n", "")) + "')");
            wv.loadUrl("javascript:setAlternatives('" + ChallengeActivity.jsString(manager.getQuestion().getOptions().replaceAll("\\n", "")) + "')");
            wv.loadUrl("javascript:nextQuestion()");
            // Restores the page's marking for this question: stored answer (0 while unanswered)
            // and the correct alternative.
            wv.loadUrl("javascript:showAlternative(" + manager.getQuestion().getAnswer() + "," + manager.getQuestion().getAlternative() + ")");
            that.invalidateOptionsMenu();

            // Shows the bar that fits the newly shown question, answered or not.
            changeMenu();
        }
    }

    //Change to the previous question
    public static void previousQuestion() {
        // Mirror of nextQuestion: moves back only from index 1 or more, and reaching index 0 gives
        // the previous buttons the end color.
        if (manager.getIndex() > 0) {
            manager.getPrevious();
            btnNextQuestion.setBackgroundResource(R.drawable.testbutton);
            btnNextQuestion2.setBackgroundResource(R.drawable.testbutton);
            if (manager.getIndex() == 0) {
                btnPreviousQuestion.setBackgroundColor(Color.parseColor("#2e88c5"));
                btnPreviousQuestion2.setBackgroundColor(Color.parseColor("#2e88c5"));
            }
            else {
                btnPreviousQuestion.setBackgroundResource(R.drawable.testbutton);
                btnPreviousQuestion2.setBackgroundResource(R.drawable.testbutton);
            }
            Type type = realm.where(Type.class).equalTo("_id", manager.getQuestion().getType()).findFirst();

            wv.loadUrl("javascript:setHeaderTitle('ENEM " + manager.getQuestion().getYear() + "')");
            wv.loadUrl("javascript:setHeaderType('" + type.getName() + "')");
            wv.loadUrl("javascript:setHeaderIcon('" + type.getBase64() + "')");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                wv.loadUrl("javascript:setHeaderColor('" + type.getColor() + "')");
            }
            else {
                wv.loadUrl("javascript:setHeaderColor2('" + type.getColor() + "')");
            }
            wv.loadUrl("javascript:setQuestion('" + ChallengeActivity.jsString(manager.getQuestion().getQuestion().replaceAll("\\n", "")) + "')");
            wv.loadUrl("javascript:setAlternatives('" + ChallengeActivity.jsString(manager.getQuestion().getOptions().replaceAll("\\n", "")) + "')");
            // Page-side transition for going back, followed by the same answer marking as in
            // nextQuestion.
            wv.loadUrl("javascript:previousQuestion()");
            wv.loadUrl("javascript:showAlternative(" + manager.getQuestion().getAnswer() + "," + manager.getQuestion().getAlternative() + ")");
            that.invalidateOptionsMenu();

            changeMenu();
        }
    }

    //Answer
    public static void answer(final int answer) {
        // A stored answer of 0 means unanswered; once a question has an answer, further taps are
        // ignored, so the answer and count change only once per question.
        if (manager.getQuestion().getAnswer() == 0) {
            /*
             * Use a custom dialog as a visual indiator for whether
			 * the answer was correct or not
			 */
            final Dialog answerDialog = new Dialog(that, android.R.style.Theme_Translucent_NoTitleBar);
            answerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //Check whether the user choose the right answer or not and show the respective dialog
            if (answer == manager.getQuestion().getAlternative()) {
                answerDialog.setContentView(R.layout.layout_dialog_answer);
            }
            else {
                answerDialog.setContentView(R.layout.layout_dialog_answer2);
            }
            answerDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
            // Skips showing while the activity is finishing, since a dialog needs a live window.
            if (!that.isFinishing()){
                answerDialog.show();
            }

            //Make the dialog assist in defining the answer for about a second, then remove it automatically
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    answerDialog.dismiss();
                }
            }).start();

            // Records the chosen alternative inside a Realm write transaction, as the favorite
            // toggle does for its change.
            realm.beginTransaction();
            manager.answer(answer);
            realm.commitTransaction();

            // Tells the page which alternative was chosen and which is correct so it can color
            // both.
            wv.loadUrl("javascript:showAlternative(" + answer + "," + manager.getQuestion().getAlternative() + ")");
            countAnswers++;
            changeMenu();
        }
    }

    /**
     * Bar transitions: 1 goes to 2 when the shown question is answered and others remain, 1 goes
     * to 3 when every question is answered, and 2 goes back to 1 when the shown question is
     * unanswered; once 3 is attached no branch matches, so it stays until finishTest.
     */
    public static void changeMenu() {

        Log.i("QUESTOES", countAnswers + " / " + manager.getTestSize());

        // Answering happens only from bar 1, so the last answer, for example count 45 of size 45,
        // takes the second branch and brings up the finish bar.
        if (currentMenu == 1 && countAnswers < manager.getTestSize() && manager.isAnswered()) {
            menu.removeView(menu1);
            menu.addView(menu2);
            currentMenu = 2;
        }
        else if (currentMenu == 1 && countAnswers == manager.getTestSize() && manager.isAnswered()) {
            menu.removeView(menu1);
            menu.addView(menu3);
            currentMenu = 3;
        }
        else if (currentMenu == 2 && !manager.isAnswered()) {
            menu.removeView(menu2);
            menu.addView(menu1);
            currentMenu = 1;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no more ticks reach the views, then closes the Realm opened in
        // onCreate.
        if (chronometer != null) chronometer.cancel();
        realm.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // After the results are shown, back just leaves; during the test it asks for confirmation
        // first, since answers are lost.
        if (AppInfo.FINISHED)
            finish();
        else {
            dialogTitle.setText("Deseja mesmo sair?");
            dialogMessage.setText("Todos os dados serão perdidos.");
            // Listeners are rebound here because the same dialog also serves the finish
            // confirmation.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_questao, menu);
        // Hides the up arrow on the results screen so only back leaves it.
        if (AppInfo.FINISHED) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Menu is rebuilt on every prepare: the question menu while MENU is 0, the subject menu
        // afterwards.
        menu.clear();
        if (MENU == 0)
            getMenuInflater().inflate(R.menu.menu_questao, menu);
        else
            getMenuInflater().inflate(R.menu.menu_assunto, menu);
        MenuItem favoriteItem = menu.findItem(R.id.action_favorite);
        // Star icon is set only while the test runs and a question is current, since the index is
        // below 0 before the page loads.
        if(manager.getIndex() >= 0 && MENU == 0) {
            if (manager.getQuestion().isFavorite())
                favoriteItem.setIcon(getResources().getDrawable(R.drawable.staryellow));
            else
                favoriteItem.setIcon(getResources().getDrawable(R.drawable.starwhite));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up arrow behaves like back, including the exit confirmation.
                onBackPressed();
                break;
            case R.id.action_favorite:
                // Toggles the favorite flag on the current question in a Realm transaction and
                // updates the icon at once, without waiting for the menu to be rebuilt.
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
            case R.id.action_settings:
                finish();
                break;
            case R.id.action_finish:
                // Reuses the shared dialog to confirm handing in the test; Yes closes it and runs
                // finishTest.
                dialogTitle.setText("Deseja finalizar o simulado?");
                dialogMessage.setText("Entregar a prova.");
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        finishTest();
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
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void finishTest() {

        // Elapsed time in whole seconds, for example a start at 1,000,000 ms and an end at
        // 1,600,000 ms gives 600.
        TestActivity.manager.setTimeInSeconds((System.currentTimeMillis() - timeInMillis) / 1000);

        // Scores the test; the static totals read below are the ones this call leaves in
        // TestManager.
        TestActivity.manager.finishTest();
        // Detaches whichever bar is currently attached.
        if (currentMenu == 1) {
            menu.removeView(menu1);
        }
        if (currentMenu == 2)
            menu.removeView(menu2);
        if (currentMenu == 3)
            menu.removeView(menu3);
        // FINISHED changes onTick, back handling and the up arrow from here on.
        AppInfo.FINISHED = true;
        // Replaces the whole layout with the results screen; the static question views now belong
        // to a layout that is no longer shown.
        that.setContentView(R.layout.layout_result);
        that.invalidateOptionsMenu();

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

        areaResult1.setText(TestManager.area1 + "%");
        areaResult2.setText(TestManager.area2 + "%");
        areaResult3.setText(TestManager.area3 + "%");
        areaResult4.setText(TestManager.area4 + "%");
        areaResult5.setText(TestManager.area5 + "%");
        areaResult6.setText(TestManager.area6 + "%");
        totalQuestions.setText(TestManager.qtyQuestions + "");
        rightQuestions.setText(TestManager.qtyRightQuestions + "");
        wrongQuestions.setText(TestManager.qtyWrongQuestions + "");
        // Blank answers are the remainder, for example 90 questions with 50 right and 30 wrong
        // leaves 10.
        whiteQuestions.setText((TestManager.qtyQuestions - TestManager.qtyRightQuestions - TestManager.qtyWrongQuestions) + "");

        LinearLayout resultLayout = (LinearLayout) that.findViewById(R.id.resultLayout);

        // Day 1 keeps cards 1 and 2; other days keep 3 and 4 plus card 6 without ENGLISH or card 5
        // with it, matching the type the query left out.
        if (day == 1) {
            resultLayout.removeView(area3);
            resultLayout.removeView(area4);
            resultLayout.removeView(area5);
            resultLayout.removeView(area6);
        } else {
            resultLayout.removeView(area1);
            resultLayout.removeView(area2);
            if(flagEnglish)
                resultLayout.removeView(area6);
            else
                resultLayout.removeView(area5);
        }

        // Switches onPrepareOptionsMenu to the subject menu for the results screen.
        MENU = 1;
        that.setTitle("Resultado");

        that.invalidateOptionsMenu();

        /**
         * Send data
         */
        List<Statistic> statistics = new ArrayList<>();

        if (TestManager.qtyType1 > 0) {
            statistics.add(new Statistic("5611e246a9da9bdfd9643a8e", TestManager.qtyType1, TestManager.rightType1, TestManager.wrongType1,
                    TestManager.qtyType1 - (TestManager.rightType1 + TestManager.wrongType1)));
        }
        if (TestManager.qtyType2 > 0) {
            statistics.add(new Statistic("5611e26ba9da9bdfd9643a8f", TestManager.qtyType2, TestManager.rightType2, TestManager.wrongType2,
                    TestManager.qtyType2 - (TestManager.rightType2 + TestManager.wrongType2)));
        }
        if (TestManager.qtyType3 > 0) {
            statistics.add(new Statistic("5611e27ca9da9bdfd9643a90", TestManager.qtyType3, TestManager.rightType3, TestManager.wrongType3,
                    TestManager.qtyType3 - (TestManager.rightType3 + TestManager.wrongType3)));
        }
        if (TestManager.qtyType4 > 0) {
            statistics.add(new Statistic("5611e295a9da9bdfd9643a91", TestManager.qtyType4, TestManager.rightType4, TestManager.wrongType4,
                    TestManager.qtyType4 - (TestManager.rightType4 + TestManager.wrongType4)));
        }
        if (TestManager.qtyType5 > 0) {
            statistics.add(new Statistic("5612079d44d470922ca58af7", TestManager.qtyType5, TestManager.rightType5, TestManager.wrongType5,
                    TestManager.qtyType5 - (TestManager.rightType5 + TestManager.wrongType5)));
        }
        if (TestManager.qtyType6 > 0) {
            statistics.add(new Statistic("561207a644d470922ca58af8", TestManager.qtyType6, TestManager.rightType6, TestManager.wrongType6,
                    TestManager.qtyType6 - (TestManager.rightType6 + TestManager.wrongType6)));
        }

        // Bundles the type entries with the overall totals and the test id, then turns it into a
        // JSON tree through Gson.
        TestStatistic testStatistic = new TestStatistic(statistics, TestManager.qtyQuestions, TestManager.qtyRightQuestions, TestManager.qtyWrongQuestions,
                TestManager.qtyQuestions - (TestManager.qtyRightQuestions + TestManager.qtyWrongQuestions), testId);
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(testStatistic).getAsJsonObject();

        // Posted only when there is an access token; the request runs asynchronously and the
        // results screen does not depend on it.
        if (MainActivity.access_token != null) {
            Call<JsonObject> call = ((Nota10Application) that.getApplication()).getApi().finishTest(MainActivity.access_token, json);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Response<JsonObject> response) {
                    Gson gson = new Gson();
                    JsonObject json = response.body();
                    // Only status 200 counts as success; any other status or a failure is just
                    // logged.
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
    }

    /**
     * Converts dp to pixels by the display density, for example 16 dp at density 2.0 is 32 px.
     */
    public static float pxFromDp(final float dp, final Context mContext) {
        return dp * mContext.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs when the activity handles the orientation change itself; landscape leaves 150 px of
        // height instead of 180, for example 1920x1080 gives a 1880x930 commentary dialog.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            params.copyFrom(comment.getWindow().getAttributes());
            params.width = displayMetrics.widthPixels - 40;
            params.height = displayMetrics.heightPixels - 150;

            comment.getWindow().setAttributes(params);

            Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Orientation")
                    .setAction("Provas Completas")
                    .setLabel("Landscape")
                    .build());

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait uses the same margins as onCreate, 40 px in width and 180 px in height, and
            // logs the orientation.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            params.copyFrom(comment.getWindow().getAttributes());
            params.width = displayMetrics.widthPixels - 40;
            params.height = displayMetrics.heightPixels - 180;

            comment.getWindow().setAttributes(params);

            Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Orientation")
                    .setAction("Provas Completas")
                    .setLabel("Portrait")
                    .build());
        }
    }
}
