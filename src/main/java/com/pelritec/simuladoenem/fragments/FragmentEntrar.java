/*
 * Runs a Facebook login screen: the SDK token is exchanged for the app's own access token, the
 * user profile is fetched, and both are saved in the activity's private SharedPreferences before a
 * local "login" broadcast is sent. onCreateView initialises the SDK, logs out any earlier session
 * and wires the LoginButton to a CallbackManager. onActivityResult passes the login activity's
 * result to that manager, which fires onSuccess. onSuccess then calls facebookLogin, which leads
 * to getUser, which stores the data and broadcasts. The screen orientation picks the background
 * (bg or bg2) and is reported as an analytics event, both at creation and on configuration change.
 */
package com.pelritec.simuladoenem.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.MainActivity;
import com.pelritec.simuladoenem.R;
import com.pelritec.simuladoenem.model.entity.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.realm.RealmObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;

public class FragmentEntrar extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Created in onCreateView; onActivityResult needs it, or the login callback never fires.
     */
    CallbackManager callbackManager;
    LoginButton login;
    /**
     * Host activity kept from onCreateView; the later callbacks use it for preferences and the
     * broadcast.
     */
    Activity context;
    RelativeLayout loginLayout;

    public static FragmentEntrar newInstance(int sectionNumber) {
        FragmentEntrar fragment = new FragmentEntrar();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Nota10Application.tracker.setScreenName("Entrar");
        // Initialised before inflating, because the layout contains the SDK's LoginButton.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        View rootView = inflater.inflate(R.layout.fragment_entrar, container, false);

        loginLayout = (RelativeLayout) rootView.findViewById(R.id.loginLayout);

        // Portrait uses bg; any other orientation uses bg2, and the event label matches the
        // choice.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            loginLayout.setBackgroundResource(R.drawable.bg);
            Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Orientation").setAction("Login").setLabel("Portrait").build());
        }else{
            loginLayout.setBackgroundResource(R.drawable.bg2);
            Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Orientation").setAction("Login").setLabel("Landscape").build());
        }

        MainActivity.actionBar.setTitle("Entrar");
        callbackManager = CallbackManager.Factory.create();

        login = (LoginButton) rootView.findViewById(R.id.login_button);

        context = getActivity();

        // Ends any earlier session, so onSuccess receives a token from a fresh login.
        LoginManager.getInstance().logOut();

        login.setReadPermissions("public_profile email user_friends");
        // Makes the login activity's result come back through this fragment's onActivityResult.
        login.setFragment(this);

        login.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {

                // Proceeds only when the SDK holds a current token; the request body is
                // {"facebookToken": <token>}.
                if(AccessToken.getCurrentAccessToken() != null){
                    JsonObject data = new JsonObject();
                    data.addProperty("facebookToken", loginResult.getAccessToken().getToken());

                    Call<JsonObject> call = ((Nota10Application) getActivity().getApplication()).getApi().facebookLogin(data);
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Response<JsonObject> response) {

                            JsonObject j = response.body();

                            // A missing body stores nothing; the server's reply must contain an
                            // "access_token" key.
                            if (j != null) {
                                SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("access_token", j.get("access_token").getAsString());
                                // commit writes synchronously, so the token is saved before the
                                // profile is requested.
                                editor.commit();
                                Log.d("SUCCESS", "access_token received");
                               getUser(j.get("access_token").getAsString());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Log.d("ERROR", "Reached this place ERRO USER");
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                Log.d("ERROR", "onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
            }
        });
        return rootView;
    }

    public void getUser(String token){
        // getActivity() is null once the fragment is detached, and then no request is made.
        if(getActivity() != null) {
            Call<User> call = ((Nota10Application) getActivity().getApplication()).getApi().getUser(token);
            call.enqueue(new Callback<User>() {
                @Override
                public void onResponse(Response<User> response) {
                    User u = response.body();


                    // Only status 200 continues, and the body is used without a null check; any
                    // other code is only logged.
                    if (response.code() == 200) {

                        Log.d("SUCCESS", "Teste : " + u.getFirstName());
                        String imageUri = "http://graph.facebook.com/" + u.getFacebookId() + "/picture?type=large";
                        Log.d("SUCCESS", imageUri);

                        // An ImageView held statically by MainActivity receives the avatar.
                        ImageView image = MainActivity.avatar;

                        ImageLoader imageLoader = ImageLoader.getInstance();
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisc(true)
                                .resetViewBeforeLoading(true)
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .build();
                        imageLoader.displayImage(imageUri, image, options);

                        // Realm's own fields must not be serialized
                        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {

                            // No whole class is skipped; filtering happens per field below.
                            public boolean shouldSkipClass(Class<?> clazz) {
                                return false;
                            }

                            public boolean shouldSkipField(FieldAttributes f) {
                                // Matches only fields declared on RealmObject itself, so the
                                // fields User declares are still serialized.
                                return f.getDeclaringClass().equals(RealmObject.class);
                            }

                        }).create();

                        String json = gson.toJson(u);
                        SharedPreferences sharedPref = context.getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // Stored under "user" in the same preferences as "access_token".
                        editor.putString("user", json);
                        editor.commit();

                        // Sent only after both values have been committed, so receivers can read
                        // them.
                        Intent intent = new Intent("login");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } else {
                        Log.d("SUCCESS", "SUCCESS");
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d("ERROR", "Reached this place ERRO USER");
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String orientation;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = "Portrait";
            loginLayout.setBackgroundResource(R.drawable.bg);
        }else{
            orientation = "Landscape";
            loginLayout.setBackgroundResource(R.drawable.bg2);
        }

        Nota10Application.tracker.send(new HitBuilders.EventBuilder().setCategory("Orientation").setAction("Login").setLabel(orientation).build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to the SDK; without this the FacebookCallback is never called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the shared action bar title again each time this screen returns to the foreground.
        MainActivity.actionBar.setTitle("Entrar");
    }
}
