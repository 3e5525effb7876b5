/*
 * Stand-in for the store's licensing library and its licence server: the server can't be had
 * here, so every check is refused.
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	/** Always answers dontAllow(): nothing makes the stand-in allow. */
	public void checkAccess(LicenseCheckerCallback callback) {
		// Calls back at once; the library waits for the licensing service.
		callback.dontAllow();
	}
}
