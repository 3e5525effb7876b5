/*
 * UI tests of MainActivity's three-page ViewFlow: options with the URL field and check boxes, the
 * history list and the bookmarks list. They also cover the licence dialog, the options menu,
 * shared text, missing storage and the rating prompt. Helpers reach pages by child index, read the
 * indicator's title, find which resource an ImageView was drawn from, and send synthetic touch
 * sequences to swipe. History and bookmarks are seeded before startMain whenever a list has to
 * show them.
 */
package com.velvazo.pdfmywebpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Browser;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvazo.pdfmywebpro.activities.FileManagerActivity;
import com.velvazo.pdfmywebpro.activities.HelpActivity;
import com.velvazo.pdfmywebpro.activities.SettingsActivity;
import com.velvazo.pdfmywebpro.general.HistoryDBAdapter;
import com.velvazo.pdfmywebpro.viewflow.ViewFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppHarness {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String title(MainActivity activity) {
		return text(activity.getWindow().getDecorView(), R.id.viewflowindic);
	}

	/**
	 * Index 0 is the options page, 1 history and 2 bookmarks, the order of the titles checked
	 * below.
	 */
	private static ListView page(MainActivity activity, int index) {
		return (ListView) ((ViewFlow) activity.findViewById(R.id.viewflow)).getChildAt(index);
	}

	private static int drawableId(View row, int id) {
		// getCreatedFromResId gives -1 for a drawable not made from a resource, which the favicon
		// check relies on.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void swipe(View view, float fromX, float toX) {
		swipe(view, fromX, toX, 100);
	}

	/**
	 * One down, four evenly spaced moves 20 ms apart, and an up at 100 ms. From 280 to 40 each
	 * move is 60 px, about 3000 px/s leftwards, well over the ViewFlow's snap velocity.
	 */
	private static void swipe(View view, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void startShowsTheMainScreenAndHelpOnTheFirstRun() {
		MainActivity activity = startMain();
		ViewFlow flow = (ViewFlow) activity.findViewById(R.id.viewflow);
		// One child per page, all created when the adapter is set.
		assertEquals(3, flow.getChildCount());
		assertEquals(0, flow.getCurrentScreen());
		assertEquals(activity.getString(R.string.page_title_preferences), title(activity));
		assertTrue(flow.getChildAt(0).findViewById(R.id.check_rss) instanceof CheckBox);
		assertTrue(activity.findViewById(R.id.entry_url) instanceof AutoCompleteTextView);
		// The first run starts Help for a result.
		assertEquals(HelpActivity.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void swipesMoveBetweenPagesAndARotationKeepsThePage() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		ViewFlow flow = (ViewFlow) controller.get().findViewById(R.id.viewflow);
		// A tap still reaches the page's check box.
		CheckBox rss = (CheckBox) controller.get().findViewById(R.id.check_rss);
		// Down and up at the same x never move sideways, so the ViewFlow does not take the gesture
		// and the check box gets the tap.
		swipe(flow, 20, 20, rss.getTop() + rss.getHeight() / 2);
		idle();
		assertTrue(rss.isChecked());
		swipe(flow, 280, 40);
		assertEquals(1, flow.getCurrentScreen());
		assertEquals(controller.get().getString(R.string.page_title_history), title(controller.get()));
		swipe(flow, 280, 40);
		assertEquals(controller.get().getString(R.string.page_title_bookmarks), title(controller.get()));
		// On the last page a left fling stays at 2.
		swipe(flow, 280, 40);
		assertEquals(2, flow.getCurrentScreen());
		swipe(flow, 40, 280);
		// A 10 px move is far too slow to fling, so the release snaps to the nearest page, still
		// 1.
		swipe(flow, 100, 110);
		assertEquals(1, flow.getCurrentScreen());

		// After the recreate, the new activity is on page 1 again and its indicator agrees.
		controller.recreate();
		idle();
		assertEquals(1, ((ViewFlow) controller.get().findViewById(R.id.viewflow)).getCurrentScreen());
		assertEquals(controller.get().getString(R.string.page_title_history), title(controller.get()));
	}

	@Test
	public void theRefusedLicenceKeepsGetPdfOffAndItsDialogLeadsToTheStoreOrOut() {
		MainActivity activity = startMain();
		((EditText) activity.findViewById(R.id.entry_url)).setText("www.example.com");
		// startMain has idled, so the licence check has refused; Get PDF stays off even with a URL
		// typed.
		assertFalse(activity.findViewById(R.id.btn_get_pdf).isEnabled());
		AlertDialog dialog = latestAlert();
		assertEquals(activity.getString(R.string.unlicensed_dialog_body), message(dialog).toString());
		// Drops the Help screen started on the first run.
		shadowOf(activity).getNextStartedActivity();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button opens the store's web page and leaves the activity open; the
		// negative one finishes it, and so does backing out below.
		assertEquals("http://market.android.com/details?id=com.velvazo.pdfmywebpro",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());

		MainActivity again = startMain();
		latestAlert().onBackPressed();
		idle();
		assertTrue(again.isFinishing());
	}

	@Test
	public void theHistoryPageFillsTheUrlOnTapAndDeletesOnLongPress() {
		HistoryDBAdapter db = HistoryDBAdapter.getInstance(RuntimeEnvironment.getApplication());
		// Stored with the scheme; the row and the filled field show it without one.
		db.insertUrlOrUpdateUsedTimes("http://feeds.example.com/rss", true);
		db.insertUrlOrUpdateUsedTimes("example.org", false);
		// example.org, added later and twice, is listed first.
		db.insertUrlOrUpdateUsedTimes("example.org", false);
		MainActivity activity = startMain();
		ListView list = page(activity, 1);
		assertEquals(2, list.getCount());
		assertEquals("example.org", text(list.getChildAt(0), R.id.label_url));
		// Non-RSS rows get the page icon and RSS rows the RSS icon.
		assertEquals(R.drawable.icon_page, drawableId(list.getChildAt(0), R.id.img_is_rss));
		assertEquals(R.drawable.icon_rss, drawableId(list.getChildAt(1), R.id.img_is_rss));

		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		assertEquals("feeds.example.com/rss", text(activity.getWindow().getDecorView(), R.id.entry_url));
		// Tapping the RSS row also ticks the RSS box.
		assertTrue(((CheckBox) activity.findViewById(R.id.check_rss)).isChecked());

		longPressAndPick(list, 0, activity.getString(R.string.history_action_delete_item));
		assertEquals(activity.getString(R.string.toast_delete_item), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getCount());
		// Deleting from the context menu shrinks both the list and the database.
		assertEquals(1, db.fetchHistory().getCount());
	}

	/**
	 * Inserts into the bookmarks provider that AppHarness registers before each test.
	 */
	private static void addBookmark(String title, String url, int bookmark, int visits, byte[] favicon) {
		ContentValues values = new ContentValues();
		values.put(Browser.BookmarkColumns.TITLE, title);
		values.put(Browser.BookmarkColumns.URL, url);
		values.put(Browser.BookmarkColumns.BOOKMARK, bookmark);
		values.put(Browser.BookmarkColumns.VISITS, visits);
		values.put(Browser.BookmarkColumns.FAVICON, favicon);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Browser.BOOKMARKS_URI, values);
	}

	@Test
	public void theBookmarksPageListsBookmarksMostVisitedFirst() {
		ByteArrayOutputStream favicon = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, favicon);
		addBookmark("Docs", "http://docs.example.com", 1, 5, null);
		addBookmark("News", "http://news.example.com", 1, 9, favicon.toByteArray());
		// Left out although it has the most visits, because BOOKMARK is 0; News (9 visits) comes
		// before Docs (5).
		addBookmark("Only visited", "http://visited.example.com", 0, 20, null);
		MainActivity activity = startMain();
		ListView list = page(activity, 2);
		assertEquals(2, list.getCount());
		assertEquals("News", text(list.getChildAt(0), R.id.label_bm_title));
		assertEquals("http://docs.example.com", text(list.getChildAt(1), R.id.label_bm_url));
		// Drawn from the favicon, not from a resource.
		assertEquals(-1, drawableId(list.getChildAt(0), R.id.img_bm_icon));
		// A row with no favicon gets the default bookmark icon.
		assertEquals(R.drawable.icon_bookmark, drawableId(list.getChildAt(1), R.id.img_bm_icon));

		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		// A bookmark fills the field exactly as stored, scheme included.
		assertEquals("http://docs.example.com", text(activity.getWindow().getDecorView(), R.id.entry_url));
	}

	@Test
	public void theUrlFieldOffersHistoryUrlsAndChoosingOneSetsTheRssBox() {
		HistoryDBAdapter.getInstance(RuntimeEnvironment.getApplication()).insertUrlOrUpdateUsedTimes("feeds.example.com/rss", true);
		MainActivity activity = startMain();
		AutoCompleteTextView url = (AutoCompleteTextView) activity.findViewById(R.id.entry_url);
		assertEquals(2, url.getAdapter().getCount());
		assertEquals("feeds.example.com/rss", url.getAdapter().getItem(0).toString());
		assertEquals("http://feeds.example.com/rss", url.getAdapter().getItem(1).toString());
		// The listener is called directly with null views; choosing entry 1 of a flagged record
		// ticks the RSS box.
		url.getOnItemSelectedListener().onItemSelected(null, null, 1, 1);
		assertTrue(((CheckBox) activity.findViewById(R.id.check_rss)).isChecked());
	}

	@Test
	public void theOptionsPageIsSavedOnPauseAndReadOnTheNextStart() {
		// Built without startMain's idle; the checks below need only the views.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		CheckBox useDefault = (CheckBox) controller.get().findViewById(R.id.check_use_default);
		View filename = controller.get().findViewById(R.id.entry_filename);
		assertTrue(useDefault.isChecked());
		assertFalse(filename.isEnabled());
		// Unticking the default-name box enables the file-name field at once.
		useDefault.performClick();
		assertTrue(filename.isEnabled());
		controller.get().findViewById(R.id.check_overwrite).performClick();
		// The activity is paused and destroyed, so the next one reads only what was saved on
		// pause.
		controller.pause().stop().destroy();

		MainActivity next = startMain();
		assertFalse(((CheckBox) next.findViewById(R.id.check_use_default)).isChecked());
		assertTrue(next.findViewById(R.id.entry_filename).isEnabled());
		assertFalse(((CheckBox) next.findViewById(R.id.check_overwrite)).isChecked());
	}

	@Test
	public void theOptionsMenuOpensFilesPreferencesHelpAndTheStore() {
		MainActivity activity = startMain();
		shadowOf(activity).getNextStartedActivity();
		// items and screens are paired by index.
		int[] items = { R.id.menu_item_files, R.id.menu_item_preferences, R.id.menu_item_help };
		Class<?>[] screens = { FileManagerActivity.class, SettingsActivity.class, HelpActivity.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf(activity).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		shadowOf(activity).clickMenuItem(R.id.menu_rate_this_app);
		// With activity checks off, the market: intent is started as it is.
		assertEquals("market://details?id=com.velvazo.pdfmywebpro", shadowOf(activity).getNextStartedActivity().getDataString());

		// With no store app, the store's web page opens.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=com.velvazo.pdfmywebpro"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
		// Now only the registered web-page intent resolves, so the market: one fails and the web
		// page is started instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.menu_rate_this_app);
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void aSharedUrlFillsTheUrlField() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "http://shared.example.com/page");
		// ACTION_SEND of text/plain puts EXTRA_TEXT into the URL field.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, send).setup().get();
		assertEquals("http://shared.example.com/page", text(activity.getWindow().getDecorView(), R.id.entry_url));
	}

	@Test
	public void withoutAnSdCardTheMainAndFileScreensToast() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity activity = startMain();
		assertEquals(activity.getString(R.string.message_no_sdcard), ShadowToast.getTextOfLatestToast());
		// Reset between the two screens, so the second toast is the file manager's own.
		ShadowToast.reset();
		Robolectric.buildActivity(FileManagerActivity.class).setup();
		assertEquals(activity.getString(R.string.message_no_sdcard), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Picks rating dialogs from every dialog shown so far by their title, which AppRaterDialog
	 * builds from app_rater_rate and the app name.
	 */
	private static List<AlertDialog> raterDialogs() {
		String rate = RuntimeEnvironment.getApplication().getString(R.string.app_rater_rate);
		List<AlertDialog> raters = new ArrayList<AlertDialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getTitle()).startsWith(rate)) {
				raters.add((AlertDialog) dialog);
			}
		}
		return raters;
	}

	@Test
	public void theRaterAsksOnceEnoughLaunchesAndDaysHavePassedUntilNoThanks() {
		// Seeds 5 launches and a first launch 4 days back, past the 3-day threshold; mode 0 is
		// MODE_PRIVATE. The first start counts 6, below the threshold, and the second counts 7 and
		// asks.
		RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
				.putLong("launch_count", 5)
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
		startMain();
		assertEquals(0, raterDialogs().size());
		startMain();
		assertEquals(1, raterDialogs().size());
		// No thanks sets the stop flag, so the third start adds no new rating dialog to the shown
		// list.
		raterDialogs().get(0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		startMain();
		assertEquals(1, raterDialogs().size());
	}
}
