package com.mobile.bizo.promotion;

/**
 * The current promotion: the in-app product it offers.
 */
public class PromotionInfo {
    private final String sku;

    public PromotionInfo(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
