/*
 * Wraps the Play Billing client in one shared instance that queries product details and owned
 * purchases, starts purchase flows, and consumes or acknowledges purchases. Each outcome is
 * reported to the application object as a JSON string through its native notify methods.
 * Construction opens the connection; when setup finishes, details for every MySku product and
 * purchases of both in-app and subscription types are queried. Every billing call is wrapped in a
 * Runnable that runs at once when the client is ready, or after a fresh connection succeeds.
 * Details fetched here are cached in mProductDetails, which purchaseProduct needs before it can
 * launch a flow.
 */
package com.obrelor;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIapManager implements PurchasesUpdatedListener, BillingClientStateListener
{
    /**
     * Shared instance created by sGetInstance; WotjaGP reads this field directly, so its static
     * calls need sGetInstance to have run first, which WotjaGP.onCreate does.
     */
    static MyIapManager sMyIAPManager;
    /**
     * Returns the stored instance if there is one; otherwise it builds one, which also starts a
     * billing connection, and stores it.
     */
    public static MyIapManager sGetInstance()
    {
        if (sMyIAPManager != null) return sMyIAPManager;

        return sMyIAPManager = new MyIapManager();
    }

    //----------------------------------------------------------------------------------------------
    private long host = 0;

    /**
     * Product details from the last finished details query, replaced whole by
     * productDetailsQueryCallback; null until then, and purchaseProduct does nothing while it is
     * null.
     */
    List<ProductDetails> mProductDetails = null;

    //----------------------------------------------------------------------------------------------
    private final BillingClient billingClient;

    //----------------------------------------------------------------------------------------------
    // Billing callback implementations

    public MyIapManager()
    {
        // Initialise the Play Billing Client.
        this.billingClient = BillingClient.newBuilder(WotjaGP.sInstance.get().getApplicationContext())
                        .enablePendingPurchases()
                        .setListener(this).build();

        // This object is the listener, so onBillingSetupFinished runs when setup ends; the builder
        // above reads WotjaGP.sInstance, so construction must follow WotjaGP.onCreate setting it.
        this.billingClient.startConnection(this);
    }

    /** implements BillingClientStateListener.onBillingSetupFinished */
    @Override public void onBillingSetupFinished(BillingResult billingResult)
    {
        // We need to prepare the prices.
        queryProducts();
        // Runs whatever the setup result code was; both queries go through
        // executeOnBillingClientConnection, which reconnects if the client is not ready.
        queryPurchases();
    }

    /** implements BillingClientStateListener.onBillingServiceDisconnected */
    @Override public void onBillingServiceDisconnected()
    {
    }

    public void endConnection()
    {
        this.billingClient.endConnection();
    }

    /** implements PurchasesUpdatedListener.onPurchasesUpdated */
    @Override public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        int responseCode = billingResult.getResponseCode();

        // A null list means the update carried no purchases, for example a cancelled flow;
        // purchaseCompletedCallback then only logs, so nothing reaches the application.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase, responseCode);
            }
        }
        else {
            purchaseCompletedCallback(this.host, null, responseCode);
        }
    }

    /**
     * Consumes each product when there is a token, reports the purchase to the application, then
     * acknowledges it when the result was OK, the state is PURCHASED and it is not yet
     * acknowledged. The consume and acknowledge calls are each queued through
     * executeOnBillingClientConnection, so this method does not fix their order at the service.
     */
    private void handlePurchase(Purchase purchase, int responseCode)
    {
        if (purchase == null) {
            Log.e("WotjaGP", "purchase is null!");
            return;
        }

        // Only consume purchases that have a purchase token.
        String purchaseToken = purchase.getPurchaseToken();

        // A null or empty token skips consumption, but the purchase is still reported below.
        if (purchaseToken != null && !purchaseToken.isEmpty()) {
            // One consumePurchase call per product ID; consumePurchase decides for each ID whether
            // to consume it or only report the entitlement.
            for (String product : purchase.getProducts()) {
                consumePurchase(product, purchaseToken);
            }
        }

        purchaseCompletedCallback(this.host, purchase, responseCode);

        if (responseCode == BillingResponseCode.OK &&
                purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                !purchase.isAcknowledged()) {
            executeOnBillingClientConnection(new Runnable()
            {
                @Override public void run() {
                    final AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // The response is not examined, so a failed acknowledgement is neither logged
                    // nor retried here.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener()
                    {
                        @Override public void onAcknowledgePurchaseResponse(BillingResult billingResult) {}
                    });
                }
            });
        }
    }

    /**
     * Caches the combined list and turns each entry into an object with sku, title, description
     * and price. The objects go in an array under notifyIAPProductQueryResult, and the JSON text
     * is passed to the application before purchases are queried again. For one product the text
     * has the shape
     * {"notifyIAPProductQueryResult":[{"sku":..,"title":..,"description":..,"price":..}]}, and an
     * empty list gives an empty array.
     */
    private void productDetailsQueryCallback(long host, List<ProductDetails> productDetailsList)
    {
        this.mProductDetails = productDetailsList;

        JSONObject json = new JSONObject();
        try {
            JSONArray entitlementsToProducts = new JSONArray();

            for (ProductDetails pd: productDetailsList) {
                JSONObject product = new JSONObject();
                // The price is the formatted price string of the product's one-time offer.
                ProductDetails.OneTimePurchaseOfferDetails offer = pd.getOneTimePurchaseOfferDetails();

                product.put("sku", pd.getProductId());
                product.put("title", pd.getTitle());
                product.put("description", pd.getDescription());
                product.put("price", offer.getFormattedPrice());
                entitlementsToProducts.put(product);
            }

            json.put("notifyIAPProductQueryResult", entitlementsToProducts);

            String result = json.toString();

            WotjaGP app = WotjaGP.sInstance.get();
            // The application is held by a weak reference; a null get drops the notification.
            if (app != null) {
                app.notifyIAPProductQueryResult(result);
            }

            // Querying purchases here makes entitlement notifications follow the product list.
            queryPurchases();
        }
        catch (JSONException e) {
            Log.e("WotjaGP", "Failed to create JSONObject", e);
            return;
        }
    }

    /**
     * Sends one notifyIAPPurchaseResult object with requestStatus, receipt and sku for each
     * product ID, and only when the state is PURCHASED. A pending purchase sends nothing, a null
     * purchase only logs, and host and responseCode are not read.
     */
    private void purchaseCompletedCallback(long host, Purchase purchase, int responseCode)
    {
        if (purchase == null) {
            Log.e("WotjaGP", "purchase is null!");
            return;
        }

        try {
            for (String product : purchase.getProducts()) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    JSONObject json = new JSONObject();
                    JSONObject entitlementsToProducts = new JSONObject();

                    entitlementsToProducts.put("requestStatus", "SUCCESSFUL");
                    entitlementsToProducts.put("receipt", "");
                    entitlementsToProducts.put("sku", product);

                    json.put("notifyIAPPurchaseResult", entitlementsToProducts);

                    String result = json.toString();

                    WotjaGP app = WotjaGP.sInstance.get();
                    if (app != null) {
                        app.notifyIAPPurchaseResult(result);
                    }
                }
            }
        }
        catch (JSONException e) {
            Log.e("WotjaGP", "Failed to create JSONObject", e);
            return;
        }
    }

    /**
     * Reports one product under notifyIAPEntitledPurchase whatever code the consume returned,
     * because responseCode is not read.
     */
    private void purchaseConsumedCallback(long host, String product, int responseCode)
    {
        try {
            JSONObject json = new JSONObject();
            JSONObject entitlementsToProducts = new JSONObject();

            entitlementsToProducts.put("sku", product);
            entitlementsToProducts.put("requestStatus", "SUCCESSFUL");
            entitlementsToProducts.put("receipt", "");
            entitlementsToProducts.put("sku", product);

            json.put("notifyIAPEntitledPurchase", entitlementsToProducts);

            WotjaGP app = WotjaGP.sInstance.get();
            if (app != null) {
                app.notifyIAPEntitledPurchase(json.toString());
            }
        }
        catch (JSONException e) {
            Log.e("WotjaGP", "Failed to create JSONObject", e);
            return;
        }
    }

    /**
     * Applies the same PURCHASED filter and message as purchaseCompletedCallback to every purchase
     * in the list; an empty list sends nothing, and productType is not read.
     */
    private void purchasesListQueryCallback(long host, String productType, List<Purchase> purchasesList)
    {
        try {
            for (Purchase purchase : purchasesList) {
                for (String product : purchase.getProducts()) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        JSONObject json = new JSONObject();
                        JSONObject entitlementsToProducts = new JSONObject();

                        entitlementsToProducts.put("requestStatus", "SUCCESSFUL");
                        entitlementsToProducts.put("receipt", "");
                        entitlementsToProducts.put("sku", product);

                        json.put("notifyIAPPurchaseResult", entitlementsToProducts);

                        String result = json.toString();

                        WotjaGP app = WotjaGP.sInstance.get();
                        if (app != null) {
                            app.notifyIAPPurchaseResult(result);
                        }
                    }
                }
            }
        }
        catch (JSONException e) {
            Log.e("WotjaGP", "Failed to create JSONObject", e);
            return;
        }
    }

    //----------------------------------------------------------------------------------------------
    // Public Billing implementations

    /** Execute the defined Runnable. If not connected to the Play Store yet, we connect, then run. */
    private void executeOnBillingClientConnection(Runnable runnable)
    {
        // isReady is checked on every call, so a dropped connection is reopened on the next
        // request; onBillingServiceDisconnected plays no part.
        if ( this.billingClient.isReady() ) {
            runnable.run();
        }
        else {
            connectAndExecute(runnable);
        }
    }

    /**
     * Opens a connection with a one-off listener and runs the task only when setup returns OK; any
     * other code or a disconnect drops the task without notice. Each task queued while not ready
     * starts its own connection attempt.
     */
    private void connectAndExecute(Runnable runnable)
    {
        this.billingClient.startConnection(new BillingClientStateListener()
        {
            @Override public void onBillingSetupFinished(BillingResult billingResult)
            {
                if (billingResult.getResponseCode() == BillingResponseCode.OK && runnable != null) {
                    runnable.run();
                }
            }

            @Override public void onBillingServiceDisconnected() {}
        });
    }

    public boolean isReady()
    {
        return this.billingClient.isReady();
    }

    /**
     * The result of launchBillingFlow is discarded; the purchase outcome arrives later through
     * onPurchasesUpdated.
     */
    public void launchBillingFlow(final Activity activity, final BillingFlowParams params)
    {
        this.executeOnBillingClientConnection(new Runnable()
        {
            @Override public void run()
            {
                billingClient.launchBillingFlow(activity, params);
            }
        });
    }

    /**
     * Queries in-app products first, then subscriptions, sending the whole ID set with each type
     * and collecting into one new list.
     */
    public void queryProductDetails(final Set<String> productsToQuery)
    {
        this.executeOnBillingClientConnection(new Runnable()
        {
            @Override public void run()
            {
                String[] types = {BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS};
                List<String> productTypes = Arrays.asList(types);

                queryProductDetailsImpl(productsToQuery, productTypes, new ArrayList<>());
            }
        });
    }

    /**
     * Recursive chain: each step queries the first entry of productTypes, appends the results on
     * OK and recurses with the remaining types. A null or empty type list ends the chain by
     * reporting the collected list. With [INAPP, SUBS], an OK INAPP result adds its products and
     * recurses with [SUBS]; an OK SUBS result adds its own and recurses with []; then
     * productDetailsQueryCallback gets both sets. A non-OK result sets types to null, so the chain
     * stops and reports only what was already collected.
     */
    public void queryProductDetailsImpl(final Set<String> productsToQuery,
                                        final List<String> productTypes,
                                        final List<ProductDetails> details)
    {
        if (productTypes == null || productTypes.isEmpty()) {
            productDetailsQueryCallback(this.host, details);
        }
        else {
            QueryProductDetailsParams params = getProductListParams(productsToQuery, productTypes.get(0));
            this.billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener()
            {
                @Override public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList)
                {
                    List<ProductDetails> updatedList = details;
                    List<String> types;

                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        details.addAll(productDetailsList);
                        // subList is a view on the original list; each step drops one type from
                        // the front.
                        types = productTypes.subList(1, productTypes.size());
                    } else {
                        types = null;
                    }

                    queryProductDetailsImpl(productsToQuery, types, updatedList);
                }
            });
        }
    }

    //----------------------------------------------------------------------------------------------
    // Public API

    public QueryProductDetailsParams getProductListParams(Set<String> productsToQuery, String productType)
    {
        // Every Product entry gets the same type, which is why queryProductDetailsImpl sends the
        // set once per type.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();

        for (String product : productsToQuery) {
            QueryProductDetailsParams.Product p = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(product)
                .setProductType(productType)
                .build();

            products.add(p);
        }

        return QueryProductDetailsParams.newBuilder().setProductList(products).build();
    }

    /**
     * The set is filled from every MySku value; a HashSet drops duplicate ID strings and keeps no
     * order.
     */
    public void queryProducts()
    {
        // Use a unique set of product IDs for the query.
        Set<String> productsToQuery = new HashSet<>();

        for (MySku s: MySku.values()) {
            productsToQuery.add(s.getSku());
        }

        queryProductDetails(productsToQuery);
    }

    /**
     * Needs details cached by an earlier query; a missing cache or an unknown SKU returns without
     * any notification. The flow is launched on the activity held by MyCustomActivity.sInstance.
     */
    public void purchaseProduct(String productSKU)
    {
        // If no product details, do nothing.
        if (mProductDetails == null) {
            return;
        }

        // Use the productSKU to find the product details.
        ProductDetails details = null;

        for (ProductDetails p : mProductDetails) {
            // The first exact ID match wins; if both types returned the same ID, the in-app entry
            // is used, because it was appended first.
            if (p.getProductId().equals(productSKU)) {
                details = p;
                break;
            }
        }

        if (details == null) {
            return;
        }

        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()
        );

        // The flow gets a single ProductDetailsParams for the matched product.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(details)
                                .build()
                ))
                .build();

        launchBillingFlow(MyCustomActivity.sInstance.get(), params);
    }

    /**
     * Starts the in-app and subscription queries one after the other; each queryPurchasesImpl
     * wraps itself again, so both start their async calls without waiting for each other.
     */
    public void queryPurchases()
    {
        this.executeOnBillingClientConnection(new Runnable()
        {
            @Override public void run()
            {
                queryPurchasesImpl(BillingClient.ProductType.INAPP);
                queryPurchasesImpl(BillingClient.ProductType.SUBS);
            }
        });
    }

    /**
     * Sends two independent async queries for one type. The history query sends
     * notifyIAPPurchaseResult for every product in every record without checking purchase state.
     * The current-purchases query goes through purchasesListQueryCallback and its PURCHASED
     * filter. A product owned now can therefore be reported twice, once by each query.
     */
    private void queryPurchasesImpl(String productType)
    {
        executeOnBillingClientConnection(new Runnable()
        {
            @Override public void run()
            {
                billingClient.queryPurchaseHistoryAsync(
                        QueryPurchaseHistoryParams.newBuilder()
                                .setProductType(productType)
                                .build(),
                        new PurchaseHistoryResponseListener()
                        {
                            @Override public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> history)
                            {
                                // A non-OK history result sends nothing.
                                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                    for (PurchaseHistoryRecord record: history) {
                                        for (String product : record.getProducts()) {
                                            // A JSON failure skips only this product, and the loop
                                            // carries on.
                                            try {
                                                JSONObject json = new JSONObject();
                                                JSONObject entitlementsToProducts = new JSONObject();

                                                entitlementsToProducts.put("requestStatus", "SUCCESSFUL");
                                                entitlementsToProducts.put("receipt", "");
                                                entitlementsToProducts.put("sku", product);

                                                json.put("notifyIAPPurchaseResult", entitlementsToProducts);

                                                String result = json.toString();

                                                WotjaGP app = WotjaGP.sInstance.get();
                                                if (app != null) {
                                                    app.notifyIAPPurchaseResult(result);
                                                }
                                            } catch (JSONException e) {
                                                Log.e("WotjaGP", "Failed to create JSONObject", e);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                );

                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(productType)
                                .build(),
                        new PurchasesResponseListener()
                        {
                            @Override public void onQueryPurchasesResponse(
                                    BillingResult billingResult,
                                    List<Purchase> list
                            )
                            {
                                // Any failure reports an empty purchase list.
                                List<Purchase> purchases = new ArrayList<Purchase>();

                                // Only an OK result with a non-empty list passes the real list; OK
                                // with nothing also falls through to the empty list, which sends
                                // no notification.
                                switch( billingResult.getResponseCode() )
                                {
                                case BillingResponseCode.OK:
                                    if ( list.size() > 0 ) {
                                        purchasesListQueryCallback( host, productType, list );
                                        return;
                                    }
                                    break;

                                default:
                                    break;
                                }

                                purchasesListQueryCallback( host, productType, purchases );
                            }
                        }
                );
            }
        });
    }

    /**
     * The five listed IDs are consumed, then reported as entitled once the service answers,
     * whatever its code. Any other ID, including the explicit wj_pro_otb_25 case, is reported as
     * entitled at once with OK and no consume call, so it stays owned.
     */
    public void consumePurchase(String product, String purchaseToken)
    {
        this.executeOnBillingClientConnection(new Runnable()
        {
            @Override public void run()
            {
                switch (product)
                {
                    case "wj_30u_iap":
                    case "wj_tip_jar_1":
                    case "wj_tip_jar_2":
                    case "wj_tip_jar_3":
                    case "wj_tip_jar_4":
                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();
                        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener()
                        {
                            @Override public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
                            {
                                purchaseConsumedCallback(host, product, billingResult.getResponseCode());
                            }
                        });
                        break;

                    case "wj_pro_otb_25":
                    default:
                        purchaseConsumedCallback(host, product, BillingResponseCode.OK);
                        break;
                }
            }
        });
    }
}
