/*
 * Base class for the Robolectric tests. Before each test it makes sure the ConversionHost server
 * runs behind a handler whose answers a test chooses through a system property, then mounts
 * external storage and registers the bookmarks provider. After each test it clears the history
 * database singleton. The helpers start MainActivity, drain the main looper, click Get PDF and
 * wait for its AsyncTask, pick context-menu items and read the latest dialog.
 */
package com.velvazo.pdfmywebpro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.velvazo.pdfmywebpro.general.HistoryDBAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;

import standins.BrowserBookmarksProvider;
import standins.ConversionHost;

/**
 * The host's part for the tests: the conversion stand-in on loopback (a test can make it fail
 * through the REPLY property), the bookmarks stand-in and mounted storage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	/**
	 * "hold" keeps every request waiting while it is set, "down" drops every connection, "status"
	 * answers the conversion with 500, "html" with a web page, "chunked" with a PDF of no length.
	 */
	protected static final String REPLY = "pdfmyweb.test.reply";

	@Before
	public void setUpHost() throws Exception {
		// The server is installed only while this property is unset, so it is not started a second
		// time for later tests.
		if (System.getProperty(ConversionHost.HOST_PROPERTY) == null) {
			final ConversionHost host = new ConversionHost();
			HttpServer server = ConversionHost.start();
			// The root context is replaced, so every request passes this handler first;
			// host.handle gives the default answer.
			server.removeContext("/");
			server.createContext("/", exchange -> {
				String reply = System.getProperty(REPLY);
				// "hold" waits in 10 ms steps for at most 1000 rounds, about 10 s. If it is still
				// "hold" after that, the request falls through to the web-page answer below.
				for (int i = 0; i < 1000 && "hold".equals(reply); i++) {
					sleep(10);
					reply = System.getProperty(REPLY);
				}
				if ("down".equals(reply)) {
					// For "down" no response is written; the handler ends with this exception
					// instead.
					throw new IllegalStateException("connection dropped");
				}
				// Only requests with a query string get a chosen answer; the rest, and every
				// request with no property set, go to the host's own handler.
				if (reply == null || exchange.getRequestURI().getQuery() == null) {
					host.handle(exchange);
					return;
				}
				boolean chunked = reply.equals("chunked");
				byte[] body = (chunked ? "%PDF-1.4" : "<html></html>").getBytes();
				exchange.getResponseHeaders().set("Content-Type", chunked ? "application/pdf" : "text/html");
				// A length of 0 makes HttpServer send the body chunked, so "chunked" sends the 8
				// bytes "%PDF-1.4" with no Content-Length; "status" sends 500 with the web page.
				exchange.sendResponseHeaders(reply.equals("status") ? 500 : 200, chunked ? 0 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			});
		}
		// Cleared and remounted before every test, because tests set a reply or remove the
		// storage.
		System.clearProperty(REPLY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(BrowserBookmarksProvider.class, "browser");
	}

	/** The adapter is a singleton that would keep the last test's context. */
	@After
	public void forgetDatabase() throws Exception {
		// Reached by reflection through this private field name, so renaming the field in
		// HistoryDBAdapter breaks every test.
		Field instance = HistoryDBAdapter.class.getDeclaredField("historyDBAdapter");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Turned into an unchecked exception so the request handler lambda can call this.
			throw new IllegalStateException(e);
		}
	}

	protected static void idle() {
		// Runs everything posted to the main thread, such as posted checks and AsyncTask results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the main screen; the posted licence check runs and refuses. */
	protected static MainActivity startMain() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Runs the Get PDF click handler and waits until the task has ended on the main thread. */
	protected static void convert(MainActivity activity) {
		activity.findViewById(R.id.btn_get_pdf).performClick();
		waitForTask(activity);
	}

	protected static void waitForTask(MainActivity activity) {
		// The running task is fetched through onRetainNonConfigurationInstance. The loop polls up
		// to 200 × 50 ms = 10 s, idling each time so the task's main-thread steps can run.
		AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) activity.onRetainNonConfigurationInstance();
		for (int i = 0; i < 200 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
			sleep(50);
			idle();
		}
		assertTrue(task.getStatus() == AsyncTask.Status.FINISHED);
		// One more idle runs whatever the task's end posted, such as a dialog or a started
		// activity.
		idle();
	}

	/** Long-presses a row, then picks the context menu's item with that title. */
	protected static void longPressAndPick(ListView list, int position, String item) {
		list.getChildAt(position).performLongClick();
		ShadowAlertDialog menu = shadowOf(latestAlert());
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Every item with a matching title is clicked, since the loop does not stop at the
			// first.
			if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString().equals(item)) {
				menu.clickOnItem(i);
			}
		}
		idle();
	}

	protected static File pdfDir() {
		// The folder under external storage where the tests expect saved PDFs.
		return new File(Environment.getExternalStorageDirectory(), "PDFMyWeb");
	}

	protected static AlertDialog latestAlert() {
		// The cast fails with ClassCastException if the latest dialog is not an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static CharSequence message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage();
	}
}
