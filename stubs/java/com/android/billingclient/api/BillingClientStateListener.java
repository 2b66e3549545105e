// Stand-in for Google Play Billing (not served by any registry here): the members MyIapManager calls.
package com.android.billingclient.api;

public interface BillingClientStateListener
{
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
