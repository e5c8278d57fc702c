/*
 * Starts API calls from an Activity. Each request method builds a fresh ApiService with
 * ApiClient.createService, asks it for a typed Call to the given URL, and hands that Call to
 * enqueueCall. enqueueCall checks connectivity, shows the progress dialog when asked, and enqueues
 * the call with an ApiCallback, which hides the dialog and reports to the caller's ResultCallback.
 * Every method here passes pending false and showProgressDialog true. The service is rebuilt on
 * each request, so each request reads the current access token.
 */
package com.pelreto.extempore.request;

import android.app.Activity;

import com.pelreto.extempore.authentication.model.AuthRequest;
import com.pelreto.extempore.authentication.model.AuthResponse;
import com.pelreto.extempore.profile.model.PasswordForm;
import com.pelreto.extempore.profile.model.ProfileHolder;
import com.pelreto.extempore.profile.model.ProfileSummary;
import com.pelreto.extempore.profile.model.Subscription;
import com.pelreto.extempore.script.model.ScriptDetail;
import com.pelreto.extempore.script.model.ScriptList;
import com.pelreto.extempore.script.model.ScriptRequest;
import com.pelreto.extempore.utility.CommonUtils;

public class ApiHelper {

    //----------------------------------------------------------------------------------------------
    // Helper methods
    //----------------------------------------------------------------------------------------------

    public static void authenticate(Activity activity, AuthRequest authRequest, String url, ResultCallback callback) {
        ApiService apiService = ApiClient.createService(activity, null);
        try {
            // The url may be relative to the base URL or absolute; Retrofit's @Url handles both.
            retrofit2.Call<AuthResponse> call = apiService.postAuth(url, authRequest);
            // With pending false, a null body or an unsuccessful response goes to ApiCallback's
            // error handling, which shows an alert and calls onError.
            ApiHelper.enqueueCall(activity, callback, call, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //----------------------------------------------------------------------------------------------
    // Request queue methods
    //----------------------------------------------------------------------------------------------

    public static void enqueueCall(Activity activity, ResultCallback callback, retrofit2.Call call, boolean pending, boolean showProgressDialog) {
        // When offline, the call is never enqueued and the callback gets neither onSuccess nor
        // onError. Any dialog already showing is hidden, and an alert is shown instead.
        if (!CommonUtils.isNetworkConnected(activity))
        {
            CommonUtils.hideProgressDialog();
            CommonUtils.showAlertMessage(activity, "Kindly check your network connection!", false);
            return;
        }

        try {
            if (showProgressDialog)
                CommonUtils.showProgressDialog(activity, "");

            // Raw ApiCallback wrapping the caller's callback; it checks that the activity is not
            // destroyed before it handles anything.
            ApiCallback apiCallback = new ApiCallback(activity, callback);
            call.enqueue(apiCallback);
            apiCallback.setPending(pending);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //------------------------------------------------------
    //        get the profile status
    //------------------------------------------------------

    public static void getProfile(Activity activity, String url, ResultCallback callback) {
        // GETs the profile status; a successful body is parsed into ProfileHolder.
        ApiService apiService = ApiClient.createService(activity, null);

        try {
            retrofit2.Call<ProfileHolder> call = apiService.getProfileStatus(url);
            ApiHelper.enqueueCall(activity, callback, call, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * GETs the subscription plan; the body is parsed into Subscription.
     */
    public static void getPlan(Activity activity, String url, ResultCallback callback) {
        ApiService apiService = ApiClient.createService(activity, null);

        try {
            retrofit2.Call<Subscription> call = apiService.fetchPlan(url);
            ApiHelper.enqueueCall(activity, callback, call, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GETs the script list, parsed into ScriptList.
     */
    public static void getScript(Activity activity, String url, ResultCallback callback) {
        ApiService apiService = ApiClient.createService(activity, null);

        try {
            retrofit2.Call<ScriptList> call = apiService.getScripts(url);
            ApiHelper.enqueueCall(activity, callback, call, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs the PasswordForm as JSON; the reply is a plain ApiResponse.
     */
    public static void updatePassword(Activity activity, String url, PasswordForm passwordForm, ResultCallback callback) {
        ApiService apiService = ApiClient.createService(activity, null);

        try {
            retrofit2.Call<ApiResponse> call = apiService.updatePassword(url, passwordForm);
            ApiHelper.enqueueCall(activity, callback, call, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs the ProfileSummary as JSON; the reply is a plain ApiResponse.
     */
    public static void postProfileData(Activity activity, String url, ProfileSummary profileSummary, ResultCallback callback) {
        ApiService apiService = ApiClient.createService(activity, null);

        try {
            retrofit2.Call<ApiResponse> call = apiService.postProfileUpdate(url, profileSummary);
            ApiHelper.enqueueCall(activity, callback, call, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs a ScriptRequest; the created script comes back parsed as ScriptDetail.
     */
    public static void postScript(Activity activity, String url, ScriptRequest scriptRequest, ResultCallback callback) {
        ApiService apiService = ApiClient.createService(activity, null);

        try {
            retrofit2.Call<ScriptDetail> call = apiService.postScriptRequest(url, scriptRequest);
            ApiHelper.enqueueCall(activity, callback, call, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
