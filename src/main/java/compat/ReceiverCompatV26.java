package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public final class ReceiverCompatV26
{
    public static Intent register(Context context, BroadcastReceiver receiver, IntentFilter filter,
                                  String permission, Handler scheduler, int flags)
    {
        return context.registerReceiver(receiver, filter, permission, scheduler, flags);
    }
}
