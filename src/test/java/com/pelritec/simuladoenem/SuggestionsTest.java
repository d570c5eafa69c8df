/*
 * Tests the suggestions screen, menu item 4. A suggestion is sent with the signed-in user's id,
 * the field is cleared and a thank-you toast follows. Blank text and sending while offline are
 * refused with a toast, and nothing reaches server.suggestions. With no token, a suggestion is
 * still sent, with a JSON null user.
 */
package com.pelritec.simuladoenem;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SuggestionsTest extends AppTest {
    static MainActivity openSuggestions() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        shadowOf(main).clickMenuItem(4);
        settle();
        return main;
    }

    @Test
    public void aSuggestionIsSentClearedAndThanked() throws Exception {
        signIn("fb-token-bruno");
        MainActivity main = openSuggestions();
        EditText field = (EditText) main.findViewById(R.id.txtSuggestion);
        field.setText("Mais questões de física, por favor");
        main.findViewById(R.id.btnSendSuggestion).performClick();
        // The field is cleared at once, before the server replies; the thank-you toast comes
        // later, hence the wait.
        assertEquals("", field.getText().toString());
        waitFor(() -> "Obrigado pela colaboração!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.suggestions.size());
        assertEquals("Mais questões de física, por favor", server.suggestions.get(0).getAsJsonObject().get("text").getAsString());
        // Bruno's user id, u2, is sent as the user.
        assertEquals("u2", server.suggestions.get(0).getAsJsonObject().get("user").getAsString());

        // Text of only spaces counts as empty.
        field.setText("   ");
        main.findViewById(R.id.btnSendSuggestion).performClick();
        assertEquals("Digite uma mensagem.", ShadowToast.getTextOfLatestToast());
        // settle gives any request sent by mistake time to arrive before the count is checked.
        settle();
        assertEquals(1, server.suggestions.size());

        // The static token is cleared without signing out, so the suggestion goes without a user.
        MainActivity.access_token = null;
        field.setText("Sem conta");
        main.findViewById(R.id.btnSendSuggestion).performClick();
        waitFor(() -> server.suggestions.size() == 2);
        assertTrue(server.suggestions.get(1).getAsJsonObject().get("user").isJsonNull());
    }

    @Test
    public void offlineNothingIsSent() throws Exception {
        signIn("fb-token-bruno");
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = openSuggestions();
        ((EditText) main.findViewById(R.id.txtSuggestion)).setText("Oi");
        main.findViewById(R.id.btnSendSuggestion).performClick();
        assertEquals("Verifique sua conexão com a internet.", ShadowToast.getTextOfLatestToast());
        settle();
        // Offline, the request is never made, so the server list stays empty.
        assertEquals(0, server.suggestions.size());
    }
}
