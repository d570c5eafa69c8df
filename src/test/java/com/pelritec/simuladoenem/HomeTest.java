/*
 * Robolectric tests of the home screen that MainActivity opens on launch. They check the four
 * cards, and the two-page banner pager whose tap opens AdActivity with a title and URL. They also
 * check that the banner timer stops when home is left offline, that a rating prompt appears when a
 * stored access count of 15 is raised on launch, and that the duels card leads to the login, to
 * DueloActivity or to an offline toast. start() and offline() set the conditions that the other
 * helpers from AppTest then drive.
 */
package com.pelritec.simuladoenem;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.pelritec.simuladoenem.fragments.FragmentEntrar;
import com.pelritec.simuladoenem.fragments.FragmentHome;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {
    /**
     * Uses the package's launch intent, so MainActivity starts as it does from the launcher rather
     * than from the empty Intent other tests pass.
     */
    static MainActivity start() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return (MainActivity) launch(MainActivity.class, launcher);
    }

    static void offline() {
        // A null active network makes the app's connectivity check see no network; nothing here
        // restores it, so every later start in the same test is offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void launcherOpensHomeWithCardsAndBannersAndABannerTapOpensItsPage() throws Exception {
        MainActivity main = start();
        // The expected string has a newline after each of the four card labels, in the order they
        // appear on screen.
        assertEquals("Provas Completas\nCrie sua Prova\nQuestões Aleatórias\nDuelos\n", texts(main.findViewById(R.id.container)));
        final ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // The banners arrive later, so the test polls until the adapter is set and at least one
        // page view exists; without this, getChildAt(0) below could be null.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(2, pager.getAdapter().getCount());

        // Child 0 is whichever page the pager built first, so the expected link is picked from the
        // title it passed: "Inscrições do ENEM" maps to the /enem link, any other title to
        // /estude.
        pager.getChildAt(0).findViewById(R.id.image).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        String title = ad.getStringExtra("title");
        String link = title.equals("Inscrições do ENEM") ? "https://www.example.com/enem" : "https://www.example.com/estude";
        assertEquals(link, ad.getStringExtra("url"));
        AdActivity page = launch(AdActivity.class, ad);
        assertEquals(title, page.getTitle().toString());
        // The test expects the WebView as the first child of AdActivity's content view; the cast
        // fails if another view comes first.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void leavingHomeAfterGoingOfflineStopsTheBannerTimer() throws Exception {
        MainActivity main = start();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The field is private, so it is read by reflection; renaming it in FragmentHome makes
        // this throw NoSuchFieldException.
        Field timer = FragmentHome.class.getDeclaredField("timer");
        timer.setAccessible(true);
        offline();
        // The network is already off when menu item 3 takes the user away from home.
        shadowOf(main).clickMenuItem(3);
        settle();
        // A cancelled java.util.Timer throws IllegalStateException on schedule, so reaching fail
        // means the fragment left its timer running.
        try {
            ((Timer) timer.get(home)).schedule(new TimerTask() {
                public void run() {
                }
            }, 1000);
            fail("the banner timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void theSixteenthOpeningAsksForARating() throws Exception {
        // With 15 stored, this launch counts as the sixteenth and shows the prompt; the second
        // start below expects 17, so each start adds one.
        app().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putInt("ACCESS_COUNT", 15).commit();
        MainActivity main = start();
        assertTrue(latestDialogTexts().contains("Gostou do Nota 10?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Yes opens the store page by the market scheme and the app's package id, then dismisses
        // the dialog.
        assertEquals("market://details?id=com.pelritec.simuladoenem", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // At a count of 17 no new prompt is shown and no activity is started.
        MainActivity again = start();
        assertEquals(17, app().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getInt("ACCESS_COUNT", 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void noThanksClosesTheRatingPrompt() throws Exception {
        app().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putInt("ACCESS_COUNT", 15).commit();
        MainActivity main = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void duelsCardOpensDuelsOrTheLoginOrSaysToGoOnline() throws Exception {
        MainActivity main = start();
        // Signed out and online, the card swaps in the login fragment and sets the static
        // AppInfo.LOGIN_DUEL, which SignInTest shows is cleared once login goes on to the duels.
        main.findViewById(R.id.btnBattle).performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentEntrar);
        assertTrue(AppInfo.LOGIN_DUEL);
        shadowOf(main).clickMenuItem(1);
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof com.pelritec.simuladoenem.fragments.FragmentHome);

        // A fresh MainActivity is started after signIn so the card is tried with a signed-in user.
        signIn("fb-token-ana");
        main = start();
        main.findViewById(R.id.btnBattle).performClick();
        assertEquals(DueloActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        offline();
        main = start();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // settle lets pending work run first, so a null adapter means no banners were loaded
        // offline, not just not yet.
        settle();
        assertNull(pager.getAdapter());
        main.findViewById(R.id.btnBattle).performClick();
        assertEquals("Você precisa estar conectado à internet.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The cards still render offline; only the banners and the duels are held back.
        assertNotNull(main.findViewById(R.id.btnCompleteTests));
    }
}
