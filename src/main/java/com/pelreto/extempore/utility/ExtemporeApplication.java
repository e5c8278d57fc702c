/*
 * Application subclass that sets up crash reporting and the default Realm database at startup. It
 * also keeps the session's access token, profile and plan in memory for the screens to share.
 * These are plain fields, so they are empty again after the process restarts.
 */
package com.pelreto.extempore.utility;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.pelreto.extempore.profile.model.Plan;
import com.pelreto.extempore.profile.model.UserProfile;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

public class ExtemporeApplication extends Application {
    private String accessToken = "";
    private UserProfile userProfile;
    private Plan accountInfo;

    private static ExtemporeApplication instance;

    public static ExtemporeApplication getInstance() {
        Log.e("ExtemporeApplication", "getInstance()");
        // Returns the object stored by onCreate. If called before onCreate has run, it builds a
        // bare instance that is not the running Application.
        if (instance == null) {
            instance = new ExtemporeApplication();
        }
        return instance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccountInfo(Plan accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public Plan getAccountInfo() {
        return accountInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        instance = this;
        // Realm.init must run before the configuration builder is used.
        // deleteRealmIfMigrationNeeded makes a schema change wipe the local database instead of
        // migrating it.
        Realm.init(getApplicationContext());
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.deleteRealmIfMigrationNeeded();
        Realm.setDefaultConfiguration(builder.build());
    }
}
