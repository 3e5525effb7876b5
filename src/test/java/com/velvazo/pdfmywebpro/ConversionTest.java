/*
 * End-to-end tests of Get PDF. Each test types a URL into MainActivity, clicks Get PDF against the
 * scripted host from AppHarness, and checks the saved file under PDFMyWeb, the started viewer, the
 * history database, the toast or the error message. The host's PDF contains the request's url,
 * orientation and flags as text, so the tests read the file to see what was sent. Other tests
 * cover the file-name rule, rotations and cancels during a held request, and each failure kind
 * chosen through REPLY.
 */
package com.velvazo.pdfmywebpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velvazo.pdfmywebpro.activities.SettingsActivity;
import com.velvazo.pdfmywebpro.general.Constants;
import com.velvazo.pdfmywebpro.general.ContinuableUserTask;
import com.velvazo.pdfmywebpro.general.HistoryDBAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ConversionTest extends AppHarness {

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(MainActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String read(File file) throws IOException {
		// ISO-8859-1 maps each byte to one char, so the PDF's bytes survive intact for the
		// contains checks.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}

	private static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes(StandardCharsets.ISO_8859_1));
		out.close();
	}

	@Test
	public void getPdfSavesTheHostsPdfOpensItAndRecordsTheUrl() throws IOException {
		MainActivity activity = startMain();
		// Drops the Help screen started on the first run, so the next started activity is the PDF
		// viewer.
		shadowOf(activity).getNextStartedActivity();
		type(activity, R.id.entry_url, "www.example.com");
		convert(activity);

		File pdf = new File(pdfDir(), "www_example_com.pdf");
		String content = read(pdf);
		assertTrue(content.startsWith("%PDF-"));
		assertTrue(content.contains("(url: www.example.com)"));
		assertTrue(content.contains("(orientation: Portrait)"));
		// With no settings changed, the flags part is empty.
		assertTrue(content.contains("(flags: )"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(pdf.getPath(), view.getData().getPath());
		assertEquals("application/pdf", view.getType());

		HistoryDBAdapter db = HistoryDBAdapter.getInstance(activity);
		assertEquals(1, db.fetchHistory().getCount());
		android.database.Cursor files = db.fetchFMContent();
		files.moveToFirst();
		assertEquals(pdf.getPath(), files.getString(files.getColumnIndex("path")));
		assertEquals(2, ((AutoCompleteTextView) activity.findViewById(R.id.entry_url)).getAdapter().getCount());

		// A reply that gives no length is saved too.
		System.setProperty(REPLY, "chunked");
		MainActivity next = startMain();
		type(next, R.id.entry_url, "www.example.com");
		convert(next);
		assertEquals("%PDF-1.4", read(pdf));
	}

	@Test
	public void theRssBoxSendsTheUrlThroughTheRssConverter() throws IOException {
		MainActivity activity = startMain();
		type(activity, R.id.entry_url, "feeds.example.com/rss");
		((CheckBox) activity.findViewById(R.id.check_rss)).setChecked(true);
		convert(activity);
		assertTrue(read(new File(pdfDir(), "feeds_example_com.pdf"))
				.contains("(url: " + Constants.RSS_CONVERTER_PREFIX + "feeds.example.com/rss)"));
		// The history record keeps the RSS flag.
		assertTrue(HistoryDBAdapter.getInstance(activity).fetchHistoryUrl().get(0).isRss());
	}

	@Test
	public void eachSettingChangesTheConversionRequest() throws IOException {
		MainActivity activity = startMain();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListPreference orientation = (ListPreference) settings.findPreference(settings.getString(R.string.bundlekey_orientation));
		// Portrait is the default value before the test changes it.
		assertEquals(settings.getString(R.string.pref_value_portrait), orientation.getValue());
		orientation.setValue(settings.getString(R.string.pref_value_landscape));
		int[] flags = { R.string.bundlekey_low_quality, R.string.bundlekey_grayscale, R.string.bundlekey_print,
				R.string.bundlekey_no_background };
		for (int key : flags) {
			((CheckBoxPreference) settings.findPreference(settings.getString(key))).setChecked(true);
		}
		((CheckBoxPreference) settings.findPreference(settings.getString(R.string.bundlekey_is_open_file))).setChecked(false);

		type(activity, R.id.entry_url, "www.example.com");
		convert(activity);
		String path = new File(pdfDir(), "www_example_com.pdf").getPath();
		String content = read(new File(path));
		assertTrue(content.contains("(orientation: Landscape)"));
		assertTrue(content.contains("(flags: -l -g -b --no-background)"));
		// The host's page box is wider than it is high once landscape is chosen.
		assertTrue(content.contains("/MediaBox [0 0 842 595]"));
		assertEquals(activity.getString(R.string.toast_file_saved, path), ShadowToast.getTextOfLatestToast());
	}

	/** Clicks Get PDF while the host holds its reply, and gives the task. */
	private static ContinuableUserTask<?> clickHeld(MainActivity activity) {
		System.setProperty(REPLY, "hold");
		activity.findViewById(R.id.btn_get_pdf).performClick();
		return (ContinuableUserTask<?>) activity.onRetainNonConfigurationInstance();
	}

	@Test
	public void aRotationDuringAConversionKeepsTheTaskAndItsProgressDialog() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		type(controller.get(), R.id.entry_url, "www.example.com");
		ContinuableUserTask<?> task = clickHeld(controller.get());

		// recreate acts like a rotation; the same task object must come back from the new
		// activity.
		controller.recreate();
		MainActivity rotated = controller.get();
		assertSame(task, rotated.onRetainNonConfigurationInstance());
		assertTrue(task.isRunning());
		// The platform shows a managed dialog again after a restore; Robolectric's showDialog
		// keeps no managed dialogs across a recreate, so the test does what the platform does.
		rotated.showDialog(Constants.DLG_DOWNLOAD_PDF_PROGRESS);
		// The progress dialog shown by the new activity is the task's own, so progress now goes to
		// the new screen.
		assertSame(ShadowDialog.getLatestDialog(), task.getpDlg());

		System.clearProperty(REPLY);
		waitForTask(rotated);
		// The finished task has dismissed its dialog, and the file exists although the activity
		// was replaced mid-conversion.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(new File(pdfDir(), "www_example_com.pdf").exists());

		// After a rotation with none running, backing out of the next dialog cancels the task.
		controller.recreate();
		idle();
		task = clickHeld(controller.get());
		// Backing out of the progress dialog cancels the task.
		ShadowDialog.getLatestDialog().onBackPressed();
		idle();
		assertTrue(task.isCancelled());
		// Releasing the hold lets the server thread and the task end before the next step.
		System.clearProperty(REPLY);
		waitForTask(controller.get());

		// Home during a conversion leaves it running.
		controller.recreate();
		idle();
		task = clickHeld(controller.get());
		// Pause and stop without destroy leave the task running.
		controller.pause().stop();
		idle();
		assertFalse(task.isCancelled());
		System.clearProperty(REPLY);
		waitForTask(controller.get());
	}

	/** Robolectric's showDialog prepares a dialog only once, so each conversion gets a new screen. */
	private static MainActivity startWithOwnName(String name, boolean overwrite) {
		MainActivity activity = startMain();
		type(activity, R.id.entry_url, "http://www.example.com/page.html");
		((CheckBox) activity.findViewById(R.id.check_use_default)).setChecked(false);
		((CheckBox) activity.findViewById(R.id.check_overwrite)).setChecked(overwrite);
		type(activity, R.id.entry_filename, name);
		return activity;
	}

	@Test
	public void theFileNameComesFromTheUrlOrTheOwnNameAndTakesTheNextFreeNumber() throws IOException {
		MainActivity activity = startMain();
		// A URL of this form is rejected before any task starts, with the URL error dialog.
		type(activity, R.id.entry_url, "example.com:port");
		activity.findViewById(R.id.btn_get_pdf).performClick();
		assertEquals(activity.getString(R.string.dlg_error_url), message(latestAlert()).toString());
		// Path and query are ignored, even when the query holds another URL.
		type(activity, R.id.entry_url, "www.example.com/?u=http://example.org");
		convert(activity);
		assertTrue(new File(pdfDir(), "www_example_com.pdf").exists());

		File page = new File(pdfDir(), "page.pdf");
		write(page, "old");
		// With overwrite on, the existing page.pdf is replaced and no numbered copy is made; a
		// name given with .pdf maps to the same file as one without.
		convert(startWithOwnName("page.pdf", true));
		assertTrue(read(page).startsWith("%PDF-"));
		assertFalse(new File(pdfDir(), "page_1.pdf").exists());

		// Without overwrite, the number is one above the highest existing one: page_1 is free, yet
		// page_2 leads to page_3. pageant.pdf is not counted although it starts with "page".
		write(new File(pdfDir(), "page_2.pdf"), "old");
		write(new File(pdfDir(), "pageant.pdf"), "old");
		convert(startWithOwnName("page", false));
		assertTrue(read(new File(pdfDir(), "page_3.pdf")).startsWith("%PDF-"));

		// Here tour.pdf itself is free, so no number is added, and tourant.pdf is not read as a
		// numbered copy.
		write(new File(pdfDir(), "tourant.pdf"), "old");
		convert(startWithOwnName("tour", false));
		assertTrue(read(new File(pdfDir(), "tour.pdf")).startsWith("%PDF-"));
		assertFalse(new File(pdfDir(), "tour_-99.pdf").exists());
	}

	@Test
	public void conversionFailuresEndInTheMessageDialogWithTheirOwnText() {
		// The last case has no host fault but no SD card.
		String[] replies = { "down", "status", "html", null };
		int[] texts = { R.string.error_msg_cant_download_file, R.string.error_msg_cant_download_file,
				R.string.error_msg_unable_convert_to_PDF, R.string.message_no_place_to_save_pdf };
		for (int i = 0; i < replies.length; i++) {
			if (replies[i] != null) {
				System.setProperty(REPLY, replies[i]);
			} else {
				System.clearProperty(REPLY);
				// The storage stays removed only for this round; setUpHost mounts it again before
				// the next test.
				ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
			}
			MainActivity activity = startMain();
			// A message backed out of gives way to the next one.
			type(activity, R.id.entry_url, "example.com:port");
			activity.findViewById(R.id.btn_get_pdf).performClick();
			latestAlert().onBackPressed();
			idle();
			type(activity, R.id.entry_url, "www.example.com");
			convert(activity);
			assertEquals(activity.getString(texts[i]), message(latestAlert()).toString());
		}
		// No failure leaves a file or a history row behind.
		assertFalse(new File(pdfDir(), "www_example_com.pdf").exists());
		assertEquals(0, HistoryDBAdapter.getInstance(RuntimeEnvironment.getApplication()).fetchHistory().getCount());
	}
}
