/*
 * Tests the profile screen, menu item 2, for a signed-in user. The first test posts one finished
 * test and one duel through the app's API before launch, so the profile loads real totals and
 * per-area rates from the server. The second checks that the loading dialog is closed when the
 * user leaves the profile before it loads.
 */
package com.pelritec.simuladoenem;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {
    @Test
    public void profileShowsNameTotalsAndTheRateOfEachArea() throws Exception {
        signIn("fb-token-ana");
        // parseString is lenient, so the unquoted keys and single quotes are accepted. The entries
        // are 3 of 4 right and 2 of 3 right, which the assertions expect as 75% and 66%: 2/3 is
        // 66.7%, so the rate is cut down, not rounded. The first entry is expected under humanas
        // and the second under matematica.
        JsonObject test = JsonParser.parseString("{statistics: ["
                + "{typeId: '5611e246a9da9bdfd9643a8e', questions: 4, right: 3, wrong: 1, blank: 0},"
                + "{typeId: '5611e295a9da9bdfd9643a91', questions: 3, right: 2, wrong: 1, blank: 0}],"
                + "totalQuestions: 7, totalRight: 5, totalWrong: 2, totalBlank: 0, testId: ''}").getAsJsonObject();
        // execute runs the call synchronously, so the result is stored before the activity starts.
        app().getApi().finishTest(MainActivity.access_token, test).execute();
        JsonObject duel = new JsonObject();
        duel.addProperty("challenged", "u2");
        app().getApi().newDuel(MainActivity.access_token, duel).execute();

        final MainActivity main = launch(MainActivity.class, new Intent());
        shadowOf(main).clickMenuItem(2);
        // The profile fills in after a request, so the test waits until the total is shown.
        waitFor(() -> main.findViewById(R.id.totalQuestions) != null && text(main, R.id.totalQuestions).length() > 0);
        assertEquals("Ana", text(main, R.id.name));
        assertEquals("7 QUESTÕES", text(main, R.id.totalQuestions));
        // One duel still reads "1 DUELOS"; the label is not made singular.
        assertEquals("1 DUELOS", text(main, R.id.totalDuels));
        assertEquals("75%", text(main, R.id.humanasResult));
        assertEquals("66%", text(main, R.id.matematicaResult));
        assertEquals(View.VISIBLE, main.findViewById(R.id.humanas).getVisibility());
        // An area without a statistics entry is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.natureza).getVisibility());
    }

    @Test
    public void leavingTheProfileWhileItLoadsClosesItsDialog() throws Exception {
        signIn("fb-token-ana");
        MainActivity main = launch(MainActivity.class, new Intent());
        shadowOf(main).clickMenuItem(2);
        // executePendingTransactions makes the switch happen now, so the dialog is checked while
        // loading is still pending; the closing settle lets the pending request finish after the
        // fragment is gone.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(main).clickMenuItem(1);
        main.getSupportFragmentManager().executePendingTransactions();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        settle();
    }
}
