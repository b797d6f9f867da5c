/* Stand-in for in-app billing: a purchase that went through (unsigned: there is no store). */
package com.example.android.trivialdrivesample.util;

import java.util.UUID;

import org.json.JSONObject;

public class Purchase {
    private final String sku;
    private final String developerPayload;
    private final String packageName;
    private final String orderId = "order." + UUID.randomUUID();
    private final String token = UUID.randomUUID().toString();
    private final long purchaseTime = System.currentTimeMillis();

    Purchase(String sku, String developerPayload, String packageName) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.packageName = packageName;
    }

    public String getItemType() {
        return "inapp";
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return 0;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * Always empty here, whereas the sample's Purchase returns the signature that came with the
     * store's purchase data.
     */
    public String getSignature() {
        return "";
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        try {
            return new JSONObject().put("orderId", orderId).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", purchaseTime).put("purchaseState", 0)
                    .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
