/*
 * Stand-in for the crash-report service's client: it only logs that crash reporting was set up.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

	public static void setup(Context context, String apiKey) {
		// The apiKey is ignored and no crash handler is installed, unlike the real client.
		Log.i("BugSenseHandler", "crash reporting set up for " + context.getPackageName());
	}
}
