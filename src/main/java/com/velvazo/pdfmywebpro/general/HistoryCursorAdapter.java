/*
 * Binds rows of a history cursor to list items showing URL, optional description and a page or
 * feed icon, and gives positional access to those columns. Column indexes are looked up by name
 * whenever a cursor is supplied and kept in static fields, so every instance shares the indexes of
 * the cursor set most recently.
 */
package com.velvazo.pdfmywebpro.general;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvazo.pdfmywebpro.R;

public class HistoryCursorAdapter extends CursorAdapter {

	static private int mIdIndex;
	static private int mUrlIndex;
	static private int mIsRssIndex;
	static private int mDescriptionIndex;

	public HistoryCursorAdapter(Context context, Cursor c) {
		super(context, c);
		// A null cursor leaves the previously stored indexes in place.
		if (c != null) {
			mIdIndex = c.getColumnIndexOrThrow(HistoryDBAdapter.ID_ROW);
			mUrlIndex = c.getColumnIndexOrThrow(HistoryDBAdapter.URL_ROW);
			mIsRssIndex = c.getColumnIndexOrThrow(HistoryDBAdapter.IS_RSS_FEED_ROW);
            mDescriptionIndex = c.getColumnIndexOrThrow(HistoryDBAdapter.DESCRIPTION_ROW);
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {
		if (cursor != null) {
			mIdIndex = cursor.getColumnIndexOrThrow(HistoryDBAdapter.ID_ROW);
			mUrlIndex = cursor.getColumnIndexOrThrow(HistoryDBAdapter.URL_ROW);
			mIsRssIndex = cursor.getColumnIndexOrThrow(HistoryDBAdapter.IS_RSS_FEED_ROW);
            mDescriptionIndex = cursor.getColumnIndexOrThrow(HistoryDBAdapter.DESCRIPTION_ROW);
		}
		super.changeCursor(cursor);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView url = (TextView) view.findViewById(R.id.label_url);
        TextView description = (TextView) view.findViewById(R.id.label_description);
		ImageView isRss = (ImageView) view.findViewById(R.id.img_is_rss);
		url.setText(cursor.getString(mUrlIndex));
        // An empty description hides its label; visibility is set in both branches because
        // CursorAdapter reuses item views.
        String desc = cursor.getString(mDescriptionIndex);
        if (desc.length() == 0)
            description.setVisibility(View.GONE);
        else {
            description.setText(desc);
            description.setVisibility(View.VISIBLE);
        }
		int isRssUrl = cursor.getInt(mIsRssIndex);
		// The RSS column is an integer flag: 0 shows the page icon, any other value the feed icon.
		if (isRssUrl == 0) {
			isRss.setImageResource(R.drawable.icon_page);
		} else {
			isRss.setImageResource(R.drawable.icon_rss);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.history_item, null);
	}

	/**
	 * Each getter moves the adapter's cursor to the given position before reading, so the cursor's
	 * position changes for every other reader of it.
	 */
	public String getUrl(final int position) {
		Cursor c = getCursor();
		c.moveToPosition(position);
		return c.getString(mUrlIndex);
	}

	public boolean getIsRss(final int position) {
		Cursor c = getCursor();
		c.moveToPosition(position);
		return c.getInt(mIsRssIndex) != 0;
	}

	public int getId(final int position) {
		Cursor c = getCursor();
		c.moveToPosition(position);
		return c.getInt(mIdIndex);
	}

    public String getDescription(final int position) {
        Cursor c = getCursor();
        c.moveToPosition(position);
        return c.getString(mDescriptionIndex);
    }
}
