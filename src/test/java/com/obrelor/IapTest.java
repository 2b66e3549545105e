package com.obrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

import nativeside.NativeSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IapTest
{
    @Before
    public void emptyStore()
    {
        BillingClient.catalogue.clear();
        BillingClient.owned.clear();
        BillingClient.made.clear();
        BillingClient.setPays(false);
        NativeSide.calls.clear();
    }

    private static void sell(String... skus)
    {
        for (String sku : skus) {
            BillingClient.catalogue.add(new ProductDetails(sku, BillingClient.ProductType.INAPP, "T " + sku, "D " + sku, "1.99 EUR"));
        }
        Robolectric.buildActivity(MyCustomActivity.class).setup();
        WotjaGP.sQueryProductIAP();
        NativeSide.calls.clear();
    }

    private static List<Object> purchaseResult(String sku)
    {
        return List.of("notifyIAPPurchaseResult",
                "{\"notifyIAPPurchaseResult\":{\"requestStatus\":\"SUCCESSFUL\",\"receipt\":\"\",\"sku\":\"" + sku + "\"}}");
    }

    private static List<Object> entitled(String sku)
    {
        return List.of("notifyIAPEntitledPurchase",
                "{\"notifyIAPEntitledPurchase\":{\"sku\":\"" + sku + "\",\"requestStatus\":\"SUCCESSFUL\",\"receipt\":\"\"}}");
    }

    @Test
    public void productQueryReportsTheCataloguedSkus()
    {
        BillingClient.catalogue.add(new ProductDetails("not_a_wotja_sku", BillingClient.ProductType.INAPP, "T", "D", "9 EUR"));
        BillingClient.catalogue.add(new ProductDetails("wj_tip_jar_2", BillingClient.ProductType.INAPP, "Tip", "A tip", "2.99 EUR"));
        BillingClient.catalogue.add(new ProductDetails("wj_pro_otb_25", BillingClient.ProductType.INAPP, "Pro", "Pro upgrade", "25 EUR"));

        WotjaGP.sQueryProductIAP();

        assertEquals(List.of("notifyIAPProductQueryResult", "{\"notifyIAPProductQueryResult\":["
                + "{\"sku\":\"wj_tip_jar_2\",\"title\":\"Tip\",\"description\":\"A tip\",\"price\":\"2.99 EUR\"},"
                + "{\"sku\":\"wj_pro_otb_25\",\"title\":\"Pro\",\"description\":\"Pro upgrade\",\"price\":\"25 EUR\"}]}"),
                NativeSide.calls.get(0));
    }

    @Test
    public void unpaidOrUnknownPurchaseReportsNothing()
    {
        sell("wj_30u_iap");

        WotjaGP.sPurchaseProduct("wj_30u_iap");
        BillingClient.setPays(true);
        WotjaGP.sPurchaseProduct("wj_tip_jar_1");

        assertEquals(List.of(), NativeSide.calls);
        assertEquals(List.of(), BillingClient.made);
    }

    @Test
    public void paidPurchaseIsEntitledThenConsumedOrAcknowledged()
    {
        sell("wj_30u_iap", "wj_pro_otb_25");
        BillingClient.setPays(true);

        WotjaGP.sPurchaseProduct("wj_30u_iap");
        assertEquals(List.of(entitled("wj_30u_iap"), purchaseResult("wj_30u_iap")), NativeSide.calls);
        assertEquals(List.of(), BillingClient.owned);

        NativeSide.calls.clear();
        WotjaGP.sPurchaseProduct("wj_pro_otb_25");
        assertEquals(List.of(entitled("wj_pro_otb_25"), purchaseResult("wj_pro_otb_25")), NativeSide.calls);
        assertEquals(List.of("wj_pro_otb_25"), BillingClient.owned.get(0).getProducts());
        assertTrue(BillingClient.owned.get(0).isAcknowledged());
    }

    @Test
    public void restoreReportsHistoryThenOwnedProducts()
    {
        sell("wj_30u_iap", "wj_pro_otb_25");
        BillingClient.setPays(true);
        WotjaGP.sPurchaseProduct("wj_30u_iap");
        WotjaGP.sPurchaseProduct("wj_pro_otb_25");
        NativeSide.calls.clear();

        MyIapManager.sMyIAPManager.queryPurchases();

        assertEquals(List.of(purchaseResult("wj_30u_iap"), purchaseResult("wj_pro_otb_25"), purchaseResult("wj_pro_otb_25")),
                NativeSide.calls);
    }

    @Test
    public void fromSkuKnowsEachSkuAndNoOther()
    {
        for (MySku sku : MySku.values()) {
            assertEquals(sku, MySku.fromSku(sku.getSku()));
        }
        assertNull(MySku.fromSku("wj_tip_jar_5"));
    }
}
