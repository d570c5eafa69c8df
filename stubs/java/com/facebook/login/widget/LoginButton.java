/*
 * Stand-in for the Facebook SDK's LoginButton. A click signs in with the token that the
 * facebook.token setting names and returns the result to the fragment, as the SDK's login screen
 * does when it closes.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {
    public static final String DEFAULT_TOKEN = "fb-token-ana";
    private static final int LOGIN_REQUEST = 64206;

    private List<String> permissions;
    private Fragment fragment;
    private CallbackManager callbackManager;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerCallback(callback);
    }

    /**
     * The result is delivered inside the click, before performClick returns, while the SDK's
     * button waits for its login screen to close; the fragment is used before the callback
     * manager.
     */
    private void logIn() {
        AccessToken.setCurrentAccessToken(new AccessToken(System.getProperty("facebook.token", DEFAULT_TOKEN)));
        if (fragment != null) {
            fragment.onActivityResult(LOGIN_REQUEST, Activity.RESULT_OK, null);
        } else if (callbackManager != null) {
            callbackManager.onActivityResult(LOGIN_REQUEST, Activity.RESULT_OK, null);
        }
    }
}
