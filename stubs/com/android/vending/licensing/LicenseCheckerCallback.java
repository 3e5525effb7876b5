/*
 * Stand-in for the store's licensing library (no served package has this API): the callback
 * that LicenseChecker answers.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

	/** Reasons the check could not be made; the stand-in never reports one. */
	public enum ApplicationErrorCode {
	}

	public void allow();

	public void dontAllow();

	/**
	 * Only null can be passed here, while the library's enum has constants.
	 */
	public void applicationError(ApplicationErrorCode errorCode);
}
