/*
 * Immutable pair of a history URL and its RSS flag: both are set once in the constructor, and
 * toString gives the URL text.
 */
package com.velvazo.pdfmywebpro.general;

/**
 * A URL from the history with its RSS flag, as offered by the URL field's autocomplete.
 */
public class HistoryRecord {

	private String m_strUrl;

	private boolean m_bIsRss;

	public HistoryRecord(final String strUrl, final boolean bIsRss) {
		m_strUrl = strUrl;
		m_bIsRss = bIsRss;
	}

	public boolean isRss() {
		return m_bIsRss;
	}

	/**
	 * The URL itself, so the autocomplete list shows it and puts it into the field.
	 */
	@Override
	public String toString() {
		return m_strUrl;
	}
}
