/*
 * Checks the exam list: exams synced from the server into Realm are listed newest first with the
 * stored score and the results other users registered, and each row's day buttons start
 * TestActivity with the year, day, test id and language as extras. Day 1 first asks to download
 * when its questions are missing, and day 2 first asks for the foreign language. A second case
 * cuts the network and builds the list from Realm alone, with the progress bar hidden.
 */
package com.pelritec.simuladoenem;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.fragments.FragmentProvas;
import com.pelritec.simuladoenem.model.entity.Prova;
import com.pelritec.simuladoenem.model.entity.Question;

import io.realm.Realm;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExamsListTest extends AppTest {

    static ListView openList(ProvaActivity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.list);
        // Row fields such as the result count and average come from FragmentProvas.testResults, so
        // the wait also covers that static before the list is laid out.
        waitFor(() -> list.getAdapter() != null && FragmentProvas.testResults != null);
        return layOut(list);
    }

    /**
     * Signing in switches the token, so each call registers the score under that user for
     * test2015.
     */
    static void registerResult(String user, int score) throws Exception {
        signIn(user);
        JsonObject data = new JsonObject();
        data.addProperty("testId", "test2015");
        data.addProperty("score", score);
        app().getApi().registerResult(MainActivity.access_token, data).execute();
    }

    @Test
    public void syncedExamsAreListedNewestFirstWithResultsAndDownloadOnDemand() throws Exception {
        // Two results, 70 and 55, give the row's count of 2x and its average of 62.5%, from (70 +
        // 55) / 2.
        registerResult("fb-token-bruno", 70);
        registerResult("fb-token-carla", 55);
        launch(MainActivity.class, new Intent());
        final Realm realm = Realm.getInstance(app());
        // Opening the main screen syncs the exams into Realm; the wait holds until both years are
        // stored.
        waitFor(() -> realm.where(Prova.class).findAll().size() == 2);
        Prova stored = realm.where(Prova.class).equalTo("year", 2015).findFirst();
        realm.beginTransaction();
        stored.setDay1(80);
        stored.setDay2(61);
        realm.commitTransaction();

        ProvaActivity activity = launch(ProvaActivity.class, new Intent());
        ListView list = openList(activity);
        settle();
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("ENEM 2015", ((android.widget.TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("70%", ((android.widget.TextView) first.findViewById(R.id.testResult)).getText().toString());
        assertEquals("2x", ((android.widget.TextView) first.findViewById(R.id.txtQty)).getText().toString());
        assertEquals("62.5%", ((android.widget.TextView) first.findViewById(R.id.txtAverageScore)).getText().toString());
        assertEquals("ENEM 2014", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // Day 1 without stored questions asks to download; SIM downloads and opens the test.
        first.findViewById(R.id.btnDay1).performClick();
        // No test starts yet because 2015 has no stored questions, and a download dialog appears
        // instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(latestDialogTexts().contains("Deseja fazer o download da prova ENEM 2015?"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // The test intent is only checked after all 10 questions of 2015 are stored.
        waitFor(() -> realm.where(Question.class).equalTo("year", 2015).findAll().size() == 10);
        Intent test = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(1, test.getIntExtra("DAY", 0));
        assertEquals(2015, test.getIntExtra("YEAR", 0));

        // Day 2 asks for the language.
        first.findViewById(R.id.btnNo).performClick();
        assertTrue(latestDialogTexts().contains("Língua Estrangeira:"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        test = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, test.getIntExtra("DAY", 0));
        assertTrue(test.getBooleanExtra("ENGLISH", false));
        assertEquals("test2015", test.getStringExtra("TEST"));
    }

    @Test
    public void offlineTheListComesFromTheStoreAndOneExamStopsTheSpinner() throws Exception {
        Realm realm = Realm.getInstance(app());
        realm.beginTransaction();
        // Only the second exam from the server reply is stored, and the assertion shows it is
        // 2015.
        realm.copyToRealmOrUpdate(app().getApi().getProvas().execute().body().get(1));
        realm.commitTransaction();

        // With no active network the list comes straight from Realm, so the adapter is already set
        // right after launch without waiting.
        shadowOf((ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProvaActivity activity = launch(ProvaActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertTrue(list.getAdapter() != null);
        layOut(list);
        assertEquals("ENEM 2015", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }
}
