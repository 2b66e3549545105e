package com.obrelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.List;

import nativeside.NativeSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UriTest
{
    @Test
    public void broadcastUriReachesNativeSideUntilActivityIsDestroyed()
    {
        ActivityController<MyCustomActivity> controller = Robolectric.buildActivity(MyCustomActivity.class).setup();
        NativeSide.calls.clear();
        Intent intent = new Intent("com.obrelor.WOTJA_URI_RECEIVER").putExtra("mix", "ambient");

        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(List.of("openURI", intent.toUri(Intent.URI_INTENT_SCHEME))), NativeSide.calls);
    }

    @Test
    public void newIntentHandsOnItsDataUriOnly()
    {
        ActivityController<MyCustomActivity> controller = Robolectric.buildActivity(MyCustomActivity.class).setup();
        NativeSide.calls.clear();

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wotja://open?mix=1")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW));

        assertEquals(List.of(List.of("openURI", "wotja://open?mix=1")), NativeSide.calls);
    }
}
