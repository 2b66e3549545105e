/*
 * Turns each received intent into a URI string and passes it to the application's native openURI;
 * it is dropped when the application reference is gone.
 */
package com.obrelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WotjaURIBroadcastReceiver extends BroadcastReceiver
{
    private static final String TAG = "WOTJA_URI_RECEIVER";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String uri = intent.toUri(Intent.URI_INTENT_SCHEME);

        if (uri != null) {
            WotjaGP app = WotjaGP.sInstance.get();
            if (app != null)
                app.openURI(uri);

        }
    }
}
