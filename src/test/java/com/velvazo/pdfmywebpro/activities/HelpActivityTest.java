/*
 * Tests HelpActivity both ways round on whether the package manager resolves a PDF viewer. With no
 * viewer, the warning and both store links are visible, and the Adobe link starts a market search.
 * Once checkActivities(true) leaves that intent unresolved, the same click shows the no-market
 * alert instead. With a viewer registered for application/pdf, all three views are gone.
 */
package com.velvazo.pdfmywebpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.velvazo.pdfmywebpro.AppHarness;
import com.velvazo.pdfmywebpro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HelpActivityTest extends AppHarness {

	/**
	 * Returns View.VISIBLE, View.INVISIBLE or View.GONE, which the tests compare against those
	 * constants.
	 */
	private static int shown(HelpActivity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void withoutAViewerHelpWarnsAndLinksToTheStore() {
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertFalse(((TextView) activity.findViewById(R.id.label_long_help)).getText().toString().isEmpty());
		assertEquals(View.VISIBLE, shown(activity, R.id.label_warning));
		assertEquals(View.VISIBLE, shown(activity, R.id.label_other_ref));
		assertEquals(View.VISIBLE, shown(activity, R.id.label_adobe_ref));

		activity.findViewById(R.id.label_adobe_ref).performClick();
		assertEquals("market://search?q=com.adobe.reader", shadowOf(activity).getNextStartedActivity().getDataString());
		// Robolectric now throws from startActivity for intents no activity handles, and nothing
		// handles a market: uri here.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.label_adobe_ref).performClick();
		assertEquals(activity.getString(R.string.dlg_error_no_market), message(latestAlert()).toString());
	}

	@Test
	public void withAViewerTheWarningAndLinksAreHidden() {
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "viewer.example";
		viewer.activityInfo.name = "viewer.example.PdfActivity";
		viewer.activityInfo.applicationInfo = new ApplicationInfo();
		// The activity finds this viewer only if its own query uses the same ACTION_VIEW action
		// and application/pdf type.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), viewer);
		// The activity is built after the registration, since its views are read right after
		// setup.
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals(View.GONE, shown(activity, R.id.label_warning));
		assertEquals(View.GONE, shown(activity, R.id.label_other_ref));
		assertEquals(View.GONE, shown(activity, R.id.label_adobe_ref));
	}
}
