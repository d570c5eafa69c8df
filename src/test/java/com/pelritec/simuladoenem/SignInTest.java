/*
 * Tests Facebook sign-in through the LoginButton stub, which signs in at once with the token in
 * the facebook.token property, fb-token-ana by default. A valid login fills MainActivity's static
 * access_token and usuario, shows the avatar, moves to the profile and is restored on the next
 * start. A login begun from the duels card goes on to DueloActivity and clears AppInfo.LOGIN_DUEL.
 * An unknown token leaves nobody signed in and saves nothing.
 */
package com.pelritec.simuladoenem;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelritec.simuladoenem.fragments.FragmentEntrar;
import com.pelritec.simuladoenem.fragments.FragmentPerfil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {
    static MainActivity openLogin() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        shadowOf(main).clickMenuItem(2);
        settle();
        // Signed out, menu item 2 shows the login fragment; this check fails early if a session is
        // already present.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentEntrar);
        return main;
    }

    @Test
    public void facebookLoginSignsInShowsTheAvatarAndLastsToTheNextStart() throws Exception {
        MainActivity main = openLogin();
        main.findViewById(R.id.login_button).performClick();
        // The sign-in with the backend finishes later, so the test waits for the user to be set.
        waitFor(() -> MainActivity.usuario != null);
        assertTrue(MainActivity.access_token.length() > 0);
        assertEquals("Ana", MainActivity.usuario.getFirstName());
        assertEquals(View.VISIBLE, MainActivity.avatar.getVisibility());
        // The avatar is loaded from the user's Facebook picture at large size, with 1001 as Ana's
        // Facebook id.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(MainActivity.avatar).startsWith("http://graph.facebook.com/1001/picture?type=large"));
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentPerfil);

        String token = MainActivity.access_token;
        // The static fields are cleared and the activity launched again, so the token must come
        // back from storage and the user be reloaded, not kept in memory.
        MainActivity.access_token = null;
        MainActivity.usuario = null;
        launch(MainActivity.class, new Intent());
        assertEquals(token, MainActivity.access_token);
        assertEquals("u1", MainActivity.usuario.get_id());
    }

    @Test
    public void aLoginFromTheDuelsCardGoesOnToTheDuels() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.btnBattle).performClick();
        settle();
        main.findViewById(R.id.login_button).performClick();
        waitFor(() -> MainActivity.usuario != null);
        settle();
        assertEquals(DueloActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The flag set by the duels card is cleared once the login has led on to the duels.
        assertFalse(AppInfo.LOGIN_DUEL);
    }

    @Test
    public void anUnknownFacebookTokenSignsNobodyIn() throws Exception {
        // The property overrides the stub's default token; the finally block clears it so later
        // tests sign in as Ana again.
        System.setProperty("facebook.token", "fb-token-nobody");
        try {
            MainActivity main = openLogin();
            main.findViewById(R.id.login_button).performClick();
            settle();
            assertNull(MainActivity.access_token);
            // Nothing is saved under access_token in the activity's preferences, so a failed login
            // is not kept for the next start.
            assertFalse(main.getPreferences(Context.MODE_PRIVATE).contains("access_token"));
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentEntrar);
        } finally {
            System.clearProperty("facebook.token");
        }
    }
}
