/*
 * Stand-in for the Facebook SDK (a sign-in service): the login button signs in with the token that
 * the facebook.token setting names. This class only records that the SDK was initialised.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context;
    }
}
