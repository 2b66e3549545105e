/*
 * Application class that stores itself in a weak static reference, initialises JUCE and creates
 * the billing manager at start-up. Its native methods carry billing results and URIs into native
 * code, and its static methods let callers reach the manager.
 */
package com.obrelor;

import android.app.Application;

import com.rmsl.juce.Java;

import java.lang.ref.WeakReference;

public class WotjaGP extends Application
{
    private static final String TAG = "WotjaAZ";

    static WeakReference<WotjaGP> sInstance;

    /**
     * Reads the static field directly, so onCreate must already have created the manager.
     */
    public static void sQueryProductIAP()
    {
        MyIapManager.sMyIAPManager.queryProducts();
    }

    public static void sPurchaseProduct(String sku)
    {
        MyIapManager.sMyIAPManager.purchaseProduct(sku);
    }

    private MyIapManager sampleIapManager;

    private void setupIAPOnCreate() {
        sampleIapManager = MyIapManager.sGetInstance();
    }

    @Override public void onCreate()
    {
        super.onCreate();

        WotjaGP.sInstance = new WeakReference<WotjaGP>(this);

        Java.initialiseJUCE(this);

        setupIAPOnCreate();
    }

    public native void openURI(String uri);

    public native void notifyIAPProductQueryResult(String json);

    public native void notifyIAPPurchaseResult(String receipt);

    public native void notifyIAPEntitledPurchase(String sku);
}
