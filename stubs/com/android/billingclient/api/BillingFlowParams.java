// Stand-in for the Google Play Billing Library (not served by any registry): what a purchase flow would buy.
package com.android.billingclient.api;

import java.util.List;

/**
 * Every builder here drops what it is given, and build() returns an empty object, unlike the
 * library, whose params carry the products and tokens into launchBillingFlow.
 */
public final class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams subscriptionUpdateParams) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static final class ProductDetailsParams {
        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            public ProductDetailsParams build() {
                if (productDetails.getSubscriptionOfferDetails() != null && offerToken == null) {
                    throw new NullPointerException("offerToken is required for subscriptions");
                }
                return new ProductDetailsParams();
            }
        }
    }

    public static final class SubscriptionUpdateParams {
        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setOldPurchaseToken(String purchaseToken) {
                return this;
            }

            public Builder setSubscriptionReplacementMode(int subscriptionReplacementMode) {
                return this;
            }

            public SubscriptionUpdateParams build() {
                return new SubscriptionUpdateParams();
            }
        }
    }
}
