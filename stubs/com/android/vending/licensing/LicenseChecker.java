/*
 * Stand-in for the store licensing client. The store's licence server can't be had here, so this
 * stand-in always refuses: checkAccess answers the callback's pleb() later, on the main thread,
 * as the real asynchronous check would.
 */
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker
{
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ServerManagedPolicy mPolicy;
	private final String mPublicKey;

	/**
	 * Accepts any publicKey; the real client throws on a malformed key.
	 */
	public LicenseChecker(Context context, ServerManagedPolicy policy, String publicKey)
	{
		mPolicy = policy;
		mPublicKey = publicKey;
	}

	public void checkAccess(final AreYouARobber callback)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				callback.pleb();
			}
		});
	}

	public void onDestroy()
	{
		mHandler.removeCallbacksAndMessages(null);
	}
}
