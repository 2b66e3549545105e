// Stand-in for Google Play Billing (not served by any registry here): the members MyIapManager calls.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase
{
    private final List<String> products;
    final String productType;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(List<String> products, String productType, String purchaseToken)
    {
        this.products = products;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts()
    {
        return products;
    }

    public String getPurchaseToken()
    {
        return purchaseToken;
    }

    /** The store completes each purchase at once: none is pending. */
    public int getPurchaseState()
    {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged()
    {
        return acknowledged;
    }

    public @interface PurchaseState
    {
        int PURCHASED = 1;
    }
}
