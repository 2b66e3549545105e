/*
 * Lists the product IDs used in billing queries; each constant carries an ID string equal to its
 * name, and fromSku maps a string back to its constant.
 */
package com.obrelor;

public enum MySku
{
    wj_pro_otb_25("wj_pro_otb_25"),
    wj24_pro_buyout("wj24_pro_buyout"),
    wj23_pro_buyout("wj23_pro_buyout"),
    wj_30u_iap("wj_30u_iap"),
    wj_tip_jar_1("wj_tip_jar_1"),
    wj_tip_jar_2("wj_tip_jar_2"),
    wj_tip_jar_3("wj_tip_jar_3"),
    wj_tip_jar_4("wj_tip_jar_4");

    private final String sku;

    MySku(String sku)
    {
        this.sku = sku;
    }

    public String getSku()
    {
        return sku;
    }

    /**
     * Checks each ID in declaration order and returns null for unknown input; equals is called on
     * the constant's string, so a null argument fails every check and also gives null.
     */
    public static MySku fromSku(String sku)
    {
        if (MySku.wj_pro_otb_25.getSku().equals(sku)) return MySku.wj_pro_otb_25;
        if (MySku.wj24_pro_buyout.getSku().equals(sku)) return MySku.wj24_pro_buyout;
        if (MySku.wj23_pro_buyout.getSku().equals(sku)) return MySku.wj23_pro_buyout;
        if (MySku.wj_30u_iap.getSku().equals(sku)) return MySku.wj_30u_iap;
        if (MySku.wj_tip_jar_1.getSku().equals(sku)) return MySku.wj_tip_jar_1;
        if (MySku.wj_tip_jar_2.getSku().equals(sku)) return MySku.wj_tip_jar_2;
        if (MySku.wj_tip_jar_3.getSku().equals(sku)) return MySku.wj_tip_jar_3;
        if (MySku.wj_tip_jar_4.getSku().equals(sku)) return MySku.wj_tip_jar_4;

        return null;
    }
}
