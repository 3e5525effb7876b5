/*
 * Runs FileManagerActivity under Robolectric against seeded state: an empty PDF on disk and a path
 * with no file behind it, both recorded with insertOrUpdateFMRow. The test checks each row's
 * labels and icon, then that a tap opens the file, and that the same tap falls back to an alert
 * once no activity can handle it. It also checks that Delete removes both the file and its row,
 * and that an unusable database leaves the screen on its empty view.
 */
package com.velvazo.pdfmywebpro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvazo.pdfmywebpro.AppHarness;
import com.velvazo.pdfmywebpro.R;
import com.velvazo.pdfmywebpro.general.HistoryDBAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileManagerActivityTest extends AppHarness {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row) {
		// The thumbnail may be set only after pending work runs, so idle() gets up to 100 turns
		// before the test reads which resource the drawable came from.
		for (int i = 0; i < 100 && ((ImageView) row.findViewById(R.id.file_thumbnail)).getDrawable() == null; i++) {
			idle();
		}
		return shadowOf(((ImageView) row.findViewById(R.id.file_thumbnail)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void savedFilesAreListedOpenedAndDeleted() throws IOException {
		File kept = new File(pdfDir(), "kept.pdf");
		kept.getParentFile().mkdirs();
		new FileOutputStream(kept).close();
		// This path is recorded but never created, so its row must show the no_file icon.
		String missing = new File(pdfDir(), "missing.pdf").getPath();
		HistoryDBAdapter db = HistoryDBAdapter.getInstance(RuntimeEnvironment.getApplication());
		db.insertOrUpdateFMRow(kept.getPath(), "http://kept.example.com");
		db.insertOrUpdateFMRow(missing, "missing.example.com");

		FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(2, list.getCount());
		View row = list.getChildAt(0);
		assertEquals("kept.pdf", text(row, R.id.label_filename));
		assertEquals("http://kept.example.com", text(row, R.id.label_url));
		assertFalse(text(row, R.id.label_date).isEmpty());
		assertEquals(R.drawable.icon_file, icon(row));
		assertEquals("http://missing.example.com", text(list.getChildAt(1), R.id.label_url));
		assertEquals(R.drawable.no_file, icon(list.getChildAt(1)));

		list.performItemClick(row, 0, list.getItemIdAtPosition(0));
		assertEquals(kept.getPath(), shadowOf(activity).getNextStartedActivity().getData().getPath());
		// From here on, Robolectric makes startActivity throw when nothing resolves the intent, so
		// the second tap takes the no-handler path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		list.performItemClick(row, 0, list.getItemIdAtPosition(0));
		assertEquals(activity.getString(R.string.dlg_no_handler_for_pdf, kept.getPath()), message(latestAlert()).toString());

		// A missing file offers Delete only.
		list.getChildAt(1).performLongClick();
		assertEquals(1, shadowOf(latestAlert()).getAdapter().getCount());
		latestAlert().dismiss();
		longPressAndPick(list, 0, activity.getString(R.string.menu_delete_file));
		assertFalse(kept.exists());
		assertEquals(activity.getString(R.string.toast_file_was_deleted, kept.getPath()), ShadowToast.getTextOfLatestToast());
		// Only the missing file's row is left.
		assertEquals(1, list.getCount());

		// Without its database the screen shows the empty list.
		db.close();
		File database = activity.getDatabasePath("PDFMyWebHistory");
		database.delete();
		// A directory at the database path can't be opened as SQLite, so the next screen has no
		// rows to list.
		database.mkdir();
		FileManagerActivity empty = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(android.R.id.empty).getVisibility());
	}
}
