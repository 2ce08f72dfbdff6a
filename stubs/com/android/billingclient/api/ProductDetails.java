// Stand-in for the Google Play Billing Library (not served by any registry): every product is offered at one price.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Every product gets one fixed price, and every subscription one offer with a fixed token, where
 * the library returns what the store sets up.
 */
public final class ProductDetails {
    private static final String PRICE = "$4.99";
    private static final long PRICE_MICROS = 4990000L;

    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return "inapp".equals(productType) ? new OneTimePurchaseOfferDetails() : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return "subs".equals(productType) ? Collections.singletonList(new SubscriptionOfferDetails()) : null;
    }

    public static final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return PRICE;
        }

        public long getPriceAmountMicros() {
            return PRICE_MICROS;
        }
    }

    public static final class PricingPhase {
        public String getFormattedPrice() {
            return PRICE;
        }

        public long getPriceAmountMicros() {
            return PRICE_MICROS;
        }
    }

    public static class PricingPhases {
        public List<PricingPhase> getPricingPhaseList() {
            return Collections.singletonList(new PricingPhase());
        }
    }

    public static final class SubscriptionOfferDetails {
        public String getOfferId() {
            return null;
        }

        public List<String> getOfferTags() {
            return Collections.emptyList();
        }

        public String getOfferToken() {
            return "base-plan";
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }
}
