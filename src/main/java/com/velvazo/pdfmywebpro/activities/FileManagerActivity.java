/*
 * Lists the PDF files recorded in the history database, showing each one's name, source URL, date
 * and thumbnail, and lets the user open or delete them. onCreate fetches a cursor from the shared
 * HistoryDBAdapter and, only when it is non-null, wraps it in FMCursorAdapter and wires up
 * tap-to-open and the context menu. Every lookup by list position goes through the adapter, which
 * moves the cursor and reads the column indexes it cached when it was built. Deleting removes the
 * database row and requeries the cursor before touching the file on disk.
 */
package com.velvazo.pdfmywebpro.activities;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvazo.pdfmywebpro.R;
import com.velvazo.pdfmywebpro.general.CommonActions;
import com.velvazo.pdfmywebpro.general.Constants;
import com.velvazo.pdfmywebpro.general.HistoryDBAdapter;
import com.velvazo.pdfmywebpro.general.LoadThumbnail;

import java.io.File;

public class FileManagerActivity extends BasePDFMyWebActivity {
	
	private static final int MENU_OPEN = 15;
	private static final int MENU_DELETE = 16;
	
	private HistoryDBAdapter mDBAdapter;
	private FMCursorAdapter adapter;
	
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_layout);
		listView = (ListView) findViewById(android.R.id.list);
		listView.setEmptyView(findViewById(android.R.id.empty));
		// Uses the application context; onDestroy closes this adapter.
		mDBAdapter = HistoryDBAdapter.getInstance(this.getApplicationContext());	

		Cursor c = mDBAdapter.fetchFMContent();
		// With a null cursor no adapter, listeners or context menu are set up, and the list shows
		// only its empty view.
		if(c != null)
		{
		adapter = new FMCursorAdapter(this.getApplicationContext(), c);
		listView.setAdapter(adapter);
		// Handing the cursor to the activity ties its lifetime to the activity, which closes it on
		// destroy.
		startManagingCursor(c);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				String filePath = adapter.getFilePath(position);				
				openPDFFile(filePath);				
			}
		});
		registerForContextMenu(listView);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonActions.showNoSDCardToastIfSo(this);
		// Requery so rows added or deleted while the screen was away show up. Without a cursor
		// there is no adapter and the empty view stays.
		if(adapter != null)
			adapter.getCursor().requery();
	}	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);		
		menu.add(0, MENU_OPEN, 1, R.string.menu_open_file);
		menu.add(0, MENU_DELETE, 2, R.string.menu_delete_file);
		MenuItem firstItem = menu.getItem(0);//peek from here for selected item
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)firstItem.getMenuInfo();		
		String filePath = adapter.getFilePath(info.position);        
		File file = new File(filePath);
		// A row whose file is gone offers only Delete, so the stale entry can still be removed.
		if(!file.exists())
			menu.findItem(MENU_OPEN).setVisible(false);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only the two ids handled here turn the result to true; any other item keeps the
		// superclass answer.
		boolean res = super.onContextItemSelected(item);		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		String filePath = adapter.getFilePath(info.position);
		// Path and id are read before acting, because deleting requeries the cursor and shifts the
		// positions.
		int id = adapter.getFileId(info.position);
		switch(item.getItemId()) {
		case MENU_OPEN:
			openPDFFile(filePath);
			res=true;
			break;
		case MENU_DELETE:
			deletePDFFile(filePath, id);
			res=true;
			break;
		}
		return res;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDBAdapter.close();
	}
	
	private void openPDFFile(String filePath)
	{
		CommonActions.openPDF(this, filePath);
	}
	
	/**
	 * The row is deleted even when the file cannot be deleted, and a file that was already missing
	 * is reported as deleted.
	 */
	private void deletePDFFile(String filePath, int id)
	{
		File file = new File(filePath);
		mDBAdapter.deleteFMRow(id);
		adapter.getCursor().requery();
		if(file.exists()){
			if(file.delete())
				Toast.makeText(this, getString(R.string.toast_file_was_deleted, filePath), Toast.LENGTH_LONG).show();		
			else
				Toast.makeText(this, getString(R.string.toast_file_wasnot_deleted, filePath), Toast.LENGTH_LONG).show();
		}
		else
			Toast.makeText(this, getString(R.string.toast_file_was_deleted, filePath), Toast.LENGTH_LONG).show();	
	}
	
	private static class FMCursorAdapter extends CursorAdapter
	{
		/**
		 * These indexes are static, so each new adapter overwrites the values every instance
		 * reads.
		 */
		private static int mIdIndex;
		private static int mFilepathIndex;
		private static int mUrlIndex;
		private static int mDateIndex;
		private LayoutInflater inflater;

		public FMCursorAdapter(Context context, Cursor c) {
			super(context, c);
			inflater = LayoutInflater.from(context);
			mIdIndex = c.getColumnIndexOrThrow(HistoryDBAdapter.FM_ID_ROW);
			mFilepathIndex = c.getColumnIndexOrThrow(HistoryDBAdapter.FM_PATH_ROW);
			mUrlIndex = c.getColumnIndexOrThrow(HistoryDBAdapter.FM_URL_ROW);
			mDateIndex = c.getColumnIndexOrThrow(HistoryDBAdapter.FM_DATE_CREATION_ROW);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			String filename = cursor.getString(mFilepathIndex);
			// lastIndexOf gives -1 when there is no separator, so substring(0) shows the whole
			// path; for /sdcard/pdf/page.pdf it shows page.pdf.
			int nameBegin = filename.lastIndexOf(File.separatorChar);			
			((TextView)view.findViewById(R.id.label_filename)).setText(filename.substring(nameBegin + 1));
			String url = cursor.getString(mUrlIndex);
			if(!url.startsWith(Constants.HTTP_PREFIX) && !url.startsWith("https://"))
				url = Constants.HTTP_PREFIX + url;
			((TextView)view.findViewById(R.id.label_url)).setText(url);
			String date = cursor.getString(mDateIndex);
			((TextView)view.findViewById(R.id.label_date)).setText(date);
			// A new thumbnail task starts on every bind, with this row's ImageView and the file
			// path.
			new LoadThumbnail((ImageView) view.findViewById(R.id.file_thumbnail)).execute(filename);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return inflater.inflate(R.layout.fm_item, null);
		}
		
		/**
		 * Moves the adapter's shared cursor to the row, so it changes the cursor's position for
		 * any later reader.
		 */
		public String getFilePath(int position)
		{			
			Cursor c = getCursor();
			c.moveToPosition(position);
			return c.getString(mFilepathIndex);
		}
		
		public int getFileId(int position)
		{			
			Cursor c = getCursor();
			c.moveToPosition(position);
			return c.getInt(mIdIndex);
		}
	}
}
