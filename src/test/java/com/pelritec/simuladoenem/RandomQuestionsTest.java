/*
 * Tests RandomQuesitonActivity, which shows one question at a time from a stored 2015 exam through
 * its web page, with the current question held in the static manager. Answering stores the choice
 * in Realm and opens a right or wrong dialog. The favourite action marks the current question in
 * Realm and switches the star icon, and leaving the activity sends the session so the server
 * profile counts one correct and one incorrect answer. open() waits for the page before any check,
 * and star() reads which drawable the action bar icon came from.
 */
package com.pelritec.simuladoenem;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;

import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.model.entity.Question;

import io.realm.Realm;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RandomQuestionsTest extends AppTest {

    static RandomQuesitonActivity open() throws Exception {
        RandomQuesitonActivity random = launch(RandomQuesitonActivity.class, new Intent());
        // The page must be loaded before tests read the question or check the scripts sent to it.
        pageLoaded(RandomQuesitonActivity.wv);
        return random;
    }

    /** The star that the action bar shows now. */
    static int star(RandomQuesitonActivity random) {
        // Icon changes run through the main looper, so 100 ms of looper time pass first and the
        // icon read reflects work posted after a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Drawable icon = ((ActionMenuItemView) random.getWindow().getDecorView().findViewById(R.id.action_favorite)).getItemData().getIcon();
        // Returns the drawable resource id the icon was created from, so tests compare it with
        // R.drawable ids.
        return shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void questionsAreAnsweredFavouritedAndTheSessionIsSentOnLeaving() throws Exception {
        signIn("fb-token-carla");
        Realm realm = storeExam(2015);
        RandomQuesitonActivity random = open();
        Question first = RandomQuesitonActivity.manager.getQuestion();
        // The number is matched together with the escaped character after it, so question 1 would
        // not also match question 10.
        assertTrue(lastJs(RandomQuesitonActivity.wv).contains("questão " + first.getNumber() + "\\u003c"));

        // With true the right alternative is chosen, so the stored answer equals the question's
        // own alternative.
        answer(random, RandomQuesitonActivity.manager.getQuestion(), true);
        assertTrue(latestDialogTexts().contains("Certo!"));
        assertEquals(first.getAlternative(), realm.where(Question.class).equalTo("_id", first.get_id()).findFirst().getAnswer());
        random.findViewById(R.id.btnNewQuestion).performClick();
        Question second = RandomQuesitonActivity.manager.getQuestion();
        answer(random, RandomQuesitonActivity.manager.getQuestion(), false);
        assertTrue(latestDialogTexts().contains("Errado!"));

        // The favourite goes to the question shown now, the second one.
        shadowOf(random).clickMenuItem(R.id.action_favorite);
        assertTrue(realm.where(Question.class).equalTo("_id", second.get_id()).findFirst().isFavorite());

        shadowOf(random).clickMenuItem(android.R.id.home);
        assertTrue(random.isFinishing());
        // The session is sent only once the activity is finishing, so the test polls the server
        // until correct reaches 1 and then checks incorrect.
        waitFor(() -> app().getApi().getUserProfile(MainActivity.access_token).execute().body().get("correct").getAsInt() == 1);
        JsonObject profile = app().getApi().getUserProfile(MainActivity.access_token).execute().body();
        assertEquals(1, profile.get("incorrect").getAsInt());
    }

    @Test
    public void theStarFollowsTheQuestionGoingBack() throws Exception {
        storeExam(2015);
        RandomQuesitonActivity random = open();
        assertEquals(R.drawable.starwhite, star(random));
        shadowOf(random).clickMenuItem(R.id.action_favorite);
        RandomQuesitonActivity.nextQuestion();
        assertEquals(R.drawable.starwhite, star(random));
        // The star follows the question shown: white for the new one, yellow again for the
        // favourited first.
        RandomQuesitonActivity.previousQuestion();
        assertEquals(R.drawable.staryellow, star(random));
    }
}
