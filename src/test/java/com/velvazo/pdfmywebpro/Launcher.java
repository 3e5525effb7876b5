/*
 * Runnable demonstration rather than a check. It starts the ConversionHost server, mounts storage,
 * adds two bookmarks, launches MainActivity under Robolectric and prints what the main screen
 * shows, then renders the window to a PNG. It asserts nothing, so it passes unless something
 * throws. It does not extend AppHarness, so the scripted REPLY handler is not installed and the
 * database singleton is not reset. Native graphics mode is what makes the drawn bitmap hold real
 * pixels.
 */
package com.velvazo.pdfmywebpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.Browser;
import android.view.View;
import android.widget.TextView;

import com.velvazo.pdfmywebpro.viewflow.ViewFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

import standins.BrowserBookmarksProvider;
import standins.ConversionHost;

/**
 * The start, not a test: runs the app under Robolectric as its manifest declares it, with the
 * host's part from stubs/, prints what the main screen shows and writes target/main-screen.png.
 * Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		// Started unconditionally, unlike in AppHarness, since this class runs alone.
		ConversionHost.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(BrowserBookmarksProvider.class, "browser");
		String[][] bookmarks = { { "Example", "http://www.example.com/" }, { "Example docs", "http://docs.example.com/" } };
		for (String[] bookmark : bookmarks) {
			ContentValues values = new ContentValues();
			values.put(Browser.BookmarkColumns.TITLE, bookmark[0]);
			values.put(Browser.BookmarkColumns.URL, bookmark[1]);
			// BOOKMARK 1 marks the rows as bookmarks; rows with 0 stay off the bookmarks page, as
			// MainActivityTest shows.
			values.put(Browser.BookmarkColumns.BOOKMARK, 1);
			RuntimeEnvironment.getApplication().getContentResolver().insert(Browser.BOOKMARKS_URI, values);
		}

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the posted startup work, so the printed state and dialog reflect it.
		shadowOf(Looper.getMainLooper()).idle();

		ViewFlow flow = (ViewFlow) activity.findViewById(R.id.viewflow);
		// The cast gives access to the page titles and fails if the ViewFlow's adapter is of
		// another type.
		MainActivityViewProvider pages = (MainActivityViewProvider) flow.getAdapter();
		System.out.println("URL field:    \"" + ((TextView) activity.findViewById(R.id.entry_url)).getText() + "\"");
		System.out.println("Get PDF:      " + (activity.findViewById(R.id.btn_get_pdf).isEnabled() ? "enabled" : "disabled"));
		System.out.println("Page title:   " + ((TextView) activity.findViewById(R.id.viewflowindic)).getText());
		for (int i = 0; i < pages.getCount(); i++) {
			System.out.println("Page " + i + ":       " + pages.getTitle(i));
		}
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Printed only when a dialog was created and is still showing.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:       " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Prints the class of the first activity the main screen started, such as Help on a first
		// run, or "nothing".
		System.out.println("Started next: " + (next == null ? "nothing" : next.getComponent().getClassName()));

		View window = activity.getWindow().getDecorView();
		// Uses the laid-out window size; a width or height of 0 would make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// The path is relative to the working directory, and the target directory must exist.
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture:      target/main-screen.png");
	}
}
