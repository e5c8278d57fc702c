/*
 * Static helpers shared across screens: one progress spinner and one alert dialog kept in static
 * fields, a media path lookup, activity and fragment lifetime checks, email validation, and
 * connectivity and Play services checks. Spinner show and hide calls should pair, because
 * showProgressDialog reuses whatever dialog the field holds and hideProgressDialog clears it. Each
 * alert method first dismisses an alert that is still showing, so at most one alert from these
 * helpers is on screen. Dialog failures are caught and logged through LogUtils instead of being
 * thrown.
 */
package com.pelreto.extempore.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.pelreto.extempore.R;

public class CommonUtils {
    /**
     * OAuth scopes for the YouTube API: read-only access and video upload.
     */
    public final static String[] YOUTUBE_SCOPES = {"https://www.googleapis.com/auth/youtube.readonly",
            "https://www.googleapis.com/auth/youtube.upload"};

    /**
     * Shared spinner. showProgressDialog creates it lazily. hideProgressDialog resets it to null
     * only when it is showing at that moment; otherwise the old dialog, still bound to its
     * original context, is reused.
     */
    private static ProgressDialog progressDialog;
    /**
     * Last alert shown by any of the alert helpers, kept so that the next alert can dismiss it
     * first.
     */
    private static AlertDialog alertDialog;

    public static ProgressDialog createProgressDialog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext, R.style.FullScreenDialogTheme);
        dialog.setIndeterminate(false);
        // The window background is made transparent so that only the spinner shows over the
        // screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Because the dialog is not cancellable, a back press can't dismiss it, and only
        // hideProgressDialog closes it.
        dialog.setCancelable(false);
        return dialog;
    }

    public static String getRealPathFromUri(Activity activity, Uri uri) {
        String wholeID = DocumentsContract.getDocumentId(uri);
        // The document id has the form "type:id", and the second colon-separated part is the
        // MediaStore row id; for example, "image:42" gives "42". An id without a colon makes index
        // 1 throw.
        String id = wholeID.split(":")[1];
        String[] column = {MediaStore.Images.Media.DATA};
        String sel = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = activity.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{id}, null);
        // Stays empty when no image row has that id.
        String filePath = "";
        int columnIndex = cursor.getColumnIndex(column[0]);
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    public static void hideProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        } catch (Exception e) {
            // Any exception from isShowing or dismiss is only logged, not propagated.
            LogUtils.logError("hideProgressDialog", e.getMessage());
        }
    }

    public static void showProgressDialog(Context mContext, String message) {
        try {
            // The context is used only when the dialog is first created; later calls reuse the
            // existing dialog.
            if (progressDialog == null) progressDialog = createProgressDialog(mContext);
            progressDialog.setTitle(message);
            // The isShowing check keeps repeated calls from showing the same dialog twice, so a
            // later call only updates the title.
            if (!progressDialog.isShowing()) progressDialog.show();
        } catch (Exception e) {
            LogUtils.logError("showProgressDialog", e.getMessage());
        }
    }

    public static void showConfirmAlertMessage(Context mContext, final String message, String positiveButtonLabel,
                                               String negativeButtonLabel, DialogInterface.OnClickListener onClickListener) {
        try {
            if (alertDialog != null) if (alertDialog.isShowing()) alertDialog.dismiss();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.ExtemporeTheme_AlertDialogTheme);
            alertDialogBuilder.setMessage(message);
            // Not cancellable, so the user must tap one of the two buttons.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(positiveButtonLabel, onClickListener);
            // The negative button only cancels the dialog; the caller's listener is attached to
            // the positive button alone.
            alertDialogBuilder.setNegativeButton(negativeButtonLabel, new DialogCancelListener());
            alertDialog = alertDialogBuilder.show();
        } catch (Exception e) {
            LogUtils.logError("showConfirmAlertMessage", e.getMessage());
        }
    }

    public static void showConfirmAlert(Context mContext, final String message, String positiveButtonLabel,
                                        String negativeButtonLabel, DialogInterface.OnClickListener onClickListenerPositive,
                                        DialogInterface.OnClickListener onClickListenerNegative) {
        try {
            if (alertDialog != null) if (alertDialog.isShowing()) alertDialog.dismiss();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.ExtemporeTheme_AlertDialogTheme);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(positiveButtonLabel, onClickListenerPositive);
            alertDialogBuilder.setNegativeButton(negativeButtonLabel, onClickListenerNegative);
            alertDialog = alertDialogBuilder.show();
        } catch (Exception e) {
            LogUtils.logError("showConfirmAlert", e.getMessage());
        }
    }

    public static void showAlertMessage(Context mContext, String message, boolean cancelable) {
        // Passing null makes the Ok button simply cancel the dialog.
        showAlertMessage(mContext, message, cancelable, null);
    }

    public static void showAlertMessage(Context mContext, String message, boolean cancelable,
                                        DialogInterface.OnClickListener clickListener) {
        try {
            if (alertDialog != null) if (alertDialog.isShowing()) alertDialog.dismiss();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.ExtemporeTheme_AlertDialogTheme);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setCancelable(cancelable);
            alertDialogBuilder.setPositiveButton("Ok", (clickListener == null ? new CancelOnClickListener() : clickListener));
            alertDialog = alertDialogBuilder.show();
        } catch (Exception e) {
            LogUtils.logError("showAlertMessage", e.getMessage());
        }
    }

    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) return true;
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) return true;
        }
        return activity.isFinishing();
    }

    /**
     * The fragment must be non-null. It counts as alive only while it is added and not detached.
     */
    public static boolean isFragmentAlive(Fragment fragment) {
        return fragment.isAdded() && !fragment.isDetached();
    }

    public static boolean isValidEmail(String email) {
        // Null or empty text is rejected before the platform email pattern is applied.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isGooglePlayServicesAvailable(Context mContext) {
        final int connectionStatusCode =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
        // Any status other than SUCCESS, such as a required update, counts as unavailable.
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    public static boolean isNetworkConnected(Context mContext) {
        // Performs the same check as isNetworkAvailable, but returns false for a null context
        // instead of failing.
        if (mContext == null) return false;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
