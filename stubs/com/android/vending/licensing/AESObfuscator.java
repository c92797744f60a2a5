/*
 * Stand-in for the store licensing client's obfuscator. The store's licence server can't be had
 * here; this only holds what GameActivity hands it.
 */
package com.android.vending.licensing;

public class AESObfuscator
{
	private final byte[] mSalt;
	private final String mPackageName;
	private final String mDeviceId;

	public AESObfuscator(byte[] salt, String packageName, String deviceId)
	{
		mSalt = salt;
		mPackageName = packageName;
		mDeviceId = deviceId;
	}
}
