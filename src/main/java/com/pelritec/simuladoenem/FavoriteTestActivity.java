/*
 * Shows the user's favorite questions one at a time in a WebView that renders a local HTML page,
 * and lets the user answer, move between questions, read a comment and toggle favorite status.
 * onCreate wires the views and dialogs, builds a FavoriteTestManager over FragmentFavorite.result
 * and loads the asset page. When the page finishes loading, the question at the start index is
 * pushed into it through javascript: URLs. The static nextQuestion, previousQuestion and answer
 * methods read and write the static fields, so onCreate must run before any of them; each repaints
 * the page and calls changeMenu. Answers and favorite toggles are written inside transactions on
 * the Realm opened in onCreate and closed in onDestroy.
 */
package com.pelritec.simuladoenem;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.fragments.FragmentFavorite;
import com.pelritec.simuladoenem.model.entity.FavoriteTestManager;
import com.pelritec.simuladoenem.model.entity.Type;

import io.realm.Realm;

public class FavoriteTestActivity extends AppCompatActivity {

    /**
     * Every view, dialog, counter and the manager are static so the static navigation and answer
     * methods can reach them without an instance, which means a new onCreate overwrites whatever a
     * previous instance left here.
     */
    static CustomWebView wv;
    static RelativeLayout menu1, menu2;
    static Realm realm;
    static WebView dialog_wv;
    static RelativeLayout btnNextQuestion, btnPreviousQuestion, btnAlternative1, btnComment;
    static RelativeLayout btnAlternative2, btnAlternative3, btnAlternative4, btnAlternative5, menu;
    public static Dialog comment, dialog;
    /**
     * Set false when a page load starts or is redirected, and true in onPageFinished, so it
     * records whether the asset page is ready to receive javascript: calls.
     */
    static boolean loadingFinished;
    /**
     * currentMenu records which bottom panel is attached (1 for the alternatives panel, 2 for the
     * options panel), and changeMenu relies on it to avoid adding a view twice; countAnswers
     * counts answers accepted in this session.
     */
    static int MENU, currentMenu, countAnswers, questionIndex, questionQty;
    public static TextView dialogTitle, dialogMessage;
    static Button btnYes, btnNo;
    static ActionBar actionBar;

    /**
     * Kept so the static methods can create dialogs and invalidate the options menu of the running
     * activity.
     */
    public static Activity that;

    /**
     * Holds the current index into the favorites list and hands out the current question, its
     * comment and its answered state to every method below.
     */
    static FavoriteTestManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_favorite_question);
        Nota10Application.tracker.setScreenName("Provas Completas");

        AppInfo.CURRENT_ACTIVITY = 5;

        // Reset here so onCreateOptionsMenu shows the up arrow in the action bar.
        AppInfo.FINISHED = false;

        // Not cancelable by back or by an outside touch, so the user waits until onPageFinished
        // dismisses it after the first question is drawn.
        final ProgressDialog loading = new ProgressDialog(FavoriteTestActivity.this);
        loading.setTitle("Aguarde");
        loading.setMessage("Carregando Questão");
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);
        loading.show();

        MENU = 0;
        countAnswers = 0;
        currentMenu = 1;
        loadingFinished = false;
        // Index of the question to open first; it defaults to 0 when the launching intent has no
        // extra.
        questionIndex = getIntent().getIntExtra("questionIndex", 0);
        // Used only for the title counter; the manager's own size guards navigation.
        questionQty = FragmentFavorite.result.size();
        that = this;
        // Title-less dialog whose WebView shows the HTML comment for the current question when
        // btnComment is pressed.
        comment = new Dialog(FavoriteTestActivity.this);
        comment.requestWindowFeature(Window.FEATURE_NO_TITLE);
        comment.setContentView(R.layout.activity_answer);
        dialog_wv = (WebView) comment.findViewById(R.id.wb_answer);
        dialog_wv.setWebChromeClient(new WebChromeClient());
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        params.copyFrom(comment.getWindow().getAttributes());
        // Insets the dialog from the screen edges, e.g. on a 1080x1920 portrait screen it becomes
        // 1040x1740 pixels; onConfigurationChanged recomputes this after rotation.
        params.width = displayMetrics.widthPixels - 40;
        params.height = displayMetrics.heightPixels - 180;
        comment.getWindow().setAttributes(params);
        comment.setCanceledOnTouchOutside(true);

        // Generic yes/no dialog with a transparent background; its buttons and texts are exposed
        // through the public static fields so other code can fill them.
        dialog = new Dialog(FavoriteTestActivity.this);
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
        menu = (RelativeLayout) findViewById(R.id.questionsMenu);
        btnNextQuestion = (RelativeLayout) findViewById(R.id.btnNextQuestion);
        btnPreviousQuestion = (RelativeLayout) findViewById(R.id.btnPreviousQuestion);
        btnComment = (RelativeLayout) findViewById(R.id.btnComment);

        // Only the alternatives panel stays attached at start, which matches currentMenu = 1 set
        // above.
        menu.removeView(menu2);

        // This instance is shared with the manager and closed in onDestroy; every write below
        // needs a transaction on it.
        realm = Realm.getInstance(this);

        actionBar = getSupportActionBar();
        // Shows a 1-based position, e.g. questionIndex 0 with 12 favorites gives "Favoritas
        // (1/12)".
        actionBar.setTitle("Favoritas (" + (questionIndex + 1) + "/" + questionQty + ")");
        manager = new FavoriteTestManager(FragmentFavorite.result, realm, FavoriteTestActivity.this);

        wv = (CustomWebView) this.findViewById(R.id.webView);
        // Touch gestures on the question page are routed to CustomGestureDetector4.
        wv.setGestureDetector(new GestureDetector(new CustomGestureDetector4()));
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        // Exposes a JavaScriptInterface to the page scripts under the name "Android", which only
        // works because JavaScript is enabled on the line above.
        wv.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                // Links that openOutside reports as handled are not loaded here; any other link
                // replaces the page in this WebView and marks loading unfinished.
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
                loadingFinished = true;
                // Runs on every finished page load, so each load moves the manager back to the
                // start index before the question is drawn.
                manager.setIndex(questionIndex);

                // Looks up the question's category by its type id to fill the header name, icon
                // and color; findFirst gives null when no Type matches.
                Type type = realm.where(Type.class).equalTo("_id", manager.getQuestion().getType()).findFirst();

                wv.loadUrl("javascript:setHeaderTitle('ENEM " + manager.getQuestion().getYear() + "')");
                wv.loadUrl("javascript:setHeaderType('" + type.getName() + "')");
                wv.loadUrl("javascript:setHeaderIcon('" + type.getBase64() + "')");

                // Devices at API level 19 and above call setHeaderColor, older ones call
                // setHeaderColor2, both defined by the loaded page.
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    wv.loadUrl("javascript:setHeaderColor('" + type.getColor() + "')");
                } else {
                    wv.loadUrl("javascript:setHeaderColor2('" + type.getColor() + "')");
                }

                // Newlines are stripped and the text goes through ChallengeActivity.jsString
                // before it is embedded in a single-quoted JavaScript string literal inside the
                // URL.
                wv.loadUrl("javascript:setQuestion('" + ChallengeActivity.jsString(manager.getQuestion().getQuestion().replaceAll("\\n", "")) + "')");
                wv.loadUrl("javascript:setAlternatives('" + ChallengeActivity.jsString(manager.getQuestion().getOptions().replaceAll("\\n", "")) + "')");
                Log.i("Favorite", manager.getQuestion().getQuestion());
                // Forces onPrepareOptionsMenu to run again so the star reflects this question's
                // favorite flag.
                that.invalidateOptionsMenu();
                loading.dismiss();
            }
        });
        wv.loadUrl("file:///android_asset/emulador.html");

        btnAlternative1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each of the five buttons passes its 1-based alternative number to answer and
                // records a tap event on the analytics tracker.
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

        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Loaded as UTF-8 HTML each time the button is pressed, so the dialog always shows
                // the comment of the current question.
                dialog_wv.loadData(manager.getComment(), "text/html; charset=UTF-8", null);

                comment.show();
            }
        });
    }

    /**
     * Moves forward one question if one exists and redraws the page; it does nothing on the last
     * question.
     */
    public static void nextQuestion() {
        // Example: with 3 questions at index 1, 2 < 3 so it moves to index 2, which is the last
        // one, and the next button is painted a flat color instead of the button drawable.
        if (manager.getIndex() + 1 < manager.getTestSize()) {
            manager.getNext();

            // After a forward move there is always a previous question, so the previous button is
            // restored to the normal drawable.
            btnPreviousQuestion.setBackgroundResource(R.drawable.testbutton);

            if (manager.getIndex() == manager.getTestSize() - 1) {
                btnNextQuestion.setBackgroundColor(Color.parseColor("#2e88c5"));
            } else {
                btnNextQuestion.setBackgroundResource(R.drawable.testbutton);
            }

            // The header, question and alternatives are redrawn the same way as in onPageFinished,
            // but for the question the manager just moved to.
            Type type = realm.where(Type.class).equalTo("_id", manager.getQuestion().getType()).findFirst();

            wv.loadUrl("javascript:setHeaderTitle('ENEM " + manager.getQuestion().getYear() + "')");
            wv.loadUrl("javascript:setHeaderType('" + type.getName() + "')");
            wv.loadUrl("javascript:setHeaderIcon('" + type.getBase64() + "')");

            if (android.os.Build.VERSION.SDK_INT >= 19) {
                wv.loadUrl("javascript:setHeaderColor('" + type.getColor() + "')");
            } else {
                wv.loadUrl("javascript:setHeaderColor2('" + type.getColor() + "')");
            }

            wv.loadUrl("javascript:setQuestion('" + ChallengeActivity.jsString(manager.getQuestion().getQuestion().replaceAll("\\n", "")) + "')");
            wv.loadUrl("javascript:setAlternatives('" + ChallengeActivity.jsString(manager.getQuestion().getOptions().replaceAll("\\n", "")) + "')");
            // Tells the page that a forward move happened, then marks the stored answer against
            // the correct alternative so an answered question shows its result again.
            wv.loadUrl("javascript:nextQuestion()");
            wv.loadUrl("javascript:showAlternative(" + manager.getQuestion().getAnswer() + "," + manager.getQuestion().getAlternative() + ")");
            // Title counter follows the manager index, e.g. index 4 of 12 shows "Favoritas
            // (5/12)".
            actionBar.setTitle("Favoritas (" + (manager.getIndex() + 1) + "/" + questionQty + ")");

            // Refreshes the star icon and then swaps the bottom panel to match whether the new
            // question is answered.
            that.invalidateOptionsMenu();
            changeMenu();
        }
    }

    /**
     * Mirror of nextQuestion: it steps back only when the index is above 0, and paints the
     * previous button with the flat color once the first question is reached.
     */
    public static void previousQuestion() {
        if (manager.getIndex() > 0) {
            manager.getPrevious();

            btnNextQuestion.setBackgroundResource(R.drawable.testbutton);

            if (manager.getIndex() == 0) {
                btnPreviousQuestion.setBackgroundColor(Color.parseColor("#2e88c5"));
            } else {
                btnPreviousQuestion.setBackgroundResource(R.drawable.testbutton);
            }

            Type type = realm.where(Type.class).equalTo("_id", manager.getQuestion().getType()).findFirst();

            wv.loadUrl("javascript:setHeaderTitle('ENEM " + manager.getQuestion().getYear() + "')");
            wv.loadUrl("javascript:setHeaderType('" + type.getName() + "')");
            wv.loadUrl("javascript:setHeaderIcon('" + type.getBase64() + "')");

            if (android.os.Build.VERSION.SDK_INT >= 19) {
                wv.loadUrl("javascript:setHeaderColor('" + type.getColor() + "')");
            } else {
                wv.loadUrl("javascript:setHeaderColor2('" + type.getColor() + "')");
            }

            wv.loadUrl("javascript:setQuestion('" + ChallengeActivity.jsString(manager.getQuestion().getQuestion().replaceAll("\\n", "")) + "')");
            wv.loadUrl("javascript:setAlternatives('" + ChallengeActivity.jsString(manager.getQuestion().getOptions().replaceAll("\\n", "")) + "')");
            // Tells the page that a backward move happened before showing the stored answer.
            wv.loadUrl("javascript:previousQuestion()");
            wv.loadUrl("javascript:showAlternative(" + manager.getQuestion().getAnswer() + "," + manager.getQuestion().getAlternative() + ")");
            actionBar.setTitle("Favoritas (" + (manager.getIndex() + 1) + "/" + questionQty + ")");

            that.invalidateOptionsMenu();
            changeMenu();
        }
    }

    /**
     * Records an answer, given as alternative number 1 to 5, for the current question; a question
     * whose stored answer is non-zero is ignored, so each question can be answered once.
     */
    public static void answer(final int answer) {
        if (manager.getQuestion().getAnswer() == 0) {
            final Dialog answerDialog = new Dialog(that, android.R.style.Theme_Translucent_NoTitleBar);
            answerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Chooses the right-answer or wrong-answer dialog layout by comparing the chosen
            // number with the question's correct alternative.
            if (answer == manager.getQuestion().getAlternative()) {
                answerDialog.setContentView(R.layout.layout_dialog_answer);
            } else {
                answerDialog.setContentView(R.layout.layout_dialog_answer2);
            }
            answerDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

            answerDialog.show();

            // Closes the feedback dialog about 800 ms after it is shown, without blocking the
            // caller.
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

            // The manager's answer call changes a Realm object, so it runs between
            // beginTransaction and commitTransaction.
            realm.beginTransaction();
            manager.answer(answer);
            realm.commitTransaction();

            // Shows the chosen alternative against the correct one in the page, then counts the
            // answer and lets changeMenu switch to the options panel.
            wv.loadUrl("javascript:showAlternative(" + answer + "," + manager.getQuestion().getAlternative() + ")");
            countAnswers++;

            changeMenu();
        }
    }

    /**
     * Swaps the bottom panel: the options panel after the current question is answered, the
     * alternatives panel when it is not; currentMenu makes each swap happen only once, since
     * adding a view that already has a parent would throw.
     */
    public static void changeMenu() {
        // The countAnswers bound is checked against the manager's test size together with the
        // answered state before the alternatives panel is removed.
        if (currentMenu == 1 && countAnswers <= manager.getTestSize() && manager.isAnswered()) {
            menu.removeView(menu1);
            menu.addView(menu2);
            currentMenu = 2;
        }

        if (currentMenu == 2 && !manager.isAnswered()) {
            menu.removeView(menu2);
            menu.addView(menu1);
            currentMenu = 1;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the Realm opened in onCreate; the static methods must not run after this.
        realm.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.favorite_question_menu, menu);

        // Hides the up arrow and home icon while AppInfo.FINISHED is true; onCreate clears it, so
        // they are normally shown.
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
        // The menu is rebuilt from scratch on every invalidateOptionsMenu call so the star icon
        // can be set for the current question.
        menu.clear();
        getMenuInflater().inflate(R.menu.favorite_question_menu, menu);

        // The icon is only updated when the manager has a valid index and MENU is 0; yellow means
        // favorite, white means not.
        MenuItem favoriteItem = menu.findItem(R.id.action_favorite);

        //MUDAR ICONES E OUTRAS CONFIGURACOES DA ACTION BAR
        if (manager.getIndex() >= 0 && MENU == 0) {
            //manager.getQuestion().isFavorite() false quer dizer que nao e favorita
            if (manager.getQuestion().isFavorite()) {
                favoriteItem.setIcon(getResources()
                        .getDrawable(R.drawable.staryellow));
            } else {
                favoriteItem.setIcon(getResources()
                        .getDrawable(R.drawable.starwhite));
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home acts like the back button; the favorite item flips the current question's flag
        // inside a Realm transaction and updates the icon at once.
        switch (id) {
            case android.R.id.home:
                this.onBackPressed();
                break;
            case R.id.action_favorite:
                realm.beginTransaction();
                if (manager.getQuestion().isFavorite()) {
                    manager.getQuestion().setFavorite(false);
                    item.setIcon(getResources()
                            .getDrawable(R.drawable.starwhite));
                } else {
                    manager.getQuestion().setFavorite(true);
                    item.setIcon(getResources()
                            .getDrawable(R.drawable.staryellow));
                }
                realm.commitTransaction();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both branches recompute the comment dialog size from the new display size; landscape
        // keeps 150 pixels of height free instead of 180, and each records the orientation on the
        // analytics tracker.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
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
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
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
