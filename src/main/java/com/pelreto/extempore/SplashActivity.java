/*
 * Runs app startup. onCreate starts analytics and crash reporting, copies the stored token into
 * the application object and starts a Remote Config fetch. Routing begins at
 * requestStoragePermission, which on Android 6.0 and later waits for onRequestPermissionsResult
 * and on earlier versions calls routeByToken directly. routeByToken copies fonts and the logo to
 * app storage, then goes to login or loads the profile; ProfileCallback stores the profile and
 * calls fetchPlan, and PlanCallback stores the plan and opens the dashboard. Those two callbacks
 * send every missing result or error to goToLogin or goToLoginDelayed.
 */
package com.pelreto.extempore;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pelreto.extempore.authentication.LoginActivity;
import com.pelreto.extempore.request.ApiHelper;
import com.pelreto.extempore.utility.ExtemporeApplication;
import com.pelreto.extempore.utility.PrefsUtils;

import analytics.client.Analytics;
import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set in initRemoteConfig to the Remote Config instance whose fetch is started there.
     */
    FirebaseRemoteConfig remoteConfig;

    long startTime = System.currentTimeMillis();

    boolean navigated = false;

    /** Copies the bundled fonts and, if not stored yet, the logo to app storage.
     */
    private void prepareResources() {
        copyFontAssets();
        // The logo path is written under ExtemporeLogo only after a successful save, so an empty
        // value means no save has been recorded.
        String logoFile = PrefsUtils.getStringPreference(this, "ExtemporeLogo", "");
        if (logoFile.isEmpty()) saveLogoToStorage();
    }

    /** The fonts are stored in the assets directory. Copy them into the application directory from where
     *  they can be accessed.
     */
    private void copyFontAssets() {
        AssetManager am = getAssets();
        // Fonts go to the app-specific external files directory, and a file that already exists
        // there is not copied again.
        File editFile = new File(getExternalFilesDir(null), "tahoma_regular.ttf");
        if (!editFile.exists()) {
            // try-with-resources closes both streams, even when the copy fails.
            try (InputStream stream = am.open("tahoma_regular.ttf");
                 FileOutputStream outputStream = new FileOutputStream(editFile)) {
                copyStream(stream, outputStream);
                outputStream.flush();
            } catch (IOException e) {
                // A partial copy is removed, so the next start copies the font again.
                editFile.delete();
                String errMsg = "Failed to copy assets file: " + e.getLocalizedMessage();
                Log.e("tag", errMsg);
            }
        }
        editFile = new File(getExternalFilesDir(null), "tahoma_semi_bold.ttf");
        if (!editFile.exists()) {
            try (InputStream stream = am.open("tahoma_semi_bold.ttf");
                 FileOutputStream outputStream = new FileOutputStream(editFile)) {
                copyStream(stream, outputStream);
                outputStream.flush();
            } catch (IOException e) {
                // A partial copy is removed, so the next start copies the font again.
                editFile.delete();
                String errMsg = "Failed to copy assets file: " + e.getLocalizedMessage();
                Log.e("tag", errMsg);
            }
        }
    }

    /** Opens the login screen after two seconds.
     */
    final void goToLoginDelayed() {
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread; login opens after 2000 ms.
        handler.postDelayed(new LoginRunnable(this), 2000);
    }

    private void copyStream(InputStream input, OutputStream output) throws IOException {
        // Reads in 1024-byte chunks and writes only the count returned, so a 2500-byte file is
        // written as 1024, 1024 and 452 bytes; read returns -1 at end of stream.
        byte[] buffer = new byte[1024];
        int read = 0;
        while((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    /**
     * If a token is found in storage, loads the profile; otherwise opens the login screen.
     */
    private void routeByToken() {
        // Resources are prepared before either branch, so fonts and logo are in place before login
        // or the profile request starts.
        prepareResources();
        // An empty token, which is also the default when none is stored, sends the user to login
        // after the two-second delay.
        String storedToken = PrefsUtils.getStringPreference(this, "ExtemporeToken", "");
        if (!storedToken.isEmpty()) {
            fetchProfile();
        } else {
            goToLoginDelayed();
        }
    }

    private void initAnalytics() {
        Analytics analytics = Analytics.get(this);
        analytics.start();
    }

    final String getAppVersion() {
        String appVersion = "";
        try {
            PackageInfo appInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = appInfo.versionName;
            // Removes every letter and hyphen, so "2.3.1-beta" becomes "2.3.1"; an unknown package
            // leaves the result as an empty string.
            appVersion = appVersion.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getAppVersion", e.getMessage());
        }
        return appVersion;
    }

    final void fetchPlan() {
        ApiHelper.getPlan(this, "get-plan", new PlanCallback(this));
    }

    private void fetchProfile() {
        // Starts the splash chain: ProfileCallback handles the answer and, on a profile, calls
        // fetchPlan.
        ApiHelper.getProfile(this, "get-profile", new ProfileCallback(this));
    }

    private void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Developer mode is switched off in the settings before the fetch is requested.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings
                .Builder().setDeveloperModeEnabled(false).build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Fetched values are cached for 60 seconds; when the settings report developer mode, 0
        // makes each fetch go to the server.
        long cacheExpiration = 60;
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        Task<Void> task = remoteConfig.fetch(cacheExpiration);
        // An OnCompleteListener runs whether the fetch succeeds or fails, while the onFailure in
        // FetchFailureListener is empty.
        task.addOnCompleteListener(new FetchCompleteListener(this));
        task.addOnFailureListener(new FetchFailureListener(this));
    }

    final void goToLogin() {
        // Stored preferences are cleared through PrefsUtils before login opens, and finish() keeps
        // Back from returning to the splash.
        PrefsUtils.clearPreferences(this);
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    final void openStoreListing() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/apps/details?id=com.pelreto.extempore"));
        // NEW_TASK opens the store page in its own task; the splash activity is not finished here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    final void requestStoragePermission() {
        // Runtime permissions exist from Android 6.0 (M); on earlier versions storage is granted
        // at install, so routing starts at once. Request code 1 must match the check in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1
            );
        } else {
            routeByToken();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initAnalytics();
        Fabric.with(this, new Crashlytics());
        String token = PrefsUtils.getStringPreference(this, "ExtemporeToken", "");
        // Copies the stored token, or an empty string when none is stored, into the application
        // object before any request is made from this screen.
        ExtemporeApplication.getInstance().setAccessToken(token);
        /**
         *  Read remote configurations
         */
        initRemoteConfig();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 1 is the one passed by requestStoragePermission; grantResults is not checked, so
        // routing continues whether or not storage access was granted.
        if (requestCode == 1) {
            /** Read if token exists in shared preferences. */
            String token = PrefsUtils.getStringPreference(this, "ExtemporeToken", "");
            // Logs only whether a token exists, never its value.
            Log.e("ExtemporeToken", token.isEmpty() ? "none" : "stored");
            routeByToken();
        }
    }

    public void showUpdateDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("New version available");
        // Not cancelable, so the dialog closes only through its buttons: Update opens the store
        // listing, and No, thanks finishes this activity.
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Please update the app to the latest version.");
        alertDialog.setPositiveButton("Update", new StoreOnClickListener(this));
        alertDialog.setNegativeButton("No, thanks", new ExitOnClickListener(this));
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    public void saveLogoToStorage() {
        File file = getExternalFilesDir(null);
        File extemporeLogoFile = new File(file, "extempore.png");
        // The write is skipped when the file already exists, even if the ExtemporeLogo preference
        // is empty.
        if (!extemporeLogoFile.exists()) {
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_launcher);
                try (FileOutputStream fos = new FileOutputStream(extemporeLogoFile)) {
                    // PNG is lossless, so quality 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }
                // The path is saved only after the stream is written and closed; any exception
                // skips this step and is only printed.
                PrefsUtils.putStringPreference(this, "ExtemporeLogo", extemporeLogoFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
