// Stand-in for Google Play Billing (not served by any registry here): the members MyIapManager calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A store kept in memory that answers at once from its own state: a catalogue that callers fill (nothing
 * is built in), the purchases the user owns and every purchase made. It answers unpaid: a billing flow
 * ends as cancelled by the user, unless a test's own call to setPays(true) lets it pay.
 */
public final class BillingClient
{
    public static final List<ProductDetails> catalogue = new ArrayList<>();
    public static final List<Purchase> owned = new ArrayList<>();
    public static final List<Purchase> made = new ArrayList<>();
    private static boolean pays = false;

    private final PurchasesUpdatedListener listener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener)
    {
        this.listener = listener;
    }

    public static void setPays(boolean pays)
    {
        BillingClient.pays = pays;
    }

    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener)
    {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection()
    {
        ready = false;
    }

    public boolean isReady()
    {
        return ready;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        if (!pays) {
            BillingResult cancelled = new BillingResult(BillingResponseCode.USER_CANCELED);
            listener.onPurchasesUpdated(cancelled, null);
            return cancelled;
        }

        List<Purchase> purchases = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
            Purchase purchase = new Purchase(List.of(p.productDetails.getProductId()),
                    p.productDetails.productType, UUID.randomUUID().toString());
            purchases.add(purchase);
        }
        owned.addAll(purchases);
        made.addAll(purchases);

        BillingResult result = new BillingResult(BillingResponseCode.OK);
        listener.onPurchasesUpdated(result, purchases);
        return result;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener)
    {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails details : catalogue) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                if (details.getProductId().equals(product.productId) && details.productType.equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener)
    {
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), ofType(owned, params.productType));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener)
    {
        List<PurchaseHistoryRecord> history = new ArrayList<>();
        for (Purchase purchase : ofType(made, params.productType)) {
            history.add(new PurchaseHistoryRecord(purchase));
        }
        listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), history);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener)
    {
        Purchase purchase = ownedWithToken(params.purchaseToken);
        owned.remove(purchase);
        listener.onConsumeResponse(resultFor(purchase), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener)
    {
        Purchase purchase = ownedWithToken(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        listener.onAcknowledgePurchaseResponse(resultFor(purchase));
    }

    private static List<Purchase> ofType(List<Purchase> purchases, String productType)
    {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.productType.equals(productType)) {
                found.add(purchase);
            }
        }
        return found;
    }

    private static Purchase ownedWithToken(String purchaseToken)
    {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult resultFor(Purchase ownedPurchase)
    {
        return new BillingResult(ownedPurchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
    }

    public static final class Builder
    {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases()
        {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            this.listener = listener;
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode
    {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType
    {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
