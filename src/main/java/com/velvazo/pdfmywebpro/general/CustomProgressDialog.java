/*
 * A ProgressDialog that hides its built-in progress number view.
 */
package com.velvazo.pdfmywebpro.general;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Field;

public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		// After super.onCreate builds the views, reflection hides the private mProgressNumber
		// view; any failure is ignored and the number stays visible.
		try {
			Field field_mProgressNumber = ProgressDialog.class.getDeclaredField("mProgressNumber");
			field_mProgressNumber.setAccessible(true);
			((View) field_mProgressNumber.get(this)).setVisibility(View.GONE);
		} catch (Throwable e) {
			// do nothing
		}
	}
}
