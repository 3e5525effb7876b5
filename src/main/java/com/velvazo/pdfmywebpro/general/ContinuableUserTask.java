/*
 * Downloads a page or feed as a PDF on a background thread while a progress dialog owned by the
 * activity shows progress. The activity hands over the dialog through setpDlg before execution and
 * can swap itself in through setActivity. HttpTransfer reports connection and byte counts through
 * the UpdateProgress callbacks, which are mapped onto a 0 to 10000 scale. Errors are returned as
 * the task result rather than thrown, and onPostExecute shows them, or else opens or announces the
 * saved file.
 */
package com.velvazo.pdfmywebpro.general;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.velvazo.pdfmywebpro.R;
import com.velvazo.pdfmywebpro.activities.BasePDFMyWebActivity;

/*
 *  Download PDF and saving it to Explorer task
 */

public class ContinuableUserTask<A extends BasePDFMyWebActivity> extends AsyncTask<Object, Double, PdfMyWebException>
		implements HttpTransfer.UpdateProgress {
	private CustomProgressDialog pDlg;
	private A activity;
	private EndTaskListener endTaskListener;
	private int totalProgressValue;
	private long totalBytes;
	private String pathToFile;
	private boolean isOpen;
	private String fileName;
	private boolean isOverwrite;
	private boolean isRunning;

	/**
	 * addUrlToHistory and addFileToFM are called from doInBackground on the worker thread;
	 * updateAutoComplete from onPostExecute on the UI thread.
	 */
	public interface EndTaskListener {
		void addUrlToHistory(String url, boolean isRss);

		void addFileToFM(String url, String pathToFile);

		void updateAutoComplete();
	}

	public ContinuableUserTask(final A activity, String fileName, boolean bIsOverwrite, final EndTaskListener endTaskListener) {
		this.activity = activity;
		this.fileName = fileName;
		this.isOverwrite = bIsOverwrite;
		this.endTaskListener = endTaskListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		isRunning = true;
		totalProgressValue = 10000;
		// pDlg must already be set through setpDlg, or these calls fail.
		pDlg.setProgress(0);
		pDlg.setSecondaryProgress(0);
		publishProgress(0.0d);
	}

	@Override
	protected PdfMyWebException doInBackground(Object... params) {

		try {
			if (!CommonActions.isSDCardPresent()) {
				// no SD card
				throw new PdfMyWebException(PdfMyWebException.kErrorNoSDCard);
			}
			PreferencesInfo pref = new PreferencesInfo(activity);
			// params holds the URL first and a Boolean RSS flag second.
			String url = params[0].toString();
			Boolean isRss = (Boolean) params[1];
			isOpen = pref.isOpenFile();
			HttpTransfer htr = new HttpTransfer(activity, this);
			pathToFile = htr.getPdfFile(((isRss) ? Constants.RSS_CONVERTER_PREFIX + url : url), fileName,
                    pref, isOverwrite);
			// Reached only when getPdfFile returned without throwing, so history and file entries
			// are added only for saved files.
			endTaskListener.addUrlToHistory(url, isRss);
			endTaskListener.addFileToFM(url, pathToFile);
		} catch (PdfMyWebException e) {
			return e;
		}
		return null;

	}

	@Override
	protected void onProgressUpdate(Double... values) {
		super.onProgressUpdate(values);
		if (pDlg != null) {
			pDlg.setProgress(values[0].intValue());
		}
	}

	@Override
	protected void onPostExecute(PdfMyWebException result) {
		super.onPostExecute(result);
		isRunning = false;
		activity.dismissDialog(Constants.DLG_DOWNLOAD_PDF_PROGRESS);
		// Clearing pDlg makes any later progress update skip the dialog.
		pDlg = null;
		if (result != null) {
			activity.dlgInfoMessage = result.getErrorMessage(activity.getApplicationContext());
			// A BadTokenException, thrown when the activity's window is no longer valid, is
			// ignored.
			try {
				activity.showDialog(Constants.DLG_MESSAGE);
			} catch (WindowManager.BadTokenException e) {
				// do nothing
			}
		} else {
			if (isOpen) {
				CommonActions.openPDF(activity, pathToFile);
			} else {
				// isOpen comes from preferences read in doInBackground.
				new Handler().post(new Runnable() {
					public void run() {
						Toast.makeText(activity, String.format(activity.getString(R.string.toast_file_saved), pathToFile),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			endTaskListener.updateAutoComplete();
		}

	}

	@Override
	public void setTotalBytes(long bytes) {
		this.totalBytes = bytes;
	}

	@Override
	public void showConnectionOk() {
		publishProgress(totalProgressValue * 0.1);
	}

	@Override
	public void updateProgressBytes(long bytes) {
		// Connection counts as 10% and bytes as the other 90%: with totalBytes 2000 and bytes 500,
		// 1000 + (int)(9000 * 500 / 2000) = 1000 + 2250 = 3250. setTotalBytes has to be called
		// first.
		publishProgress(totalProgressValue * 0.1 + (int) (totalProgressValue * 0.9 * bytes / totalBytes));
	}

	public void setActivity(A act) {
		this.activity = act;
	}

	public void setpDlg(CustomProgressDialog dlg) {
		this.pDlg = dlg;
	}

	public CustomProgressDialog getpDlg() {
		return pDlg;
	}

	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Requires pDlg to be set.
	 */
	public void publishProgressZero() {
		pDlg.setProgress(0);
		pDlg.setSecondaryProgress(0);
		publishProgress(0.0d);
	}
}
