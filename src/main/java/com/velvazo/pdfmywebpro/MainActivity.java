/*
 * Runs the app's main screen, where the user enters a web address and a file name and starts a
 * ContinuableUserTask that downloads the page as a PDF behind a progress dialog. Bookmarks and the
 * app's own history are shown as swipeable pages in a ViewFlow, and tapping either fills in the
 * address. The running task is handed to the next instance through
 * onRetainNonConfigurationInstance and continueTask. The static configChanged flag decides whether
 * closing the progress dialog cancels that task. The task reports back through EndTaskListener,
 * writing to the history database and refreshing lists on the main thread via mHandler. The Get
 * PDF button stays disabled until the license callback has allowed access and the input is
 * complete.
 */
package com.velvazo.pdfmywebpro;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.bugsense.trace.BugSenseHandler;
import com.velvazo.pdfmywebpro.activities.BasePDFMyWebActivity;
import com.velvazo.pdfmywebpro.activities.FileManagerActivity;
import com.velvazo.pdfmywebpro.activities.HelpActivity;
import com.velvazo.pdfmywebpro.activities.SettingsActivity;
import com.velvazo.pdfmywebpro.general.AppRaterDialog;
import com.velvazo.pdfmywebpro.general.CommonActions;
import com.velvazo.pdfmywebpro.general.Constants;
import com.velvazo.pdfmywebpro.general.ContinuableUserTask;
import com.velvazo.pdfmywebpro.general.CustomProgressDialog;
import com.velvazo.pdfmywebpro.general.HistoryCursorAdapter;
import com.velvazo.pdfmywebpro.general.HistoryDBAdapter;
import com.velvazo.pdfmywebpro.general.HistoryRecord;
import com.velvazo.pdfmywebpro.general.UrlCursorAdapter;
import com.velvazo.pdfmywebpro.viewflow.TitleFlowIndicator;
import com.velvazo.pdfmywebpro.viewflow.ViewFlow;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implements EndTaskListener so the download task can record history, refresh autocomplete and
 * register the saved file through this activity.
 */
public class MainActivity extends BasePDFMyWebActivity implements ContinuableUserTask.EndTaskListener {

	private String BUGSENSE_KEY = "YOUR_BUGSENSE_API_KEY";
	
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	// Replace with the application's own 20-byte salt.
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private static final String TAG = "PDFMyWeb";  

	/**
	 * The single download in flight; each Get PDF click replaces it, and it survives recreation
	 * through onRetainNonConfigurationInstance.
	 */
	private ContinuableUserTask<MainActivity> downloadTask;
	private AutoCompleteTextView m_etUrl = null;
	private CheckBox m_checkUseDefault = null;
	private CheckBox m_checkOverwrite;
	private CheckBox m_checkConvertRSS = null;
	private EditText m_etFilename = null;
	private Button m_btnGetPdf = null;
	private TitleFlowIndicator m_titleFlowIndicator; 
	private Cursor cursorHistory;
	private ViewFlow m_viewFlow;
	private HistoryCursorAdapter historyCursorAdapter;
	
	private HistoryDBAdapter historyDBAdapter;
	/**
	 * Mirrors the use-default checkbox; when true the file name comes from the URL's host and the
	 * filename field is disabled.
	 */
	private boolean m_bIsUseDefault = false;
	/**
	 * Static so it survives the activity being recreated; true means the next dismissal of the
	 * progress dialog is not a user cancel. onStop and onRestoreInstanceState set it, and a
	 * dismissal or a new click clears it.
	 */
	private static boolean configChanged = false;
	private ArrayAdapter<HistoryRecord> mUrlAdapter;
	private LicenseChecker mChecker;
	LicenseCheckerCallback mLicenseCheckerCallback;
	
    private final int ACTIVITY_BOOKMARKS_HISTORY = 100;     
    private final int ACTIVITY_HELP = 101;
    private Cursor mCurBookmarks;
    /**
     * Starts false, so Get PDF stays disabled until the license callback's allow() sets it.
     */
    private boolean isLicenseValid = false;

    /**
     * Created on the main thread; callbacks from the task and the license checker post through it
     * so their UI work runs there.
     */
    private Handler mHandler = new Handler();
    
    /**
     * Tapping a history row copies both its URL and its stored RSS flag into the form.
     */
    private AdapterView.OnItemClickListener mHistoryItemClickListener =  new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			applyUrl(historyCursorAdapter.getUrl(position), historyCursorAdapter.getIsRss(position));
		}
	};
	
	/**
	 * Bookmarks carry no RSS flag, so choosing one always unchecks RSS conversion.
	 */
	private AdapterView.OnItemClickListener mBookmarksItemClickListener  = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			applyUrl(mBookmarksAdapter.getUrl(position), false);			
		}
	};
	UrlCursorAdapter mBookmarksAdapter ;
    
    /**
     * getFileName runs first, so a malformed address throws before any task or progress dialog is
     * created.
     */
    private View.OnClickListener OnClickGetPdf = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				String filename = getFileName();
				String url = m_etUrl.getText().toString();
				Boolean isRss = m_checkConvertRSS.isChecked();
				
				downloadTask = new ContinuableUserTask<MainActivity>(MainActivity.this, filename, m_checkOverwrite.isChecked(), MainActivity.this);
				// The task is assigned before the dialog is shown, so onPrepareDialog finds this
				// task and hands the dialog to it. A flag left from an earlier restore or stop
				// must not keep this dialog's dismissal from cancelling the task.
				configChanged = false;
				showDialog(Constants.DLG_DOWNLOAD_PDF_PROGRESS);
				downloadTask.execute(url, isRss);

			} catch (MalformedURLException e) {
				dlgInfoMessage = getString(R.string.dlg_error_url);
				showDialog(Constants.DLG_MESSAGE);
			}

		}
	};

	/**
	 * Setting the threshold to Integer.MAX_VALUE keeps the autocomplete dropdown from opening over
	 * the text just set; the focus listener in onCreate sets it back to 3 when the user returns to
	 * the field.
	 */
	private void applyUrl(String url, boolean isRSS) {
		m_etUrl.setText(url);
		m_etFilename.requestFocus();
		m_etUrl.clearFocus();
		m_etUrl.setThreshold(Integer.MAX_VALUE);
		m_checkConvertRSS.setChecked(isRSS);
		setGetBtnState();
	}
	/**
	 * Both the URL and filename fields share this watcher, so editing either re-evaluates whether
	 * Get PDF may be enabled.
	 */
	private TextWatcher changeTextWhatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			setGetBtnState();
		}
	};

	/**
	 * Unchecking moves focus to the now-enabled filename field so the user can type a name at
	 * once.
	 */
	private CompoundButton.OnCheckedChangeListener OnClickUseDefault = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			m_bIsUseDefault = isChecked;
			setUseDefault();
			setGetBtnState();
			if (m_bIsUseDefault == false) {
				m_etFilename.requestFocus();
			}
		}
	};
		
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.setup(this, BUGSENSE_KEY);
		setContentView(R.layout.main);
		
		// Only real bookmarks (BOOKMARK=1) are read, most visited first; startManagingCursor lets
		// the activity handle the cursor across its lifecycle.
		mCurBookmarks = getContentResolver().query(Browser.BOOKMARKS_URI, new String[] {Browser.BookmarkColumns._ID, Browser.BookmarkColumns.TITLE, Browser.BookmarkColumns.URL, Browser.BookmarkColumns.FAVICON}, Browser.BookmarkColumns.BOOKMARK + "=1", null, Browser.BookmarkColumns.VISITS + " DESC");
		startManagingCursor(mCurBookmarks);
		// Starts without a cursor; onResume loads the history and hands it over.
		historyCursorAdapter = new HistoryCursorAdapter(this, null);
		mBookmarksAdapter = new UrlCursorAdapter(this, mCurBookmarks);
		m_titleFlowIndicator = (TitleFlowIndicator) findViewById(R.id.viewflowindic);
		m_viewFlow = (ViewFlow) findViewById(R.id.viewflow);
	
		// The same provider supplies both the page views and their titles, so the indicator and
		// the flow stay in step.
		MainActivityViewProvider provider = new MainActivityViewProvider(this, mBookmarksAdapter, historyCursorAdapter, mHistoryItemClickListener, mBookmarksItemClickListener);
		m_titleFlowIndicator.setTitleProvider(provider);
		m_viewFlow.setAdapter(provider);
		m_viewFlow.setFlowIndicator(m_titleFlowIndicator);
		
		// Restores the bookmarks/history page that onSaveInstanceState stored.
		if (savedInstanceState != null) {
			m_viewFlow.setSelection(savedInstanceState.getInt(Constants.BUNDLE_PAGE_INDEX));
		}
		
		m_etUrl = (AutoCompleteTextView) findViewById(R.id.entry_url);
		m_etUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Suggestions appear after three typed characters, undoing the suppression
					// that applyUrl sets.
					m_etUrl.setThreshold(3);
				}
				
			}
		});
		m_checkUseDefault = (CheckBox) findViewById(R.id.check_use_default);
		m_checkOverwrite = (CheckBox)findViewById(R.id.check_overwrite);
		m_checkConvertRSS = (CheckBox) findViewById(R.id.check_rss);
		m_etFilename = (EditText) findViewById(R.id.entry_filename);
		m_btnGetPdf = (Button) findViewById(R.id.btn_get_pdf);
		m_etUrl.addTextChangedListener(changeTextWhatcher);
		m_etFilename.addTextChangedListener(changeTextWhatcher);
		m_btnGetPdf.setOnClickListener(OnClickGetPdf);
		m_checkUseDefault.setOnCheckedChangeListener(OnClickUseDefault);
		m_etUrl.setOnItemSelectedListener(OnSelectUrl);
		historyDBAdapter = HistoryDBAdapter.getInstance(this);
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false); 
		// Order matters here: readSettings loads m_bIsUseDefault before setUseDefault pushes it to
		// the checkbox, and setGetBtnState runs last, so with no license result yet the button
		// starts disabled.
		continueTask();
		readSettings();
		setUseDefault();
		setGetBtnState();
		setAutoCompleteUrls();
		CommonActions.showNoSDCardToastIfSo(this);       

		String mDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		// Construct the LicenseChecker with a policy.
		mChecker = new LicenseChecker(this, new ServerManagedPolicy(this,new AESObfuscator(SALT, getPackageName(), mDeviceID)), BASE64_PUBLIC_KEY);
		
		mLicenseCheckerCallback = new PDFMyWebLicenseCheckerCallback();
		AppRaterDialog.app_launched(this);
	}

	
	/**
	 * Returns at once; the answer arrives later through PDFMyWebLicenseCheckerCallback, which ends
	 * the progress spinner.
	 */
	void checkLicense()  {
		setProgressBarIndeterminateVisibility(true);
		mChecker.checkAccess(mLicenseCheckerCallback);	
	}
	 @Override
	 public boolean onMenuItemSelected(int featureId, MenuItem item) {
	  // Deletes the history row under the long-pressed position, then reloads the history cursor
	  // so the list drops it.
	  switch(item.getItemId()) {
	   case R.id.delete_histtory_item:
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    int id = historyCursorAdapter.getId(info.position);
	    historyDBAdapter.deleteHistoryRow(id, false);
	    Toast.makeText(this, R.string.toast_delete_item, Toast.LENGTH_LONG).show();
	    updateHistory();
	    historyCursorAdapter.changeCursor(cursorHistory);
	    historyCursorAdapter.notifyDataSetInvalidated();
	    break;
	  }
	  return super.onMenuItemSelected(featureId, item);
	 }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Only the history list gets the delete menu; a long press on the bookmarks list inflates
        // nothing.
        if (v.getId()==R.id.url_list_view) {
        	if (v instanceof ListView){
	    	  	ListView adapterView = (ListView) v;
	    	  	
	            AdapterView.AdapterContextMenuInfo  info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	            if (info!=null) {
	            	Log.d("", String.valueOf(info.position));
	            }
	            MenuInflater menuInflater = getMenuInflater(); 
	    		if (adapterView.getAdapter() == historyCursorAdapter) {
	    			menuInflater.inflate(R.menu.menu_history_item, menu);
	    		}
        	} 
    	}
    	
	}
	/**
	 * Only replaces the field; callers must pass it to changeCursor for the adapter to show it,
	 * and changeCursor closes the cursor it replaces.
	 */
	private void updateHistory() {
		cursorHistory = historyDBAdapter.fetchHistory();
		if (cursorHistory != null) {
			Log.d("1",String.valueOf(cursorHistory.getCount()));
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the history cursor before the database it reads from is closed.
		historyCursorAdapter.changeCursor(null);
		historyDBAdapter.close();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Posted rather than called directly, so the check starts after onResume has returned.
		mHandler.post(new Runnable() { 
		    public void run() {
				checkLicense();
		} });
		
    	InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(m_etUrl.getWindowToken(), 0);
    	updateHistory();
    	historyCursorAdapter.changeCursor(cursorHistory);
    	historyCursorAdapter.notifyDataSetInvalidated();
    	// Points a task kept across recreation at this instance, so its callbacks reach the live
    	// activity.
    	if (downloadTask != null) {
    		downloadTask.setActivity(this);
    	}
    	
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveSettings();
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Handed to the next instance, which picks it up in continueTask via
		// getLastNonConfigurationInstance.
		return downloadTask;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main_activity, menu);		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_item_files:
				showFileManager();
				break;
			case R.id.menu_item_preferences:
				startActivity(new Intent(this, SettingsActivity.class));
				break;
			case R.id.menu_item_help:
				showHelp();
				break;
			case R.id.menu_rate_this_app:
				rateThisApp();
				break;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ACTIVITY_BOOKMARKS_HISTORY:
			// Only a successful pick fills the form, but autocomplete is rebuilt either way since
			// history may have changed.
			if (resultCode == Activity.RESULT_OK) {
				m_etUrl.setText(data.getStringExtra(Constants.BUNDLE_URL));
				m_checkConvertRSS.setChecked(data.getBooleanExtra(Constants.BUNDLE_IS_RSS, false));
			}	
			setAutoCompleteUrls();
			break;
		case ACTIVITY_HELP:
			// Trace on first run: showHelp opens Help, onPause then saves the first-run flag as
			// false, and this re-read therefore does not reopen Help.
			readSettings();
			break;
	    default:  
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The page index saved here is read back in onCreate; the text fields and checkboxes come
		// back in onRestoreInstanceState.
		outState.putString(Constants.BUNDLE_URL, m_etUrl.getText().toString());
		outState.putBoolean(Constants.BUNDLE_IS_RSS, m_checkConvertRSS.isChecked());
		outState.putBoolean(Constants.BUNDLE_IS_DEFAULT, m_checkUseDefault.isChecked());
		outState.putString(Constants.BUNDLE_FILENAME, m_etFilename.getText().toString());
		outState.putInt(Constants.BUNDLE_PAGE_INDEX, m_viewFlow.getCurrentScreen());
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		m_etUrl.setText(savedInstanceState.getString(Constants.BUNDLE_URL));
		m_checkConvertRSS.setChecked(savedInstanceState.getBoolean(Constants.BUNDLE_IS_RSS));
		m_checkUseDefault.setChecked(savedInstanceState.getBoolean(Constants.BUNDLE_IS_DEFAULT));
		m_etFilename.setText(savedInstanceState.getString(Constants.BUNDLE_FILENAME));
		// Marks that this instance was rebuilt from saved state, so the next progress dialog
		// dismissal does not cancel the task.
		configChanged = true;
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void readSettings() {
		SharedPreferences settings = getSharedPreferences(Constants.APP_PREF_NAME, MODE_PRIVATE);

		// Missing values default to true, so a fresh install starts with default naming, overwrite
		// on and the help screen shown.
		m_bIsUseDefault = settings.getBoolean(Constants.BUNDLE_IS_USED_DEFAULT, true);

		boolean bIsFirstRun = settings.getBoolean(Constants.BUNDLE_IS_FIRST_TIME, true);
		if (bIsFirstRun) {
			showHelp();
		}

		// Text shared from another app as EXTRA_TEXT is taken as the address to convert.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			String strUri = b.getString(Intent.EXTRA_TEXT);
			if (strUri != null) {
				m_etUrl.setText(strUri);
			}
		}
		
		boolean bIsOverwirte = settings.getBoolean(Constants.BUNDLE_IS_OVERWRITE, true);
		m_checkOverwrite.setChecked(bIsOverwirte);
		
	}

	private void saveSettings() {	

		SharedPreferences settings = getSharedPreferences(Constants.APP_PREF_NAME, MODE_PRIVATE);
		SharedPreferences.Editor eSettings = settings.edit();	

		eSettings.putBoolean(Constants.BUNDLE_IS_USED_DEFAULT, m_bIsUseDefault);		
		// Written on every pause, so the help screen opens automatically only until the first
		// pause.
		eSettings.putBoolean(Constants.BUNDLE_IS_FIRST_TIME, false);	
		eSettings.putBoolean(Constants.BUNDLE_IS_OVERWRITE, m_checkOverwrite.isChecked());
		eSettings.commit();	
	}

	private String getFileName() throws MalformedURLException {
		String filename;
		if (m_bIsUseDefault == false) {
			filename = m_etFilename.getText().toString().trim();
			if (filename.contains(Constants.DOT_PDF)) {
				filename = filename.replace(Constants.DOT_PDF, "");
			}

		} else {
			String strUrl = m_etUrl.getText().toString().trim();
			// Addresses typed without an HTTP_PREFIX or https scheme get HTTP_PREFIX added so that
			// URL can parse them and yield a host.
			if (!strUrl.startsWith(Constants.HTTP_PREFIX) && !strUrl.startsWith("https://")) {
				strUrl = Constants.HTTP_PREFIX + strUrl;
			}
			// Throws MalformedURLException for an unparsable URL; the Get PDF click handler turns
			// that into the message dialog.
			URL url = new URL(strUrl);
			filename  = url.getHost();
			filename = filename.replace('.', '_');			
		}
		return filename;
	}

	private void setUseDefault() {
		m_checkUseDefault.setChecked(m_bIsUseDefault);
		// The filename field is editable only when the name is not derived from the URL.
		m_etFilename.setEnabled(!m_bIsUseDefault);
	}

	/**
	 * Example: license valid, URL "a.com", default off and filename empty gives disabled; turning
	 * default on enables it, since the filename is then ignored.
	 */
	private void setGetBtnState() {
		if (isLicenseValid == true && m_etUrl.getText().length() != 0 
				&& (m_bIsUseDefault == true || m_etFilename.getText().length() != 0)) {
			m_btnGetPdf.setEnabled(true);
		} else {
			m_btnGetPdf.setEnabled(false);
		}
	}
	/**
	 * Rebuilt from the database each time, so new history only shows in the dropdown after this
	 * runs; entries display via HistoryRecord.toString.
	 */
	private void setAutoCompleteUrls() {        
		mUrlAdapter =  new ArrayAdapter<HistoryRecord>(this, android.R.layout.simple_dropdown_item_1line, historyDBAdapter.fetchHistoryUrl());
		m_etUrl.setAdapter(mUrlAdapter);
	}
	
	/**
	 * Picking a suggestion also restores that entry's RSS setting.
	 */
	private AdapterView.OnItemSelectedListener OnSelectUrl = new AdapterView.OnItemSelectedListener() {

		
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
				long id) {
			HistoryRecord current = mUrlAdapter.getItem(position);
			m_checkConvertRSS.setChecked(current.isRss());
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}

	};
	
	/**
	 * Started for a result so onActivityResult re-reads settings when Help closes.
	 */
	private void showHelp() {
		Intent iHelp = new Intent(this, HelpActivity.class);
		startActivityForResult(iHelp, ACTIVITY_HELP);
		
	}
	private void showFileManager() {
		Intent iFileManager = new Intent(this, FileManagerActivity.class);
		startActivity(iFileManager);
		
	}

/**
 * Tries the store app's URI first; if no activity can handle it, the same package is opened
 * through the web address instead.
 */
protected void rateThisApp() {
	Intent i = new Intent(Intent.ACTION_VIEW);
    try {
    	String marketUrl = "market://details?id=";
        i.setData(Uri.parse(marketUrl + getPackageName()));
        startActivity(i);
    } catch (ActivityNotFoundException e) {
    	String marketUrl = "https://market.android.com/details?id=";
        i.setData(Uri.parse(marketUrl + getPackageName()));
        startActivity(i);
    }
}
    
	
	/**
	 * Reattaches only a task that is still RUNNING; a finished one stays in the field without
	 * being given this activity.
	 */
	private void continueTask() {
		downloadTask = (ContinuableUserTask<MainActivity>) getLastNonConfigurationInstance();
		if (downloadTask != null && downloadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			downloadTask.setActivity(this);
		}
		
	}
	@Override
	public void addUrlToHistory(String url, boolean isRss) {
		// The database write runs on the caller's thread; only the list refresh is posted to the
		// main thread.
		historyDBAdapter.insertUrlOrUpdateUsedTimes(url, isRss);
		mHandler.post(new Runnable() {   
		    public void run() {
		    	updateHistory();
				historyCursorAdapter.changeCursor(cursorHistory);
				historyCursorAdapter.notifyDataSetChanged();
		} });
	}

	@Override
	public void updateAutoComplete() {
		setAutoCompleteUrls();
	}

	@Override
	public void addFileToFM(String url, String filePath) {
		// Records the saved file's path with its source URL so the file manager can list it.
		historyDBAdapter.insertOrUpdateFMRow(filePath, url);
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	  switch (keyCode) {
	  case KeyEvent.KEYCODE_BACK:
	   finish();
	   break;
	  }
	  return super.onKeyDown(keyCode, event);
	 }
	 
	 /**
	  * Created once by the showDialog mechanism and reused; onPrepareDialog attaches the current
	  * task to it on each show.
	  */
	 @Override
	 protected Dialog onCreateDialog(int id) {
		 Dialog result = null;
		 switch (id) {
		 case Constants.DLG_DOWNLOAD_PDF_PROGRESS:
			 CustomProgressDialog progressDialog = new CustomProgressDialog(this);
			 result = progressDialog;
			 progressDialog.setTitle(getString(R.string.pdlg_title));
			 progressDialog.setMessage(getString(R.string.pdlg_downloading_file));
			 // Progress set on this dialog is measured against this maximum of 10000.
			 final int totalProgressValue = 10000;
			 progressDialog.setMax(totalProgressValue); 
			 progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			 progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// A dismissal that follows a stop or a state restore only clears the flag and
					// leaves the download running; any other dismissal, such as the user backing
					// out of the dialog, cancels the task and detaches the dialog from it.
					if (configChanged == false) {
						downloadTask.cancel(true);
						downloadTask.setpDlg(null);
					} else {
						configChanged = false;
					}
					
				}
			  });
	            
			 break;
		 default:
			// Other dialog ids, such as the message and license error dialogs, are built by the
			// base activity.
			result = super.onCreateDialog(id);// this is useful for other dialogs
		 }
		 
		 return result;
	 }
	 
	 @Override
	 protected void onPrepareDialog(int id, Dialog dialog) {
		 switch (id) {
		 	case Constants.DLG_DOWNLOAD_PDF_PROGRESS:
		 		if (downloadTask != null) {
		 			downloadTask.setpDlg((CustomProgressDialog)dialog);	
		 		}
		 }
		 super.onPrepareDialog(id, dialog);
	}
	
	@Override
	protected void onStop() {
		// The dialog is detached from the task before it is dismissed, so a running task stops
		// writing progress to it; the flag keeps the dismissal from cancelling the task itself.
		if (downloadTask != null && downloadTask.isRunning()) {
			configChanged = true;
			downloadTask.setpDlg(null);
			dismissDialog(Constants.DLG_DOWNLOAD_PDF_PROGRESS);		
		}
		super.onStop();
	}	
  

	/**
	 * allow() works directly, while dontAllow() posts its UI work through mHandler so it runs on
	 * the main thread.
	 */
	class PDFMyWebLicenseCheckerCallback implements LicenseCheckerCallback {
		public void allow() {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			// Should allow user access.
			isLicenseValid = true;
			setProgressBarIndeterminateVisibility(false);
		}

		public void dontAllow() {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			mHandler.post(new Runnable() { 
			    public void run() {

			    	// Turns the flag off and refreshes the button, so downloads stay disabled.
			    	isLicenseValid = false;
			    	setGetBtnState();
			    	setProgressBarIndeterminateVisibility(false);
			    	try {
			    		// The window may already be gone when this runs; BadTokenException is
			    		// caught so the missing dialog does not crash the activity.
			    		showDialog(Constants.DLG_LICENSE_ERROR);
			    	} catch (WindowManager.BadTokenException e) {

			    	}
			} });

		}

		public void applicationError(LicenseCheckerCallback.ApplicationErrorCode errorCode) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			// The error code's name is appended to the message so the failure reason is visible in
			// the toast.
			String result = getString(R.string.message_unable_to_check_license) + errorCode.toString();
			Toast.makeText(MainActivity.this, result,
					Toast.LENGTH_LONG).show();
		}
	}
}
