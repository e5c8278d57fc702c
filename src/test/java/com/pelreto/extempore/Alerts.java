package com.pelreto.extempore;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import host.AndroidHost;

import org.robolectric.shadows.ShadowDialog;

/** Test support: reading and answering the alerts the app shows. */
public final class Alerts {

    private Alerts() {
    }

    /** The alert shown last, or null when the last dialog shown is no showing alert. */
    public static AlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** The message of the alert shown last, or null when none shows. */
    public static String alertText() {
        AlertDialog alert = alert();
        return alert == null ? null : message(alert);
    }

    /** The message the dialog shows. */
    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button (e.g. DialogInterface.BUTTON_POSITIVE) of the alert shown last. */
    public static void press(int which) {
        alert().getButton(which).performClick();
        AndroidHost.pass(0);
    }
}
