package com.velvazo.pdfmywebpro.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvazo.pdfmywebpro.AppHarness;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

public class HistoryDBAdapterTest extends AppHarness {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void historyCountsAUrlOnceWithOrWithoutHttpAndListsTheMostUsedFirst() {
		HistoryDBAdapter db = HistoryDBAdapter.getInstance(mContext);
		db.insertUrlOrUpdateUsedTimes("http://a.example.com", false);
		db.insertUrlOrUpdateUsedTimes("b.example.com", false);
		// This is the same url as the line before, now with a scheme, so b's row is counted twice
		// and its isRss flag is set, which puts it ahead of a.
		db.insertUrlOrUpdateUsedTimes("http://b.example.com", true);

		Cursor history = db.fetchHistory();
		assertEquals(2, history.getCount());
		history.moveToFirst();
		assertEquals("b.example.com", history.getString(history.getColumnIndex("url")));
		assertEquals(1, history.getInt(history.getColumnIndex("isRss")));
		int first = history.getInt(history.getColumnIndex("_id"));

		List<HistoryRecord> urls = db.fetchHistoryUrl();
		assertEquals("[a.example.com, http://a.example.com, b.example.com, http://b.example.com]", urls.toString());
		assertFalse(urls.get(1).isRss());
		// Both forms of a url carry their row's isRss flag.
		assertTrue(urls.get(3).isRss());

		assertTrue(db.deleteHistoryRow(first, true));
		assertEquals(1, db.fetchHistory().getCount());
	}

	@Test
	public void theFileManagerKeepsOneRowAPathAndDeletesIt() {
		HistoryDBAdapter db = HistoryDBAdapter.getInstance(mContext);
		db.insertOrUpdateFMRow("/sdcard/PDFMyWeb/a.pdf", "http://a.example.com");
		db.insertOrUpdateFMRow("/sdcard/PDFMyWeb/a.pdf", "http://b.example.com");
		Cursor files = db.fetchFMContent();
		assertEquals(1, files.getCount());
		files.moveToFirst();
		assertEquals("b.example.com", files.getString(files.getColumnIndex("url")));
		assertTrue(db.deleteFMRow(files.getInt(files.getColumnIndex("_id"))));
		assertEquals(0, db.fetchFMContent().getCount());
	}

	@Test
	public void theUpgradeFromVersionOneRebuildsTheFileManagerAndKeepsHistory() {
		File path = mContext.getDatabasePath("PDFMyWebHistory");
		// The file is made before getInstance in this test, so the adapter opens an existing
		// database.
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("create table history(_id integer primary key autoincrement, url text not null,"
				+ " isRss integer DEFAULT 0, description text, usedTimes integer not null)");
		// The version-1 file_manager table has no url column.
		old.execSQL("create table file_manager(_id integer primary key autoincrement, path text not null)");
		ContentValues row = new ContentValues();
		row.put("url", "kept.example.com");
		row.put("description", "");
		row.put("usedTimes", 1);
		old.insert("history", null, row);
		row = new ContentValues();
		row.put("path", "/sdcard/old.pdf");
		old.insert("file_manager", null, row);
		// SQLiteOpenHelper compares this stored version with its own and runs its upgrade when the
		// database is opened.
		old.setVersion(1);
		old.close();

		HistoryDBAdapter db = HistoryDBAdapter.getInstance(mContext);
		assertEquals(1, db.fetchHistory().getCount());
		// The old path row is gone, and the insert below shows that the rebuilt table accepts a
		// url.
		assertEquals(0, db.fetchFMContent().getCount());
		assertTrue(db.insertOrUpdateFMRow("/sdcard/PDFMyWeb/new.pdf", "new.example.com"));
	}
}
