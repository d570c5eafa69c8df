/*
 * Sets up process-wide services when the app starts: an analytics tracker and the image loader's
 * default configuration. It also builds the Retrofit client for the server API on first request.
 * The tracker is a public static, so other classes can reach it once onCreate has run. The API
 * instance is created lazily and then returned by every later getApi() call.
 */
package com.pelritec.simuladoenem.Application;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelritec.simuladoenem.AppInfo;
import com.pelritec.simuladoenem.webservice.Nota10Api;

import io.realm.RealmObject;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class Nota10Application extends Application {
    public static Tracker tracker;
    private Nota10Api api;

    @Override
    public void onCreate() {
        super.onCreate();
        tracker = GoogleAnalytics.getInstance(this).newTracker("Nota10");
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public Nota10Api getApi() {
        // Built once; every later call returns this same instance.
        if (api == null) {
            // Realm's own fields must not be serialized
            Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Skips each field declared on RealmObject itself, so only the fields of the
                    // entity subclasses are read from or written to JSON.
                    return f.getDeclaringClass().equals(RealmObject.class);
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();
            // Each Nota10Api path is resolved against AppInfo.SERVER.
            api = new Retrofit.Builder()
                    .baseUrl(AppInfo.SERVER)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                    .create(Nota10Api.class);
        }
        return api;
    }
}
