/*
 * Carries one of the error codes declared below from the download code to the UI, where
 * getErrorMessage turns it into a localized message from string resources. It extends Throwable
 * rather than Exception, so a catch of Exception does not catch it.
 */
package com.velvazo.pdfmywebpro.general;

import android.content.Context;

import com.velvazo.pdfmywebpro.R;

public class PdfMyWebException extends Throwable {

	private static final long serialVersionUID = -6312078375124640508L;

	public static final int kErrorCantCreateFile = 100;

	public static final int kErrorCantWriteFile = 101;

	public static final int kErrorHttpError = 102;

	public static final int kErrorNotPdf = 103;
	
	public static final int kErrorNoSDCard = 104;

	private int m_nErrorCode = 0;

	public PdfMyWebException(final int nErrorCode) {
		m_nErrorCode = nErrorCode;
	}

	public int getErrorCode() {
		return m_nErrorCode;
	}

	/**
	 * A code outside the five handled, such as the default 0, gives an empty string.
	 */
	public String getErrorMessage(final Context ctx) {
		String strMessage = "";

		switch (m_nErrorCode) {
		case kErrorCantCreateFile:
			strMessage = ctx
					.getString(R.string.error_msg_cant_create_file);
			break;

		case kErrorCantWriteFile:
			strMessage = ctx
					.getString(R.string.error_msg_cant_write_file);
			break;

		case kErrorHttpError:
			strMessage = ctx
					.getString(R.string.error_msg_cant_download_file);
			break;

		case kErrorNotPdf:
			strMessage = ctx
					.getString(R.string.error_msg_unable_convert_to_PDF);
			break;
			
		case kErrorNoSDCard :
			strMessage = ctx
			.getString(R.string.message_no_place_to_save_pdf);
			break;
		}

		return strMessage;
	}

}
