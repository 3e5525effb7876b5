/*
 * Supplies the three pages of a titled flow view through the adapter and TitleProvider contracts.
 * Position 0 inflates the parameters layout. Positions 1 and 2 both inflate the same list layout
 * and bind the history or bookmarks adapter and click listener given to the constructor. Page
 * titles are read from the shared titles array.
 */
package com.velvazo.pdfmywebpro;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velvazo.pdfmywebpro.general.HistoryCursorAdapter;
import com.velvazo.pdfmywebpro.general.UrlCursorAdapter;
import com.velvazo.pdfmywebpro.viewflow.TitleProvider;

/** Used for creating views for the preferences page and the bookmarks and history lists */
public class MainActivityViewProvider extends BaseAdapter implements TitleProvider {

    /**
     * The order fixes page positions (0 preferences, 1 history, 2 bookmarks); getCount and
     * getTitle read this array, so the switch cases in getView must follow the same order.
     */
    private static final int[] titles = new int[] {
            R.string.page_title_preferences,
            R.string.page_title_history,
            R.string.page_title_bookmarks };

    private LayoutInflater mInflater;
    private OnItemClickListener mBookmarkItemClickListener;
    private UrlCursorAdapter mBookmarksAdapter;
    private HistoryCursorAdapter mHistoryAdapter;

    private OnItemClickListener mHistoryItemClickListener;

    public MainActivityViewProvider(Context context, UrlCursorAdapter bookmarksAdapter,
                                    HistoryCursorAdapter historyAdapter, OnItemClickListener historyItemClickListener,
                                    OnItemClickListener bookmarkItemClickListener) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mBookmarksAdapter = bookmarksAdapter;
        this.mHistoryAdapter = historyAdapter;
        this.mHistoryItemClickListener = historyItemClickListener;
        this.mBookmarkItemClickListener = bookmarkItemClickListener;
    }

    @Override
    public int getCount() {
        // Always 3, one page per title.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Pages carry no model object; the item is just its position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions 1 and 2 share one layout; only the adapter and listener bound below differ.
        int viewResourceID = 0;
        switch (position) {
            case 0:
                viewResourceID = R.layout.flow_item_parameters;
                break;
            case 1:
                viewResourceID = R.layout.flow_item_bookmark_list;
                break;
            case 2:
                viewResourceID = R.layout.flow_item_bookmark_list;
                break;
            default:
                break;
        }
        // A fresh view is inflated on every call, so the passed-in convertView is replaced rather
        // than reused.
        convertView = mInflater.inflate(viewResourceID, null);
        OnItemClickListener l = null;
        ListView lv = null;
        BaseAdapter uca = null;
        // Position 0 has no case, so lv stays null and the parameters page gets no adapter,
        // listener or context menu.
        switch (position) {
            case 1:
                uca = mHistoryAdapter;
                lv = (ListView) convertView.findViewById(R.id.url_list_view);
                l = mHistoryItemClickListener;
                break;
            case 2:
                uca = mBookmarksAdapter;
                lv = (ListView) convertView.findViewById(R.id.url_list_view);
                l = mBookmarkItemClickListener;
                break;
        }

        if (lv != null) {
            if (uca != null) {
                lv.setAdapter(uca);
            }
            if (l != null) {
                lv.setOnItemClickListener(l);
            }
            // Context menus can only be registered on an Activity; with any other Context the list
            // is shown without one.
            if (mInflater.getContext() instanceof Activity) {
                Activity parentActivity = (Activity) mInflater.getContext();
                parentActivity.registerForContextMenu(lv);
            }
        }

        return (convertView);
    }

    public String getTitle(int position) {
        // A position outside 0..2 throws ArrayIndexOutOfBoundsException from the array lookup.
        return mInflater.getContext().getString(titles[position]);
    }

}
