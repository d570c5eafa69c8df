/*
 * Main screen: it swaps section fragments into R.id.container and keeps the session in static
 * fields that other screens read. It also syncs subject types and exams when online. The session
 * lives in this activity's private preferences. loadUser() reads it into access_token and usuario
 * on create, and again whenever a local "login" broadcast arrives; it then rebuilds the menu so
 * item 2 reads "Perfil" rather than "Entrar". A login begun from the duel flow
 * (AppInfo.LOGIN_DUEL) returns to home and opens DueloActivity; any other login shows the profile.
 */
package com.pelritec.simuladoenem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.fragments.FragmentEntrar;
import com.pelritec.simuladoenem.fragments.FragmentFavorite;
import com.pelritec.simuladoenem.fragments.FragmentHome;
import com.pelritec.simuladoenem.fragments.FragmentPerfil;
import com.pelritec.simuladoenem.fragments.FragmentSugestoes;
import com.pelritec.simuladoenem.model.entity.Prova;
import com.pelritec.simuladoenem.model.entity.Type;
import com.pelritec.simuladoenem.model.entity.User;
import com.pelritec.simuladoenem.webservice.Nota10Api;

import io.realm.Realm;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;

/**
 * The start: shows the home and, from the options menu, the other sections. It holds the signed-in
 * user, read back from the preferences that FragmentEntrar writes.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static so fragments can reach these views and the session. Each onCreate replaces them with
     * the current instance's action bar and avatar.
     */
    public static ActionBar actionBar;
    public static String access_token;
    public static User usuario;
    public static ImageView avatar;

    /**
     * onReceive only rereads preferences, so the sender of "login" must have saved the token and
     * user before broadcasting.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadUser();
            if (AppInfo.LOGIN_DUEL) {
                // Cleared before navigating, so the flag applies to one login only.
                AppInfo.LOGIN_DUEL = false;
                showSection(FragmentHome.newInstance(1));
                startActivity(new Intent(MainActivity.this, DueloActivity.class));
            } else {
                showSection(FragmentPerfil.newInstance(2));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        actionBar = getSupportActionBar();
        avatar = (ImageView) findViewById(R.id.avatar);

        loadUser();
        // Registered after loadUser() so the avatar is already bound. It is unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter("login"));

        if (savedInstanceState == null) {
            showSection(FragmentHome.newInstance(1));
        }
        // An offline start skips the sync; nothing here retries it later.
        if (NetworkUtil.getConnectivityStatus(this) != NetworkUtil.TYPE_NOT_CONNECTED) {
            sync();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    void loadUser() {
        // getPreferences names its file after the activity class, which is why the tests write the
        // session under "MainActivity".
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        access_token = sharedPref.getString("access_token", null);
        String json = sharedPref.getString("user", null);
        // A missing "user" entry leaves usuario null, which hides the avatar below.
        usuario = json == null ? null : new Gson().fromJson(json, User.class);
        avatar.setVisibility(usuario != null ? View.VISIBLE : View.GONE);
        if (usuario != null) {
            ImageLoader.getInstance().displayImage("http://graph.facebook.com/" + usuario.getFacebookId() + "/picture?type=large", avatar);
        }
        // Rebuilds the options menu so item 2's title follows access_token.
        invalidateOptionsMenu();
    }

    void showSection(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Stores the server's subject types and exams. An exam already stored keeps its day flags and
     * scores.
     */
    void sync() {
        // Both callbacks write through this one instance, each inside its own transaction.
        final Realm realm = Realm.getInstance(this);
        Nota10Api api = ((Nota10Application) getApplication()).getApi();
        api.getTypes().enqueue(new Callback<List<Type>>() {
            @Override
            public void onResponse(Response<List<Type>> response) {
                if (response.body() == null) return;
                realm.beginTransaction();
                for (Type type : response.body()) {
                    realm.copyToRealmOrUpdate(type);
                }
                realm.commitTransaction();
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("ERROR", "Types not synced");
            }
        });
        api.getProvas().enqueue(new Callback<List<Prova>>() {
            @Override
            public void onResponse(Response<List<Prova>> response) {
                if (response.body() == null) return;
                realm.beginTransaction();
                for (Prova prova : response.body()) {
                    // Fetches any stored copy by primary key first, because copyToRealmOrUpdate
                    // overwrites every field and the server's object has the local fields at their
                    // defaults. Example: a stored day1 of 35 and an incoming day1 of 0 gives 35
                    // after the copy.
                    Prova stored = realm.where(Prova.class).equalTo("_id", prova.get_id()).findFirst();
                    if (stored != null) {
                        prova.setDay1Flag(stored.isDay1Flag());
                        prova.setDay2Flag(stored.isDay2Flag());
                        prova.setDay1(stored.getDay1());
                        prova.setDay2(stored.getDay2());
                    }
                    realm.copyToRealmOrUpdate(prova);
                }
                realm.commitTransaction();
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("ERROR", "Exams not synced");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, 1, "Home");
        menu.add(Menu.NONE, 2, 2, access_token == null ? "Entrar" : "Perfil");
        menu.add(Menu.NONE, 3, 3, "Favoritas");
        menu.add(Menu.NONE, 4, 4, "Sugestões");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                showSection(FragmentHome.newInstance(1));
                return true;
            case 2:
                // Choosing this item from the menu clears the duel flag, so a login started here
                // lands on the profile.
                AppInfo.LOGIN_DUEL = false;
                showSection(access_token == null ? FragmentEntrar.newInstance(2) : FragmentPerfil.newInstance(2));
                return true;
            case 3:
                showSection(FragmentFavorite.newInstance(3));
                return true;
            case 4:
                showSection(FragmentSugestoes.newInstance(4));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
