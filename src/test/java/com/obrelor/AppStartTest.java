package com.obrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import nativeside.NativeSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppStartTest
{
    @Test
    public void appStartsWithReceiverAndProductQuery()
    {
        // The IAP manager outlives one test's application: start this one as a fresh app would.
        MyIapManager.sMyIAPManager = null;
        NativeSide.calls.clear();

        WotjaGP app = (WotjaGP) RuntimeEnvironment.getApplication();
        MyCustomActivity activity = Robolectric.buildActivity(MyCustomActivity.class).setup().get();

        List<ShadowApplication.Wrapper> receivers = shadowOf(app).getRegisteredReceivers();
        assertTrue(receivers.stream().anyMatch(w -> w.broadcastReceiver == activity.br
                && w.intentFilter.hasAction("com.obrelor.WOTJA_URI_RECEIVER")));
        assertEquals(List.of("notifyIAPProductQueryResult", "{\"notifyIAPProductQueryResult\":[]}"),
                NativeSide.calls.get(0));
    }
}
