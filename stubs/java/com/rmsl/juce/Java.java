// Stand-in for JUCE's Java entry point. On a device it loads the app's native (C++) side;
// that side is not in this repository, so here it only says so.
package com.rmsl.juce;

import android.content.Context;

public final class Java
{
    public static void initialiseJUCE(Context context)
    {
        System.out.println("JUCE stand-in: initialiseJUCE(" + context.getPackageName() + "), no native side loaded");
    }
}
