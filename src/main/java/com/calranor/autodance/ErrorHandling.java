/*
 * Shows a failure as a themed alert whose only button is OK, which just dismisses it; the
 * one-argument overload fills in the app's Facebook error string.
 */
package com.calranor.autodance;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Tells the user of a failure in an alert with one OK button that closes it.
 */
public class ErrorHandling {

	public static void createAlertDialog(Activity activity, String message) {
		new AlertDialog.Builder(activity, R.style.CustomDialogTheme)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	public static void createAlertDialog(Activity activity) {
		createAlertDialog(activity, activity.getString(R.string.facebook_error));
	}
}
