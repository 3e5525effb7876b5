package com.velvazo.pdfmywebpro.general;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	/**
	 * Hides ProgressDialog's private mProgressNumber view through reflection. Any failure, such as
	 * the field being absent on a platform, is ignored and the number stays visible.
	 */
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		try {
			Field field_mProgressNumber = Class.forName("android.app.ProgressDialog")
					.getDeclaredField("mProgressNumber");
			field_mProgressNumber.setAccessible(true);
			Object progressNumber = field_mProgressNumber.get(this);
			Method setVisibility = Class.forName("android.view.View").getMethod("setVisibility", int.class);
			setVisibility.invoke(progressNumber, View.GONE);
		} catch (Throwable e) {
			// do nothing
		}
	}
}
