/*
 * Exercises the duel screens end to end: listing open duels, starting one from the friends dialog,
 * playing a challenge to its finish screen, and reading the result from both sides. openDuels and
 * play chain the screens: main, then the duel list, then ChallengeActivity, then FinishChallenge,
 * each reached through next on the previous one. Server state is set up and checked directly
 * through app().getApi() with the current token. Static fields such as DueloActivity.duelos,
 * DueloActivity.duelo, MainActivity.usuario and access_token outlive each screen, so tests reset
 * them before reopening one.
 */
package com.pelritec.simuladoenem;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DuelsTest extends AppTest {

    static DueloActivity openDuels() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.btnBattle).performClick();
        final DueloActivity duels = (DueloActivity) next(main);
        // The header and its winners text fill in asynchronously, so this waits until the text is
        // non-empty; later asserts on name and lost depend on it.
        waitFor(() -> list(duels).getHeaderViewsCount() == 1 && layOut(list(duels)).findViewById(R.id.winners) != null
                && text(duels, R.id.winners).length() > 0);
        return duels;
    }

    static ListView list(DueloActivity duels) {
        return (ListView) duels.findViewById(R.id.list);
    }

    /** The rows under the header, laid out. */
    static int rows(DueloActivity duels) {
        // The list's adapter counts the header as an item, so one is subtracted: a header plus two
        // duels gives 3, and this returns 2.
        return layOut(list(duels)).getAdapter().getCount() - 1;
    }

    /**
     * Reads the duel's record from the server, so tests can check scores, the challenged id or the
     * winner apart from the UI.
     */
    static JsonObject status(String duel) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("idDuel", duel);
        return app().getApi().statusDuel(MainActivity.access_token, data).execute().body();
    }

    /** Taps the duel's row and plays it, answering right as many times as asked. */
    static FinishChallenge play(DueloActivity duels, int right) throws Exception {
        // The static manager survives an earlier play, so its old value is kept to tell when the
        // new challenge has built its own.
        final Object before = ChallengeActivity.manager;
        // Child 0 is the header, so child 1 is the first duel row.
        layOut(list(duels)).getChildAt(1).performClick();
        final ChallengeActivity challenge = (ChallengeActivity) next(duels);
        waitFor(() -> ChallengeActivity.manager != before);
        pageLoaded(ChallengeActivity.wv);
        // The first `right` answers are correct; with right=2 the answers go right, right, wrong.
        for (int i = 0; i < 3; i++) {
            answer(challenge, ChallengeActivity.manager.getQuestion(), i < right);
            // After the second answer this moves to the third question and swipes forward on it
            // while it is still unanswered, which must raise the toast; continue skips the second
            // advance.
            if (i == 1) {
                ChallengeActivity.nextQuestion();
                swipe(ChallengeActivity.wv, true);
                assertEquals("Você precisa responder todas as questões.", ShadowToast.getTextOfLatestToast());
                continue;
            }
            if (i < 2) ChallengeActivity.nextQuestion();
        }
        // Steps back to index 1, the second question counted from zero, then forward again so the
        // finish button is pressed from the last question.
        challenge.findViewById(R.id.btnPreviousQuestion).performClick();
        assertEquals(1, ChallengeActivity.manager.getIndex());
        ChallengeActivity.nextQuestion();
        challenge.findViewById(R.id.btnNewQuestion).performClick();
        // The challenge must be finishing before next can pick up the FinishChallenge it started.
        waitFor(() -> challenge.isFinishing());
        FinishChallenge finish = (FinishChallenge) next(challenge);
        waitFor(() -> list(finish).getHeaderViewsCount() == 1);
        layOut(list(finish));
        return finish;
    }

    static ListView list(FinishChallenge finish) {
        return (ListView) finish.findViewById(R.id.list);
    }

    static int shown(FinishChallenge finish, int id) {
        return finish.findViewById(id).getVisibility();
    }

    @Test
    public void theDuelsListShowsTheHeaderAndTheOpenDuels() throws Exception {
        signIn("fb-token-bruno");
        JsonObject data = new JsonObject();
        // Bruno's duel against u1 and Ana's against u3 both end up in Ana's list, Bruno's row
        // first.
        data.addProperty("challenged", "u1");
        app().getApi().newDuel(MainActivity.access_token, data).execute();

        signIn("fb-token-ana");
        data.addProperty("challenged", "u3");
        app().getApi().newDuel(MainActivity.access_token, data).execute();
        DueloActivity duels = openDuels();
        assertEquals("Ana", text(duels, R.id.name));
        assertEquals("0", text(duels, R.id.lost));
        assertEquals(2, rows(duels));
        assertEquals(View.GONE, duels.findViewById(R.id.emptyView).getVisibility());
        assertTrue(texts(list(duels).getChildAt(1)).startsWith("Bruno Lima"));
        assertTrue(texts(list(duels).getChildAt(2)).startsWith("Carla Dias"));
    }

    @Test
    public void aCachedListOpensWithNoUserLoaded() throws Exception {
        signIn("fb-token-ana");
        // With no user and a cached empty array the list still gets an adapter, but no header is
        // added.
        MainActivity.usuario = null;
        DueloActivity.duelos = new com.google.gson.JsonArray();
        final DueloActivity duels = launch(DueloActivity.class, new Intent());
        waitFor(() -> list(duels).getAdapter() != null);
        assertEquals(0, list(duels).getHeaderViewsCount());
    }

    @Test
    public void aFriendTappedInTheFriendsListGetsANewDuel() throws Exception {
        signIn("fb-token-ana");
        final DueloActivity duels = openDuels();
        assertEquals(0, rows(duels));
        assertEquals(View.VISIBLE, duels.findViewById(R.id.emptyView).getVisibility());

        // Menu item 1 opens the friends dialog, whose list is the first child of the content view.
        shadowOf(duels).clickMenuItem(1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView friends = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, friends.getAdapter().getCount());
        assertTrue(texts(friends.getAdapter().getView(0, null, friends)).contains("Bruno"));
        // Tapping the first friend creates a duel; the server record must name u2 as challenged.
        friends.performItemClick(null, 0, 0);
        waitFor(() -> rows(duels) == 1);
        assertEquals("u2", status(DueloActivity.duelos.get(0).getAsJsonObject().get("_id").getAsString())
                .getAsJsonObject("duel").get("challenged").getAsString());
    }

    @Test
    public void twoPlayersPlayADuelToItsEndAndBothSeeTheResult() throws Exception {
        signIn("fb-token-ana");
        JsonObject data = new JsonObject();
        data.addProperty("challenged", "u2");
        String duel = app().getApi().newDuel(MainActivity.access_token, data).execute().body().get("_id").getAsString();

        FinishChallenge finish = play(openDuels(), 2);
        assertEquals("2 acerto(s)", text(finish, R.id.challengerScore));
        // Only Ana has played, so the challenged side still shows its status and no winner is
        // marked.
        assertEquals(View.VISIBLE, shown(finish, R.id.challengedStatus));
        assertEquals(View.GONE, shown(finish, R.id.challengerWinner));
        assertEquals(2, status(duel).getAsJsonObject("duel").get("challengingScore").getAsInt());

        signIn("fb-token-bruno");
        // Clearing the cached list makes the next open fetch Bruno's duels rather than reuse
        // Ana's.
        DueloActivity.duelos = null;
        finish = play(openDuels(), 3);
        assertEquals("Ana", text(finish, R.id.challengerName));
        assertEquals("3 acerto(s)", text(finish, R.id.challengedScore));
        assertEquals(View.VISIBLE, shown(finish, R.id.challengedWinner));
        assertEquals("1", text(finish, R.id.challengedWinners));
        assertEquals("0 empates", text(finish, R.id.drawNumber));
        assertEquals("1 Duelos Encerrados", finish.getSupportActionBar().getTitle().toString());
        assertTrue(texts(list(finish).getChildAt(1)).contains("3 a 2"));

        signIn("fb-token-ana");
        DueloActivity.duelos = null;
        DueloActivity duels = openDuels();
        // Once Bruno wins 3 to 2 the duel is closed: Ana's lost count is 1 and no open rows
        // remain.
        assertEquals("1", text(duels, R.id.lost));
        assertEquals(0, rows(duels));
        // The closed duel is read from the status reply so FinishChallenge can be opened directly
        // on it.
        DueloActivity.duelo = status(duel).getAsJsonArray("duels").get(0).getAsJsonObject();
        FinishChallenge seen = launch(FinishChallenge.class, new Intent());
        waitFor(() -> list(seen).getHeaderViewsCount() == 1);
        layOut(list(seen));
        assertEquals(View.VISIBLE, shown(seen, R.id.challengedWinner));
        assertEquals("2 acerto(s)", text(seen, R.id.challengerScore));
        assertTrue(texts(list(seen).getChildAt(1)).contains("Bruno ganhou"));
    }

    @Test
    public void aDuelTheServerTurnsDownKeepsNoScreenStuck() throws Exception {
        signIn("fb-token-ana");
        storeExam(2015);
        JsonObject data = new JsonObject();
        data.addProperty("challenged", "u2");
        DueloActivity.duelo = app().getApi().newDuel(MainActivity.access_token, data).execute().body();
        final Object before = ChallengeActivity.manager;
        final ChallengeActivity challenge = launch(ChallengeActivity.class, new Intent());
        waitFor(() -> ChallengeActivity.manager != before);
        pageLoaded(ChallengeActivity.wv);
        linkOpensOutside(challenge, ChallengeActivity.wv);

        // With this token every answer sent to the server fails, so each one must raise the
        // connection toast.
        MainActivity.access_token = "expired";
        for (int i = 0; i < 3; i++) {
            answer(challenge, ChallengeActivity.manager.getQuestion(), true);
            waitFor(() -> "Verifique sua conexão com a internet.".equals(ShadowToast.getTextOfLatestToast()));
            // Resetting lets the next wait see a fresh toast rather than the one already shown.
            ShadowToast.reset();
            ChallengeActivity.nextQuestion();
        }
        // After the last answer the progress dialog has to close and the challenge stays open
        // instead of hanging.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Verifique sua conexão com a internet.", ShadowToast.getTextOfLatestToast());
        assertTrue(!challenge.isFinishing());

        // A second launch on the same duel finishes itself, and the finish screen then shows no
        // header.
        final ChallengeActivity refused = launch(ChallengeActivity.class, new Intent());
        waitFor(() -> refused.isFinishing());
        FinishChallenge finish = launch(FinishChallenge.class, new Intent());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list(finish).getHeaderViewsCount());
    }

    @Test
    public void equalScoresEndInADraw() throws Exception {
        signIn("fb-token-carla");
        String carla = MainActivity.access_token;
        JsonObject data = new JsonObject();
        data.addProperty("challenged", "u1");
        JsonObject duel = app().getApi().newDuel(carla, data).execute().body();
        signIn("fb-token-ana");
        JsonObject id = new JsonObject();
        id.add("idDuel", duel.get("_id"));
        // Both players finish without answering, so their equal scores make a draw and the server
        // records no winner.
        app().getApi().finishDuel(carla, id).execute();
        app().getApi().finishDuel(MainActivity.access_token, id).execute();

        DueloActivity.duelo = duel;
        FinishChallenge finish = launch(FinishChallenge.class, new Intent());
        waitFor(() -> list(finish).getHeaderViewsCount() == 1);
        layOut(list(finish));
        assertEquals(View.VISIBLE, shown(finish, R.id.draw));
        assertEquals(View.GONE, shown(finish, R.id.challengerWinner));
        assertEquals(View.GONE, shown(finish, R.id.challengedWinner));
        assertEquals("1 empates", text(finish, R.id.drawNumber));
        assertTrue(texts(list(finish).getChildAt(1)).contains("Empate"));
        assertNull(status(duel.get("_id").getAsString()).getAsJsonObject("duel").get("winner"));
    }
}
