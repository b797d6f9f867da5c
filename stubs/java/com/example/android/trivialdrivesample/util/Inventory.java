/* Stand-in for in-app billing: the store's items that a query found. */
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> skus = new HashMap<String, SkuDetails>();

    /**
     * Holds SKU details only, with no purchases, unlike the sample's Inventory.
     */
    void addSkuDetails(SkuDetails details) {
        skus.put(details.getSku(), details);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skus.get(sku);
    }
}
