package com.pelritec.simuladoenem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import backend.BackendServer;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.model.entity.Prova;
import com.pelritec.simuladoenem.model.entity.Question;
import com.pelritec.simuladoenem.model.entity.Type;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in backend, at the address that nota10.server names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final int PORT = freePort();
    static BackendServer server;

    static {
        System.setProperty("nota10.server", "http://127.0.0.1:" + PORT);
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(PORT, "stubs/server/seed.json");
        MainActivity.access_token = null;
        MainActivity.usuario = null;
        DueloActivity.duelos = null;
        AppInfo.LOGIN_DUEL = false;
        AccessToken.setCurrentAccessToken(null);
        // android-all is on the test class path too, and appcompat's resources load framework
        // drawable classes through the system class loader; the first inflation through the app's
        // own resources caches the sandbox's class instead.
        new ProgressBar(app());
    }

    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /** Closes what the test opened, so that no timer of the app runs on into the next test. */
    @After
    public void stopServer() throws Exception {
        // The answer feedback closes itself from a thread of its own after 800 ms: let it.
        waitFor(() -> {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                String shown = dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
                if (shown.contains("Certo!") || shown.contains("Errado!")) return false;
            }
            return true;
        });
        for (int i = launched.size() - 1; i >= 0; i--) launched.get(i).pause().stop().destroy();
        launched.clear();
        server.stop();
    }

    /** Lets the main looper run until the condition holds, as the server's answers arrive. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Lets the main looper run for a while, for answers that change nothing a test can wait on. */
    static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static Nota10Application app() {
        return (Nota10Application) RuntimeEnvironment.getApplication();
    }

    /** Signs a seeded user in through the app's own API calls and keeps it as FragmentEntrar does. */
    static void signIn(String facebookToken) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("facebookToken", facebookToken);
        MainActivity.access_token = app().getApi().facebookLogin(data).execute().body().get("access_token").getAsString();
        MainActivity.usuario = app().getApi().getUser(MainActivity.access_token).execute().body();
        app().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putString("access_token", MainActivity.access_token)
                .putString("user", new Gson().toJson(MainActivity.usuario)).commit();
    }

    /** Stores the types, the exams and one year's questions, as the sync and a download do. */
    static Realm storeExam(int year) throws Exception {
        Realm realm = Realm.getInstance(app());
        JsonObject data = new JsonObject();
        data.addProperty("year", year);
        List<Question> questions = app().getApi().downloadTest(data).execute().body();
        realm.beginTransaction();
        for (Type type : app().getApi().getTypes().execute().body()) realm.copyToRealmOrUpdate(type);
        for (Prova prova : app().getApi().getProvas().execute().body()) realm.copyToRealmOrUpdate(prova);
        for (Question question : questions) realm.copyToRealmOrUpdate(question);
        realm.commitTransaction();
        return realm;
    }

    static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /** Opens the activity that the given one started last. */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(clazz, intent);
    }

    private static final int[] ALTERNATIVES = {R.id.btnAlternative1, R.id.btnAlternative2, R.id.btnAlternative3, R.id.btnAlternative4, R.id.btnAlternative5};

    /** Taps the question's right alternative, or the one after it. */
    static void answer(Activity screen, Question question, boolean right) {
        screen.findViewById(ALTERNATIVES[right ? question.getAlternative() - 1 : question.getAlternative() % 5]).performClick();
    }

    /** Plays the browser engine's part: the page has loaded. */
    static void pageLoaded(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/emulador.html");
    }

    /** Measures and lays the view out on a tall screen, so a list makes its rows. */
    static <V extends View> V layOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view;
    }

    /** The texts a view shows, one a line. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    static String latestDialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A quick swipe across the view: leftwards goes forward, rightwards back. */
    static void swipe(View view, boolean forward) {
        float from = forward ? 600 : 100, to = forward ? 100 : 600;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, 300, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 300, 0));
    }

    static String lastJs(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** A link in the question opens outside the app, not in the WebView that holds the app's bridge. */
    static void linkOpensOutside(Activity screen, WebView webView) {
        String shown = lastJs(webView);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/");
        assertEquals(shown, lastJs(webView));
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
