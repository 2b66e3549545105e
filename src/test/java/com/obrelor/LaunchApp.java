package com.obrelor;

import nativeside.NativeSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app under Robolectric as Android would; run by the README's start command, not by mvn test. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp
{
    @Test
    public void start()
    {
        Robolectric.buildActivity(MyCustomActivity.class).setup();
        System.out.println("MyCustomActivity started; the native side received " + NativeSide.calls);
    }
}
