/*
 * Static helpers shared by activities: opening a saved PDF in an external viewer and checking or
 * reporting whether external storage is mounted.
 */
package com.velvazo.pdfmywebpro.general;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.velvazo.pdfmywebpro.R;
import com.velvazo.pdfmywebpro.activities.BasePDFMyWebActivity;

import java.io.File;

public class CommonActions {
	/**
	 * Any failure, including no app for the PDF type, is caught and shown as the DLG_MESSAGE
	 * dialog with the file path formatted into the message.
	 */
	public static void openPDF(final BasePDFMyWebActivity activity, final String pathFile) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			File file = new File(pathFile);
			intent.setDataAndType(Uri.fromFile(file), getPdfMime());
			activity.startActivity(intent);
		} catch (Throwable e) {
			activity.dlgInfoMessage = String.format(activity.getString(R.string.dlg_no_handler_for_pdf), pathFile);
			activity.showDialog(Constants.DLG_MESSAGE);
		}

	}

	/**
	 * Returns an empty string when MimeTypeMap has no entry for the pdf extension.
	 */
	private static String getPdfMime() {
		String strPdfMime = "";
		String strPdf = Constants.PDF;
		MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
		if (mimeMap.hasExtension(strPdf))
			strPdfMime = mimeMap.getMimeTypeFromExtension(strPdf);
		return strPdfMime;
	}

	public static boolean isSDCardPresent() {
		// Only the fully mounted state counts; read-only or unmounted storage gives false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static void showNoSDCardToastIfSo(Activity activity) {
		if (!isSDCardPresent()) {
			Toast.makeText(activity.getApplicationContext(), R.string.message_no_sdcard, Toast.LENGTH_LONG).show();
		}
	}
}
