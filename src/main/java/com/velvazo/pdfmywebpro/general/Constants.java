/*
 * Shared bundle keys, file extensions, preference name and dialog ids used across the app's
 * activities and tasks.
 */
package com.velvazo.pdfmywebpro.general;

import java.text.DateFormat;

/**
 * The common constants are used in PDF-My-Web project
 */
public class Constants {
	/**
	 * Prepended to a feed URL in ContinuableUserTask when the download is flagged as RSS, so the
	 * feed URL becomes the value of its link query parameter.
	 */
	public static final String RSS_CONVERTER_PREFIX = "http://rss-service.example/rss2pdf/?link=";
	public final static String HTTP_PREFIX = "http://";
	public final static String DOT_PDF = ".pdf";
	public final static String PDF = "pdf";
	public static final String APP_PREF_NAME = "pdfmyweb_pref";
	public static final String BUNDLE_URL = "url";
	public static final String BUNDLE_IS_RSS = "is_rss";
	public static final String BUNDLE_PAGE_INDEX = "page_index";
	public static final String BUNDLE_FILENAME = "filename";
	public static final String BUNDLE_IS_FIRST_TIME = "is_first";
	public static final String BUNDLE_IS_DEFAULT = "is_default";
	/**
	 * Holds the same key string as BUNDLE_IS_DEFAULT, so both constants address one bundle entry.
	 */
	public static final String BUNDLE_IS_USED_DEFAULT = "is_default";
	public static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance();
	public static final String BUNDLE_IS_OVERWRITE = "is_overwrite";
	/**
	 * Ids for the activity's managed dialogs, as used with showDialog and dismissDialog.
	 */
	public static final int DLG_MESSAGE = 10001;
	public static final int DLG_LICENSE_ERROR = 10002;
	public static final int DLG_DOWNLOAD_PDF_PROGRESS = 194874;
}
