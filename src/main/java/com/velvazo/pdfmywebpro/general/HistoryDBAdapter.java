/*
 * Stores browsing history and saved-file records in a local SQLite database with two tables. The
 * history table holds URLs with a use count, an RSS flag and a description, and the file_manager
 * table maps each saved file path to its source URL and a creation date. getInstance hands out one
 * shared instance whose public methods all synchronize on it, and the nested helper creates or
 * upgrades the schema on first open. Most methods open the database, do one query or change and
 * close the helper in finally; an isCloseDb flag lets a caller keep it open across several calls.
 * URLs are stored without the leading HTTP prefix.
 */
package com.velvazo.pdfmywebpro.general;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;

public class HistoryDBAdapter {

	private static final String DB_NAME = "PDFMyWebHistory";

    public static final String URL_ROW	= "url";
	public static final String IS_RSS_FEED_ROW = "isRss";
	public static final String DESCRIPTION_ROW = "description";
	public static final String USED_TIMES_ROW = "usedTimes";
	private static final String HISTORY_TABLE_NAME = "history";
	private static final String FILE_MANAGER_TABLE_NAME = "file_manager";

    /**
     * Android's CursorAdapter classes require a row id column named _id, and both tables use that
     * name, so cursors from fetchHistory and fetchFMContent can back list adapters.
     */
    public static final String ID_ROW = "_id";
    public static final String FM_ID_ROW = "_id";
    public static final String FM_DATE_CREATION_ROW = "date";
    public static final String FM_PATH_ROW = "path";
    public static final String FM_URL_ROW = "url";
	
    /**
     * usedTimes is not null and has no default, so every insert must supply it; isRss falls back
     * to 0 when omitted.
     */
    private static final String CREATE_HISTORY_STATEMENT = "create table "+ HISTORY_TABLE_NAME + "("
            +ID_ROW+" integer primary key autoincrement, "
            +URL_ROW+" text not null, "
            +IS_RSS_FEED_ROW+" integer DEFAULT 0, "
            +DESCRIPTION_ROW+" text, "
            +USED_TIMES_ROW+" integer not null)";

    /**
     * All three data columns are not null; the date is text produced by Constants.DATE_FORMAT in
     * insertOrUpdateFMRow.
     */
    private static final String CREATE_FM_TABLE = "create table "+ FILE_MANAGER_TABLE_NAME + "("
            +FM_ID_ROW+" integer primary key autoincrement, "
            +FM_PATH_ROW+" text not null, "
            +FM_DATE_CREATION_ROW+" text not null, "
            +FM_URL_ROW+" text not null)";	
    
    private static final String DROP_FM_TABLE = "drop table if exists "+FILE_MANAGER_TABLE_NAME;

    private static final int DB_VERSION_1 = 1;
	private static final int DB_VERSION_CURRENT = 2;
	
    private final Context mContext;
    private DBHelper mDBOpenHelper;   
    
    /**
     * Created on the first getInstance call and kept together with the Context passed that first
     * time; later calls ignore their argument.
     */
    private static HistoryDBAdapter historyDBAdapter;

    private HistoryDBAdapter(final Context context) {
        mContext = context;
        mDBOpenHelper = new DBHelper(mContext);        
    }
    
    public synchronized static HistoryDBAdapter getInstance(final Context context) {
    	if (historyDBAdapter == null) {
    		historyDBAdapter = new HistoryDBAdapter(context);
    	}
    	
    	return historyDBAdapter;
    }
   
	/**
	 * Closing is not final: the next method that calls getWritableDatabase or getReadableDatabase
	 * reopens the database.
	 */
	public synchronized void close() {			
		mDBOpenHelper.close();
	}

	/**
	 * @param strUrl 			Web page address
	 * @param strDescription 	Web page title
	 * @param isRSS				RSS
	 * @return id of the inserted row or -1 if some error 
	 */
	private synchronized long inserHistoryRow(final String strUrl, final String strDescription, boolean isRSS) {		
	    final ContentValues initialValues = new ContentValues();
	    // Removing the prefix makes the stored form match the one insertUrlOrUpdateUsedTimes looks
	    // up.
	    if (strUrl.startsWith(Constants.HTTP_PREFIX)) {
	    	initialValues.put(URL_ROW, strUrl.replace(Constants.HTTP_PREFIX, ""));
	    }
	    else {
	    	initialValues.put(URL_ROW, strUrl);
	    }
	    initialValues.put(DESCRIPTION_ROW, strDescription);	
	    initialValues.put(IS_RSS_FEED_ROW, isRSS ? 1 : 0);
	    // A new row starts at a use count of 1, and each later visit through
	    // insertUrlOrUpdateUsedTimes adds one.
	    initialValues.put(USED_TIMES_ROW, 1);
	    
	    try { 
	    	SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();    	    
		    // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, which
		    // callers test with > 0.
		    return db.insert(HISTORY_TABLE_NAME, null, initialValues);
	    }
	    catch (SQLException e) {	    			
			e.printStackTrace();
		}
	    finally {
	    	// The helper is closed even when this runs inside insertUrlOrUpdateUsedTimes, which
	    	// returns straight after and closes it again in its own finally.
	    	mDBOpenHelper.close();
	    }	    
	    return -1;
	}
	
	public synchronized boolean deleteHistoryRow(final int id, final boolean isCloseDb) {
	   try {		  
		   SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
		   // The id is an int, so the concatenated clause holds only digits; an id with no row
		   // gives a count of 0 and so false.
		   return db.delete(HISTORY_TABLE_NAME, ID_ROW+"="+id, null) > 0;
	   }
	   catch (SQLException e) {
		   e.printStackTrace();		   
	   }
	   finally {
		   // Passing isCloseDb false keeps the connection open, so a caller deleting several rows
		   // does not reopen it for each one.
		   if (isCloseDb) {
			   mDBOpenHelper.close();
		   }
	   }
	   return false;
	}
	
	public synchronized boolean clearHistory(final boolean isCloseDb) {
		try {			
		   // A null where clause deletes all rows and returns how many went, so clearing an
		   // already empty table reports false.
		   return mDBOpenHelper.getWritableDatabase().delete(HISTORY_TABLE_NAME, null, null) > 0;
		}
		catch (SQLException e) {			
			e.printStackTrace();
		   }
		   finally {
			   if (isCloseDb) {
				   mDBOpenHelper.close();
			   }
		   }
		   return false;
	}
	
	/**
	 * Insert new url<br>
	 * If this url already exists then update used_times of this url 
	 * @param url		URL 
	 * @param isRSS		RSS
	 * @return true if a row was inserted or updated
	 */
	public synchronized boolean insertUrlOrUpdateUsedTimes(String url, final boolean isRSS) {
		// Stripping the prefix first makes a URL typed with and without it count as the same
		// history row.
		if (url.startsWith(Constants.HTTP_PREFIX)) {
			url = url.substring(Constants.HTTP_PREFIX.length());
		}
		
		Cursor cursor = null;
   	   	
	   	try {
	   		// The lookup binds the URL as an argument and matches it exactly, so any other
	   		// difference in spelling makes a separate row.
	   		final SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();	   			   		
	   		
	   		// Check if this url already exists
	   	   	cursor = db.query(HISTORY_TABLE_NAME, 
	   	   					 new String[] {ID_ROW, URL_ROW, USED_TIMES_ROW},
	   	   					 URL_ROW + "=?", 	   	   					 
	   	   					 new String[] {url}, 
	   	   					 null, 
	   	   					 null, 	   	   					 
	   	   					 null);
	
	   	   	// This url already exists
			if (cursor.moveToFirst()) {	    		   	   		
				// Only the first matching row is updated, located below by its id.
				final int nId = cursor.getInt(cursor.getColumnIndexOrThrow(ID_ROW));
				final int nUsedTime = cursor.getInt(cursor.getColumnIndexOrThrow(USED_TIMES_ROW));
				
				final ContentValues initialValues = new ContentValues();
		        // For example a row with usedTimes 3 becomes 4; the RSS flag is replaced by the
		        // latest value and the description is left as it is.
		        initialValues.put(USED_TIMES_ROW, nUsedTime+1);
		        initialValues.put(IS_RSS_FEED_ROW, isRSS ? 1 : 0);
		        return (db.update(HISTORY_TABLE_NAME, initialValues, ID_ROW+"="+nId, null) > 0);			
			}
			// This url not found. Insert new one
			else { 
				// A new row gets an empty description that updateDescription can fill later; the
				// row id, or -1 from inserHistoryRow, becomes true or false.
				return (inserHistoryRow(url, "", isRSS) > 0);        
	   	   	}
	   	}
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally {

			if (cursor != null) {
				cursor.close();
			}			
			mDBOpenHelper.close();
		}
		return false;
	}
	
	/**
	 * Returns all history rows with the most used first, or null if the query throws; the caller
	 * owns the cursor and must close it, and the helper is left open here.
	 */
	public synchronized Cursor fetchHistory() {		
		Cursor mCursor = null;
		
		try {
			SQLiteDatabase  db  = mDBOpenHelper.getWritableDatabase();
			mCursor = db.query(HISTORY_TABLE_NAME, 
					new String[] {ID_ROW, URL_ROW, DESCRIPTION_ROW, IS_RSS_FEED_ROW}, 
					null, 
					null, 
					null, 
					null, 
					 USED_TIMES_ROW + " DESC");
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		
		return mCursor;
	}
		
	/**
	 * Builds two records per stored URL, one bare and one with Constants.HTTP_PREFIX added, so n
	 * rows give 2n entries and either form can be matched; an empty table gives an empty list and
	 * an SQLException gives null.
	 */
	public synchronized ArrayList<HistoryRecord> fetchHistoryUrl() {		
		final ArrayList<HistoryRecord> arrResult = new ArrayList<HistoryRecord>();
		
		Cursor mCursor = null;
		
		try {
			SQLiteDatabase  db  = mDBOpenHelper.getReadableDatabase();
			mCursor = db.query(HISTORY_TABLE_NAME, 
					new String[] {URL_ROW, IS_RSS_FEED_ROW}, 
					null, 
					null, 
					null, 
					null, 
					null);
			
			int nColumnIndexUrl = mCursor.getColumnIndex(URL_ROW);
			int nColumnIndexIsRss = mCursor.getColumnIndex(IS_RSS_FEED_ROW);
			
			if (mCursor.moveToFirst()) {
				while(mCursor.isAfterLast() == false) {
					
					final String strUrl = mCursor.getString(nColumnIndexUrl);
					// Only a stored 1 counts as RSS; 0, the column default, and any other number
					// read as false.
					final boolean isRss = mCursor.getInt(nColumnIndexIsRss) == 1;
					arrResult.add(new HistoryRecord(strUrl, isRss));
					arrResult.add(new HistoryRecord(Constants.HTTP_PREFIX+strUrl, isRss));
					
					mCursor.moveToNext();
				}
			}    
		}
		catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			if (mCursor != null) {
				mCursor.close();
			}
			
			mDBOpenHelper.close();
		}
		
		return arrResult;
	}
		
	
	/**
	 * index is compared with the _id column, so it must be a row id such as one read from
	 * fetchHistory, not a list position.
	 */
	public synchronized boolean updateDescription(final int index, final String title, final boolean isCloseDb) {	    		
		try {
	    final ContentValues initialValues = new ContentValues();
	    initialValues.put(DESCRIPTION_ROW, title);
	    SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
	    return (db.update(HISTORY_TABLE_NAME, initialValues, ID_ROW+"="+index, null) > 0);
		}
		catch (SQLException e) {
			e.printStackTrace();
		}		
		finally {
			if (isCloseDb) {
				mDBOpenHelper.close(); 
			}
		}
		return false;
	}
	
	/**
	 * Keeps one row per file path: a path already present gets its URL and date overwritten, so
	 * the date reflects the latest save, and a new path is inserted; false means a failure or no
	 * row changed.
	 */
	public synchronized boolean insertOrUpdateFMRow(String strPath, String strUrl) {		
		if (strUrl.startsWith(Constants.HTTP_PREFIX)) {
			strUrl = strUrl.substring(Constants.HTTP_PREFIX.length());
		}
		
		final ContentValues initialValues = new ContentValues();
        initialValues.put(FM_PATH_ROW, strPath);
        initialValues.put(FM_URL_ROW, strUrl);
        // The date is taken at call time and stored as text in the format of
        // Constants.DATE_FORMAT.
        initialValues.put(FM_DATE_CREATION_ROW, Constants.DATE_FORMAT.format(new Date()));
        
        Cursor cursor = null;
        
        try {	    	
            SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();        			   		
	   		
	   		// Check if this path already exists	   		
	   	   	cursor = db.query(FILE_MANAGER_TABLE_NAME, 
	   	   					 null,
	   	   					 FM_PATH_ROW + "=?", 	   	   					 
	   	   					 new String[] {strPath}, 
	   	   					 null, 
	   	   					 null, 	   	   					 
	   	   					 null);
	
	   	   	// This path already exists
			if (cursor.moveToFirst()) {	    		   	   		
				final int nId = cursor.getInt(cursor.getColumnIndexOrThrow(FM_ID_ROW));
				return (db.update(FILE_MANAGER_TABLE_NAME, initialValues, FM_ID_ROW+"="+nId, null) > 0);			
			}
			// This path not found. Insert new one
			else {											
				return  db.insert(FILE_MANAGER_TABLE_NAME, null, initialValues) > 0;
			}
	   	   	
	    }		
		catch (SQLException e) {
	    	e.printStackTrace();
	    }
	    finally {	    	
	    	mDBOpenHelper.close();
	    	if (cursor != null) {
	    		cursor.close();
	    	}
	    }
	    return false;	   
	}


	/**
	 * Returns every column of every file record in no set order, or null if the query throws
	 * SQLiteException; the caller owns and must close the cursor.
	 */
	public synchronized Cursor fetchFMContent() {		
		Cursor mCursor = null;
		
		try {
			SQLiteDatabase  db  = mDBOpenHelper.getReadableDatabase();
			mCursor = db.query(FILE_MANAGER_TABLE_NAME, 
					null,
					null, 
					null, 
					null, 
					null, 
					null);			
			
		}
		catch (SQLiteException e) {
			e.printStackTrace();
		}		
		
		return mCursor;	
	}
	
	/**
	 * Unlike the history deletes, this binds the id as an argument and leaves the helper open.
	 */
	public synchronized boolean deleteFMRow(final int id) {
		try {
			SQLiteDatabase db = mDBOpenHelper.getWritableDatabase();
			return db.delete(FILE_MANAGER_TABLE_NAME, FM_ID_ROW+"=?", new String[]{String.valueOf(id)}) > 0;
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	    
	/**
	 * Opens the file named by DB_NAME at DB_VERSION_CURRENT; SQLiteOpenHelper calls onCreate when
	 * the file is new and onUpgrade when its stored version is lower.
	 */
	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(final Context context) {
			super(context, DB_NAME, null, DB_VERSION_CURRENT);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			// A fresh install gets both tables at once, so no upgrade step runs for it.
			db.execSQL(CREATE_HISTORY_STATEMENT);
			db.execSQL(CREATE_FM_TABLE);
	    }

		@Override
		public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
			// Going from version 1 to 2 drops and recreates file_manager, so its rows are lost
			// while history is kept; any other old version passes through with no change.
			switch (oldVersion) {
			case DB_VERSION_1:
				if (newVersion == DB_VERSION_CURRENT) {					
					db.execSQL(DROP_FM_TABLE);
					db.execSQL(CREATE_FM_TABLE);
				}
				break;
			}		
		}

	
	}
}
