/*
 * Stand-in for the store's licensing library: the policy that would cache the licence server's
 * answers. The stand-in server always refuses, so there is nothing to keep.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

	/**
	 * Both arguments are ignored and nothing is stored, unlike the library policy.
	 */
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
