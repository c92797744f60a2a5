/*
 * Stand-in for the store licensing client's policy. The store's licence server can't be had here;
 * this only holds what GameActivity hands it.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy
{
	private final Context mContext;
	private final AESObfuscator mObfuscator;

	/**
	 * Unlike the real policy, caches no licence state.
	 */
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator)
	{
		mContext = context;
		mObfuscator = obfuscator;
	}
}
