/*
 * Tests the login screen's Google, Facebook and web-page entry points by handing it the results
 * the sign-in libraries would return, without showing their screens. setUp starts a fresh process
 * and builds one LoginActivity for each test. Sign-in results are fed back with
 * ShadowActivity.receiveResult on the intent that was started for a result. For Facebook, the SDK
 * executor is swapped for a list, so the queued Graph "me" request can be found by reflection and
 * answered by hand. Web links are checked through the URL extra sent to WebViewActivity and
 * through the progress dialog driven by the page client's start and finish callbacks.
 */
package com.pelreto.extempore.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.pelreto.extempore.Alerts;
import com.pelreto.extempore.FreshProcess;
import com.pelreto.extempore.R;
import com.pelreto.extempore.WebViewActivity;
import com.pelreto.extempore.profile.MyDashboardActivity;
import com.pelreto.extempore.profile.model.SocialAccount;
import com.pelreto.extempore.utility.ExtemporeApplication;

import host.AndroidHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        FreshProcess.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void googleAccountFromTheSignInResultLogsInWithProviderGoogle() throws Exception {
        login.signInWithGoogle(null);
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // Request code 1001 is the code receiveResult must match when the answer is handed back.
        assertEquals(1001, signIn.requestCode);
        // Clearing the queue leaves only intents started after sign-in, so waitForNextActivity
        // returns the dashboard and not the Google sign-in screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The account as the sign-in screen hands it back: the library's own stored (JSON) form,
        // read by its own parser. Olivia's Google id, another address: only the provider matches.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject()
                .put("id", "google-olivia-1").put("email", "olivia.park@gmail.example")
                .put("displayName", "Olivia P").put("expirationTime", "4102444800")
                .put("obfuscatedIdentifier", "x").put("grantedScopes", new org.json.JSONArray()).toString());
        // The result intent carries the account and a success status under the extra keys the
        // Google sign-in library reads back.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        // Login continues after a network call, so the test polls for the next intent for up to 10
        // seconds instead of running the looper once.
        Intent next = SignInEmailActivityTest.waitForNextActivity();
        assertEquals(MyDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Olivia Park", ExtemporeApplication.getInstance().getUserProfile().getFullName());
    }

    @Test
    public void facebookLoginSendsTheGraphMeRequestAndLogsInWithProviderFacebook() throws Exception {
        // The SDK executor is static and shared by every test in the process, so it is saved here
        // and put back in finally.
        Executor libraryExecutor = FacebookSdk.getExecutor();
        List<Runnable> graphCalls = new ArrayList<>();
        // With graphCalls::add as the executor, SDK tasks are queued and never run. The Graph
        // request therefore never reaches the network and can be inspected.
        FacebookSdk.setExecutor(graphCalls::add);
        try {
            login.signInWithFacebook(null);
            ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
            // The login request the SDK packed into the started intent is needed to build a
            // matching token result.
            Parcelable request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
            AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-fiona-1",
                    Arrays.asList("email", "public_profile"), null, null, null, new Date(4102444800000L), null, null);
            // createTokenResult is not public, so it is reached by reflection. Its result under
            // the LoginFragment result extra is what the SDK reads as a successful login.
            Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                    .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
            tokenResult.setAccessible(true);
            shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));
            // The request is picked by its exact fields string. A change in the fields the app
            // asks for makes graphRequest fail.
            GraphRequest me = graphRequest(graphCalls, "email,id,name,picture.type(large)");
            assertEquals("me", me.getGraphPath());
            assertEquals("fb-token", me.getAccessToken().getToken());
            // The Graph server's answer, handed to the request's callback as the library does.
            JSONObject answer = new JSONObject().put("id", "fb-fiona-1").put("name", "Fiona Fb")
                    .put("email", "fiona.fb@example.com").put("picture", new JSONObject()
                            .put("data", new JSONObject().put("url", "https://graph.example/fiona.png")));
            // The callback runs directly on the test thread, with a response built from the same
            // JSON as both raw text and object.
            me.getCallback().onCompleted(new GraphResponse(me, null, answer.toString(), answer));
            // The incomplete-profile prompt appears only after the social login has finished, so
            // the profile can be read safely once this returns.
            AndroidHost.waitFor(() -> "Your profile is incomplete, Do you wish to complete?".equals(Alerts.alertText()), 10000);
            SocialAccount facebook = ExtemporeApplication.getInstance().getUserProfile().getSocialApi().getFacebook();
            assertEquals("Facebook", facebook.getProvider());
            assertEquals("fb-fiona-1", facebook.getProviderId());
            assertEquals("https://graph.example/fiona.png", facebook.getProfileImg());
        } finally {
            FacebookSdk.setExecutor(libraryExecutor);
        }
    }

    @Test
    public void facebookCancelAndErrorShowTheirAlerts() throws Exception {
        login.signInWithFacebook(null);
        // A cancelled result with no data takes the cancel branch.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        AndroidHost.pass(0);
        assertEquals("Facebook Auth cancelled, try again.", Alerts.alertText());
        login.signInWithFacebook(null);
        // RESULT_OK with null data counts as an error. The alert starts with a fixed prefix,
        // followed by error detail that is not checked.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        AndroidHost.pass(0);
        assertTrue(Alerts.alertText().startsWith("Error from FaceBook, Kindly try again. || "));
    }

    @Test
    public void webPagesOpenWithTheirUrlAndShowProgressWhileLoading() {
        login.openTermsCondition(null);
        assertEquals("https://service.example/terms-conditions", nextUrl());
        login.openPrivacyPolicy(null);
        // The privacy intent is kept, so the web screen can be built from it below.
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // Forgot-password lives on the email screen but goes through the same WebViewActivity
        // route.
        SignInEmailActivity email = Robolectric.buildActivity(SignInEmailActivity.class).setup().get();
        email.forgotPassword(null);
        assertEquals("https://service.example/password/reset", nextUrl());

        // Building WebViewActivity with the intent makes it load the URL from the "UrlToBeLoaded"
        // extra.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, privacy).setup().get();
        WebView web = page.findViewById(R.id.webContent);
        assertEquals("https://service.example/privacy-policy", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page client callbacks are called by hand, because here the WebView does not load
        // pages or fire them itself.
        client.onPageStarted(web, "https://service.example/privacy-policy", null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        client.onPageFinished(web, "https://service.example/privacy-policy");
        assertFalse(progress.isShowing());
    }

    /**
     * Takes the next started intent off the queue, checks that it opens WebViewActivity, and
     * returns its URL extra, or null if the extra is missing.
     */
    private static String nextUrl() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("UrlToBeLoaded");
    }

    /** The Graph request, among the library's queued tasks, that asks for these fields. */
    private static GraphRequest graphRequest(List<Runnable> queued, String fields) throws Exception {
        // Only tasks whose class has a this$0 field, the compiler's enclosing-instance field of an
        // inner class, can belong to a GraphRequestAsyncTask. The rest are skipped.
        for (Runnable task : queued) {
            Field owner;
            try {
                owner = task.getClass().getDeclaredField("this$0");
            } catch (NoSuchFieldException e) {
                continue;
            }
            owner.setAccessible(true);
            Object asyncTask = owner.get(task);
            if (!(asyncTask instanceof com.facebook.GraphRequestAsyncTask)) continue;
            // getRequests is not public, so it is made accessible before its request list is
            // searched for the fields parameter.
            Method requests = com.facebook.GraphRequestAsyncTask.class.getDeclaredMethod("getRequests");
            requests.setAccessible(true);
            for (GraphRequest request : (List<GraphRequest>) requests.invoke(asyncTask)) {
                if (fields.equals(request.getParameters().getString("fields"))) return request;
            }
        }
        // Fails with the queued tasks listed when no queued request asks for the fields.
        throw new AssertionError("no Graph request for " + fields + " among " + queued);
    }
}
