/*
 * On creation, records itself in a static weak reference and registers a broadcast receiver for
 * the "com.obrelor.WOTJA_URI_RECEIVER" action, choosing the registration call by SDK level. It
 * unregisters the receiver on destroy. When relaunched with an intent that carries data, it passes
 * the URI string to the live WotjaGP instance, if there is one.
 */
package com.obrelor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import compat.ReceiverCompatV26;
import compat.ReceiverCompatV33;

public class MyCustomActivity extends Activity {
	WotjaURIBroadcastReceiver br = null;

	/**
	 * A weak reference, so the static field does not keep a destroyed activity alive.
	 */
	static WeakReference<MyCustomActivity>sInstance;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		sInstance = new WeakReference<MyCustomActivity>(this);

		if (br == null)
		{
			br = new WotjaURIBroadcastReceiver();

			final IntentFilter filter = new IntentFilter("com.obrelor.WOTJA_URI_RECEIVER");

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			{
				ReceiverCompatV33.register(this, br, filter, null, null, Context.RECEIVER_EXPORTED);
			}
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				ReceiverCompatV26.register(this, br, filter, null, null, Context.RECEIVER_EXPORTED);
			}
			else
			{
				registerReceiver(br, filter,  null, null);

			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(br);
	}




	@Override
	public void onNewIntent(Intent intent) {

		String strURI = intent.getDataString();

		super.onNewIntent(intent);

		setIntent(intent);

		if (strURI != null)
		{
			WotjaGP wotjaInstance = WotjaGP.sInstance.get();

			// The WotjaGP activity may already be gone; in that case the URI is dropped.
			if (wotjaInstance != null)
			{
				wotjaInstance.openURI(strURI);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
