/*
 * Stand-in for the store's licensing library: the obfuscator that would protect the policy's
 * cached answers. The stand-in policy keeps none.
 */
package com.android.vending.licensing;

public class AESObfuscator {

	/**
	 * Ignores all three arguments; the library derives its AES key from them.
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
