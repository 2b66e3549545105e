// Stand-in for Google Play Billing (not served by any registry here): the members MyIapManager calls.
package com.android.billingclient.api;

import java.util.List;

/** A purchase the user made, whether or not it is still owned. */
public final class PurchaseHistoryRecord
{
    final Purchase purchase;

    PurchaseHistoryRecord(Purchase purchase)
    {
        this.purchase = purchase;
    }

    public List<String> getProducts()
    {
        return purchase.getProducts();
    }
}
