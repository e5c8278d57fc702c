package com.pelreto.extempore.request;

import android.app.Activity;

import com.pelreto.extempore.utility.CommonUtils;
import com.pelreto.extempore.utility.LogUtils;

import retrofit2.Response;

import java.io.IOException;

/**
 * Routes results to the ResultCallback. Results are dropped when the activity is destroyed or the
 * fragment is no longer alive.
 */
public class ApiCallback<T> implements retrofit2.Callback<T> {

    protected ResultCallback<T> callback;
    protected Activity activity;
    private androidx.fragment.app.Fragment fragment;
    private boolean pending = false;

    //----------------------------------------------------------------------------------------------
    // Constructors
    //----------------------------------------------------------------------------------------------

    public ApiCallback(Activity activity, ResultCallback<T> callback) {
        this.callback = callback;
        this.activity = activity;
    }

    private void handleFailure(Throwable t) {
        callback.onError(t);
        CommonUtils.hideProgressDialog();
        t.printStackTrace();
    }

    private void handleResponse(Response<T> response) {

        // In this branch, pending sends the raw response to onSuccess and then clears itself, so
        // it applies to one response only. Otherwise it goes to handleErrorResponse.
        if (null == response.body() || !response.isSuccessful()) {
            if (pending) {
                LogUtils.logInfo("Fragment ", "isAlive");
                callback.onSuccess(response);
                pending = false;
            } else {
                CommonUtils.hideProgressDialog();
                handleErrorResponse(response);
            }
        } else {
            // With pending set, the dialog is left for the caller to hide.
            if (!pending)
                CommonUtils.hideProgressDialog();

            LogUtils.logInfo("Fragment ", "isAlive");
            callback.onSuccess(response);
        }
    }

    private void handleErrorResponse(Response<T> response) {
        try {

            // A subclass can override validateResponse to return true, which skips the log, the
            // alert and onError.
            if (validateResponse(response)) {
                return;
            }
        } catch (IOException e) {
            // A failed read of the error body still ends in the alert and onError below.
            e.printStackTrace();
        }

        try {
            // Logging errors are swallowed so they cannot stop the alert and onError below.
            LogUtils.logError("Success Response", response.errorBody().string() + response.code());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String message = response.message();
        processBody(message);
        CommonUtils.showAlertMessage(activity, message, true);
        // This path always ends in onError after the alert, with a Throwable that carries no
        // message.
        callback.onError(new Throwable());

    }

    /**
     * Reads the error body.
     *
     * @return true when the response needs no further handling
     */
    public boolean validateResponse(Response<T> res) throws IOException {
        if (res.errorBody() != null) res.errorBody().string();
        return false;
    }

    /**
     * Define custom response processing
     *
     * @param res Unprocessed Raw JSON string or HTML response body.
     * @return the processed body
     */
    public String processBody(String res) {
        return res;
    }

    @Override
    public void onResponse(retrofit2.Call<T> call, Response<T> response) {
        if (!CommonUtils.isActivityDestroyed(activity)) {
            if (fragment == null || CommonUtils.isFragmentAlive(fragment)) {
                handleResponse(response);
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<T> call, Throwable t) {
        // With a destroyed activity, the failure is dropped and the callback is not told.
        if (!CommonUtils.isActivityDestroyed(activity)) {
            if (fragment != null) {
                if (!CommonUtils.isFragmentAlive(fragment)) {
                    return;
                }
                LogUtils.logInfo("Fragment ", "isAlive");
            }
            handleFailure(t);
        }
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
