/*
 * Shows rows of a cursor with bookmark title, URL and favicon columns in a list:
 * SimpleCursorAdapter fills the title and URL text views, bindView adds the icon, and getUrl reads
 * the URL back for a tapped position.
 */
package com.velvazo.pdfmywebpro.general;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.Browser;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.velvazo.pdfmywebpro.R;

/**
 * Cursor Adapter for url list
 */
public class UrlCursorAdapter extends SimpleCursorAdapter {

	private int mUrlIndex;
	private int mIconIndex;
	
	/**
	 * Constructor
	 * @param context Context
	 * @param c Cursor
	 */
	public UrlCursorAdapter(final Context context, final Cursor c) {
		super(context, R.layout.list_item_bookmark, c, new String[] {Browser.BookmarkColumns.TITLE,
																					Browser.BookmarkColumns.URL,
																					Browser.BookmarkColumns.FAVICON },
																					new int[] { R.id.label_bm_title, 
																						R.id.label_bm_url });
		
        // Column positions are resolved once; a cursor missing the URL or favicon column makes the
        // constructor throw.
        mUrlIndex = c.getColumnIndexOrThrow(Browser.BookmarkColumns.URL);
        mIconIndex = c.getColumnIndexOrThrow(Browser.BookmarkColumns.FAVICON);
	}
	
	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {
		super.bindView(view, context, cursor);
		
		final ImageView img = (ImageView) view.findViewById(R.id.img_bm_icon);
		// A null favicon blob falls back to the default bookmark icon.
		final byte[] icon = cursor.getBlob(mIconIndex);
		
		if (icon != null) {
			img.setImageBitmap(BitmapFactory.decodeByteArray(icon, 0 , icon.length));
		} else {
			img.setImageResource(R.drawable.icon_bookmark);
		}		
	}
	
	/**
	 * Get url from the cursor
	 * @param position
	 * @return url
	 */
	public String getUrl(final int position) {
		final Cursor cursor = getCursor();
		// getUrl moves the adapter's shared cursor to the position and does not check the result
		// of the move.
		cursor.moveToPosition(position);
				
		return cursor.getString(mUrlIndex);
	}
}
