// Stand-in for the Google Play Billing Library (not served by any registry): a purchase read from its JSON; the store stand-in makes none.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState") == 4 ? 2 : 1;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    /**
     * Reads only the single productId field, whereas the library also reads a productIds array
     * that lists several products.
     */
    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }
}
