/*
 * Unit-tests ApiCallback: it hides the progress spinner, shows an alert for HTTP errors and
 * forwards outcomes to a ResultCallback. Recorder collects everything passed to onSuccess and
 * onError, so each step is checked by list size and identity. Responses come from Retrofit's
 * Response factories and go straight into onResponse and onFailure with a null call, so no request
 * is ever made.
 */
package com.pelreto.extempore.request;

import static com.pelreto.extempore.Alerts.alertText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import androidx.appcompat.app.AlertDialog;

import com.pelreto.extempore.FreshProcess;
import com.pelreto.extempore.authentication.SignInEmailActivity;
import com.pelreto.extempore.utility.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {

    /** Records what the app's callbacks are handed. */
    static class Recorder implements ResultCallback<ApiResponse> {
        /**
         * Kept in arrival order, so tests index them by call count.
         */
        final List<Response<ApiResponse>> successes = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();

        @Override
        public void onSuccess(Response<ApiResponse> response) {
            successes.add(response);
        }

        @Override
        public void onError(Throwable throwable) {
            errors.add(throwable);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clears dialogs from earlier tests so getLatestDialog and alertText see only this test's
        // dialogs.
        FreshProcess.forgetDialogs();
    }

    @Test
    public void eachKindOfResultTakesItsBranch() {
        SignInEmailActivity screen = Robolectric.buildActivity(SignInEmailActivity.class).setup().get();
        Recorder recorder = new Recorder();
        // One callback serves every branch, so its pending flag carries from step to step.
        ApiCallback<ApiResponse> callback = new ApiCallback<>(screen, recorder);

        // 2xx with a body: onSuccess, spinner hidden.
        ProgressDialog spinner = showSpinner(screen);
        // An empty ApiResponse still counts as a body. Only a null body takes the missing-body
        // path.
        Response<ApiResponse> ok = Response.success(new ApiResponse());
        callback.onResponse(null, ok);
        assertSame(ok, recorder.successes.get(0));
        assertFalse(spinner.isShowing());

        // Non-2xx: the reason phrase as alert (the JSON body is not shown), then onError.
        spinner = showSpinner(screen);
        callback.onResponse(null, unauthorized());
        // The alert shows the HTTP reason phrase, Unauthorized, not the message field inside the
        // JSON body.
        assertEquals("Unauthorized", alertText());
        assertEquals(1, recorder.errors.size());
        assertFalse(spinner.isShowing());

        // Pending: the raw error response goes to onSuccess once, with no alert; then pending is over.
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
        // While pending, the next response goes raw to onSuccess, even a 401, and then pending
        // ends.
        callback.setPending(true);
        Response<ApiResponse> raw = unauthorized();
        callback.onResponse(null, raw);
        assertSame(raw, recorder.successes.get(1));
        assertNull(alertText());
        // Pending is over, so this 401 takes the error branch and errors grows from 1 to 2.
        callback.onResponse(null, unauthorized());
        assertEquals(2, recorder.errors.size());

        // A failed call: onError with the cause, spinner hidden.
        spinner = showSpinner(screen);
        IOException down = new IOException("connection refused");
        // A failure passes the exception itself to onError, as the third recorded error.
        callback.onFailure(null, down);
        assertSame(down, recorder.errors.get(2));
        assertFalse(spinner.isShowing());

        // 2xx without a body (e.g. 204): no crash, onError.
        callback.onResponse(null, Response.success(204, null));
        // Four errors: two 401s, the IOException, and this bodiless 204.
        assertEquals(4, recorder.errors.size());
    }

    @Test
    public void resultsForAClosedOrMissingScreenAreDropped() {
        ActivityController<SignInEmailActivity> controller = Robolectric.buildActivity(SignInEmailActivity.class).setup();
        Recorder recorder = new Recorder();
        ApiCallback<ApiResponse> callback = new ApiCallback<>(controller.get(), recorder);
        // The screen is destroyed before any result arrives.
        controller.pause().stop().destroy();
        callback.onResponse(null, Response.success(new ApiResponse()));
        callback.onResponse(null, unauthorized());
        callback.onFailure(null, new IOException());
        // A null screen is accepted at construction and also drops results.
        ApiCallback<ApiResponse> noScreen = new ApiCallback<>(null, recorder);
        noScreen.onResponse(null, Response.success(new ApiResponse()));
        noScreen.onFailure(null, new IOException());
        // Both lists stay empty: a destroyed or missing screen swallows success, error and failure
        // alike.
        assertTrue(recorder.successes.isEmpty() && recorder.errors.isEmpty());
    }

    private static ProgressDialog showSpinner(SignInEmailActivity screen) {
        // Even an empty message shows a ProgressDialog, which becomes the latest dialog.
        CommonUtils.showProgressDialog(screen, "");
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        return spinner;
    }

    private static Response<ApiResponse> unauthorized() {
        // A 401 with a JSON error body and the reason phrase Unauthorized. The URL only gives the
        // raw response a request to belong to.
        return Response.error(ResponseBody.create(MediaType.get("application/json"),
                        "{\"status\":\"error\",\"message\":\"Unauthenticated.\"}"),
                new okhttp3.Response.Builder().code(401).message("Unauthorized").protocol(Protocol.HTTP_1_1)
                        .request(new Request.Builder().url("http://127.0.0.1/public/api/get-profile").build()).build());
    }
}
