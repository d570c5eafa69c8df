package com.pelritec.simuladoenem;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import backend.BackendServer;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.model.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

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
    }

    @After
    public void stopServer() {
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

    /** Signs a seeded user in through the app's own API calls, as FragmentEntrar does. */
    static void signIn(String facebookToken) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("facebookToken", facebookToken);
        MainActivity.access_token = app().getApi().facebookLogin(data).execute().body().get("access_token").getAsString();
        MainActivity.usuario = app().getApi().getUser(MainActivity.access_token).execute().body();
    }

    static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Opens the activity that the given one started last. */
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(clazz, intent);
    }

    /** Plays the browser engine's part: the page has loaded. */
    static void pageLoaded(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/emulador.html");
    }

    static String lastJs(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }
}
