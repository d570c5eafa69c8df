/*
 * Stand-in for the Facebook SDK's CallbackManager: the login result that reaches
 * onActivityResult goes to the callback registered through it.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void registerCallback(FacebookCallback<LoginResult> callback);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                private FacebookCallback<LoginResult> callback;

                public void registerCallback(FacebookCallback<LoginResult> callback) {
                    this.callback = callback;
                }

                // This stub ignores requestCode and data and reads the current token; the SDK
                // routes results by request code and reads them from the returned Intent.
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (callback == null) return false;
                    AccessToken token = AccessToken.getCurrentAccessToken();
                    if (resultCode != Activity.RESULT_OK) {
                        callback.onCancel();
                    } else if (token == null) {
                        callback.onError(new FacebookException("No access token"));
                    } else {
                        callback.onSuccess(new LoginResult(token));
                    }
                    return true;
                }
            };
        }
    }
}
