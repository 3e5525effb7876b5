/*
 * Takes a snapshot of the PDF conversion settings from the default SharedPreferences when
 * constructed, with keys read from string resources; later changes to the settings need a new
 * instance.
 */
package com.velvazo.pdfmywebpro.general;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velvazo.pdfmywebpro.R;

public class PreferencesInfo {

	private String m_strOrientation;
	
	private boolean m_bIsOpenFile;

	private boolean m_bIsLowquality;
	
	private boolean m_bIsGrayscale;
	
	private boolean m_bIsOptimized;
	
	private boolean m_bIsNoBackground;
	
    public PreferencesInfo(final Context cntx) {
    	
    	final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(cntx);
    	
    	// Orientation has no default, so it stays null until the setting has been saved once.
    	m_strOrientation = pref.getString(cntx.getString(R.string.bundlekey_orientation), null);        	
        // Opening the file after download defaults to on; the quality and layout flags default to
        // off.
        m_bIsOpenFile = pref.getBoolean(cntx.getString(R.string.bundlekey_is_open_file), true);
        m_bIsLowquality = pref.getBoolean(cntx.getString(R.string.bundlekey_low_quality), false);
        m_bIsGrayscale = pref.getBoolean(cntx.getString(R.string.bundlekey_grayscale), false);
        // Read under R.string.bundlekey_print, and sent by HttpTransfer as the -b flag.
        m_bIsOptimized = pref.getBoolean(cntx.getString(R.string.bundlekey_print), false);
        m_bIsNoBackground = pref.getBoolean(cntx.getString(R.string.bundlekey_no_background), false);
    }
    
	public String getOrientation() {
		return m_strOrientation;
	}

	public boolean isOpenFile() {
		return m_bIsOpenFile;
	}

	public boolean isLowquality() {
		return m_bIsLowquality;
	}

	public boolean isGrayscale() {
		return m_bIsGrayscale;
	}

	public boolean isOptimized() {
		return m_bIsOptimized;
	}

	public boolean isNoBackground() {
		return m_bIsNoBackground;
	}
}
