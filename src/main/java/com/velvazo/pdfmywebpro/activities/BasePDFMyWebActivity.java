/*
 * Base activity that keeps one message string across activity re-creation and builds two managed
 * dialogs by id: a plain message dialog and a license error dialog. The message dialog reads
 * dlgInfoMessage when it is built, so the field must be set before DLG_MESSAGE is shown. The
 * string goes into the saved-state bundle and comes back in onCreate, so a dialog rebuilt after a
 * rotation shows the same text. Closing the message dialog removes it and clears the field.
 */
package com.velvazo.pdfmywebpro.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velvazo.pdfmywebpro.R;
import com.velvazo.pdfmywebpro.general.Constants;

public class BasePDFMyWebActivity extends Activity {

	private static final String BUNDLE_DLG_INFO_MESSAGE = "dlg_msg";
	public String dlgInfoMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no saved bundle the field keeps whatever it had, which is null on a fresh start.
		if(savedInstanceState!=null)
			dlgInfoMessage = savedInstanceState.getString(BUNDLE_DLG_INFO_MESSAGE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null message is not stored, so a restore leaves the field null.
		if(dlgInfoMessage!=null)
			outState.putString(BUNDLE_DLG_INFO_MESSAGE, dlgInfoMessage);
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        case Constants.DLG_MESSAGE:
        	dialog = createMessageDialog(this);
            break;
        case Constants.DLG_LICENSE_ERROR:
        	dialog = createLicenseErrorDialog(this);
        	break;
        // Ids other than the two handled here go to the superclass.
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
    
    private Dialog createLicenseErrorDialog(Activity activity) {
        return new AlertDialog.Builder(this)
        	.setTitle(R.string.unlicensed_dialog_title)
            .setMessage(R.string.unlicensed_dialog_body)
            .setPositiveButton(R.string.btn_buy, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// Opens the store page for this app's own package name through a view intent.
                	Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/details?id=" + getPackageName()));               
                	startActivity(marketIntent);
                }
            })
            .setNegativeButton(R.string.btn_exit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	BasePDFMyWebActivity.this.finish();
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                // Cancelling also finishes the activity, so the user can only leave this dialog by
                // buying or by exiting.
                public void onCancel(DialogInterface dialog) {
                	BasePDFMyWebActivity.this.finish();
                }
            })
            .create();
    }
    
    private Dialog createMessageDialog(Activity activity)
    {
    	return new AlertDialog.Builder(activity)
    			.setMessage(dlgInfoMessage)
    			.setNeutralButton(R.string.dlg_btn_ok, new DialogInterface.OnClickListener() {				
    				public void onClick(DialogInterface dialog, int which) {
    					// Removing the dialog makes the next show of DLG_MESSAGE call
    					// onCreateDialog again, so it picks up a new message. Clearing the field
    					// keeps onSaveInstanceState from saving a message that was already
    					// dismissed.
    					removeDialog(Constants.DLG_MESSAGE);
    					dlgInfoMessage = null;
    				}
    			})
    			.setOnCancelListener(new DialogInterface.OnCancelListener() {
    				// The back key discards the dialog just like the button does.
    				public void onCancel(DialogInterface dialog) {
    					removeDialog(Constants.DLG_MESSAGE);
    					dlgInfoMessage = null;
    				}
    			})
    			.create();    	
    }
}
