/*
 * Shows the help screen: help text is loaded once from a raw HTML resource, and on every start the
 * activity checks whether any installed app can view PDFs. When none can, a warning and link
 * labels are made visible; when one can, they are hidden. The flag m_bIsForMotodev switches to a
 * branch that shows only a plain warning string.
 */
package com.velvazo.pdfmywebpro.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.velvazo.pdfmywebpro.R;
import com.velvazo.pdfmywebpro.general.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The Activity class for Help.
 */
public class HelpActivity extends BasePDFMyWebActivity {
	private TextView m_tvLongHelp = null;
	private TextView m_tvWarningText = null;
	private TextView m_tvAdobePDF = null;
	private TextView m_tvOtherPDF = null;
	/**
	 * Set by checkPDFIntent on each onStart, so it reflects apps installed since the screen was
	 * last shown.
	 */
	private boolean m_bIsExistPDFIntent = false;
	private boolean m_bIsForMotodev = false;
	private final String ADOBE_PDF_LINK = "market://search?q=com.adobe.reader";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpactivity);
		m_tvLongHelp = (TextView) findViewById(R.id.label_long_help);
		m_tvWarningText = (TextView) findViewById(R.id.label_warning);
		m_tvAdobePDF = (TextView) findViewById(R.id.label_adobe_ref);
		m_tvOtherPDF = (TextView) findViewById(R.id.label_other_ref);
		m_tvLongHelp.setText(Html.fromHtml(readRawResourse(R.raw.help_text)));

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Must run before the branches below, which read m_bIsExistPDFIntent.
		checkPDFIntent();
		if (!m_bIsForMotodev) {
			if (!m_bIsExistPDFIntent) {
				m_tvWarningText.setText(Html
						.fromHtml(getString(R.string.help_attention_text)));
				m_tvOtherPDF.setText(Html.fromHtml(readRawResourse(R.raw.all_links)));
				m_tvWarningText.setVisibility(View.VISIBLE);
				m_tvOtherPDF.setVisibility(View.VISIBLE);
				// Without LinkMovementMethod the anchors in the links text render but cannot be
				// clicked.
				m_tvOtherPDF.setMovementMethod(LinkMovementMethod.getInstance());
				// On API levels below 7 this label keeps whatever visibility the layout gives it.
				if (isApi7AndHigher()) {
					m_tvAdobePDF
							.setText(Html.fromHtml(readRawResourse(R.raw.adobe_link)));
					m_tvAdobePDF.setOnClickListener(onClickAdobePDF);
					m_tvAdobePDF.setVisibility(View.VISIBLE);
				}
			} else {
				m_tvWarningText.setVisibility(View.GONE);
				m_tvAdobePDF.setVisibility(View.GONE);
				m_tvOtherPDF.setVisibility(View.GONE);
			}
		} else {
			m_tvAdobePDF.setVisibility(View.GONE);
			m_tvOtherPDF.setVisibility(View.GONE);
			if (!m_bIsExistPDFIntent) {
				m_tvWarningText.setVisibility(View.VISIBLE);
				m_tvWarningText.setText(R.string.help_moto_attention_text);
			} else {
				m_tvWarningText.setVisibility(View.GONE);
			}
		}
	}

	private boolean isApi7AndHigher() {
		// Build.VERSION.SDK holds the API level as a string, so "7" parses to 7 and passes.
		return Integer.parseInt(Build.VERSION.SDK) >= 7;
	}

	private void checkPDFIntent() {
		// Stays empty when MimeTypeMap knows no type for the extension, and the intent is then
		// resolved with that empty type.
		String strPdfMime = "";
		String strPdf = Constants.PDF;
		MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
		if (mimeMap.hasExtension(strPdf)) {
			strPdfMime = mimeMap.getMimeTypeFromExtension(strPdf);
		}
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType(strPdfMime);
		ComponentName name = intent.resolveActivity(getPackageManager());
		if (name != null) {
			m_bIsExistPDFIntent = true;
		} else {
			m_bIsExistPDFIntent = false;
		}
	}

	/**
	 * Opens the store search URI in ADOBE_PDF_LINK; if nothing handles it, an error text is stored
	 * in dlgInfoMessage and shown through the shared DLG_MESSAGE dialog.
	 */
	private View.OnClickListener onClickAdobePDF = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ADOBE_PDF_LINK));
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				dlgInfoMessage = getString(R.string.dlg_error_no_market);
				showDialog(Constants.DLG_MESSAGE);
			}
		}
	};

	/**
	 * Appends '\n' after every line, including the last; if reading fails, the text read so far is
	 * returned, possibly empty.
	 */
	private String readRawResourse(int nRawID) {
		StringBuilder strResult = new StringBuilder();
		InputStream is = getResources().openRawResource(nRawID);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String readed;
		try {
			while ((readed = reader.readLine()) != null) {
				strResult.append(readed).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResult.toString();
	}
}
