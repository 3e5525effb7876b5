/*
 * Decides on each start whether to ask the user for a rating, keeping a launch counter, the first
 * launch's time and a stop flag in one private preferences file. app_launched is the entry point.
 * It counts the launch, records the first launch time once, and opens the dialog when both
 * thresholds are met. The dialog's Rate and No thanks buttons set the stop flag through the same
 * editor, after which every later app_launched returns at once. Rate also opens the store listing.
 */
package com.velvazo.pdfmywebpro.general;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.velvazo.pdfmywebpro.R;

/**
 * Counts the launches and, once the app has been used often enough for long enough, asks the
 * user to rate it.
 */
public class AppRaterDialog {

	/**
	 * These key names are read and seeded by name in MainActivityTest, so renaming any of them
	 * breaks that test.
	 */
	private static final String PREF_NAME = "apprater";
	private static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
	private static final String KEY_LAUNCH_COUNT = "launch_count";
	private static final String KEY_DATE_FIRST_LAUNCH = "date_firstlaunch";

	/**
	 * Compared in milliseconds from the first launch: 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
	 */
	private static final int DAYS_UNTIL_PROMPT = 3;
	/**
	 * The counter is raised before the comparison, so the very first launch counts as 1 and the
	 * seventh launch is the first one that can prompt.
	 */
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	/**
	 * The context is handed to AlertDialog.Builder when the thresholds are met, so it must be one
	 * that can show a dialog.
	 */
	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Once the flag is set, nothing below runs and the counter stops growing.
		if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
			return;
		}
		final SharedPreferences.Editor editor = prefs.edit();

		final long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
		editor.putLong(KEY_LAUNCH_COUNT, launchCount);

		long dateFirstLaunch = prefs.getLong(KEY_DATE_FIRST_LAUNCH, 0);
		// A stored 0 means no first launch was recorded yet; after that the time is never
		// rewritten.
		if (dateFirstLaunch == 0) {
			dateFirstLaunch = System.currentTimeMillis();
			editor.putLong(KEY_DATE_FIRST_LAUNCH, dateFirstLaunch);
		}
		// Written synchronously before any dialog appears; the same editor is then kept by the
		// button handlers for their own write.
		editor.commit();

		// Both thresholds must be passed: enough launches and enough days since the first one.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= dateFirstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, editor);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		final String appName = context.getString(R.string.app_name);
		new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.app_rater_rate) + " " + appName)
			.setMessage(context.getString(R.string.app_rater_if_you) + " " + appName
					+ context.getString(R.string.app_rater_please_take_a_moment))
			.setPositiveButton(R.string.app_rater_rate, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					stopAsking(editor);
					rateApp(context);
				}
			})
			// Remind me later leaves the counters as they are, so the next launch asks again.
			.setNeutralButton(R.string.app_rater_remind_me_later, null)
			.setNegativeButton(R.string.app_rater_no_thanks, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					stopAsking(editor);
				}
			})
			.show();
	}

	/**
	 * Sets and commits the flag that makes app_launched return at its first check from now on.
	 */
	private static void stopAsking(final SharedPreferences.Editor editor) {
		editor.putBoolean(KEY_DONT_SHOW_AGAIN, true);
		editor.commit();
	}

	/**
	 * Opens the store app, or the store's web page when no activity handles the market: scheme.
	 */
	private static void rateApp(final Context context) {
		// One intent serves both attempts; only its data changes in the fallback.
		final Intent i = new Intent(Intent.ACTION_VIEW);
		try {
			i.setData(Uri.parse("market://details?id=" + context.getPackageName()));
			context.startActivity(i);
		} catch (ActivityNotFoundException e) {
			i.setData(Uri.parse("https://market.android.com/details?id=" + context.getPackageName()));
			context.startActivity(i);
		}
	}
}
