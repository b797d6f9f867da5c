/*
 * Stand-in for the in-app billing helper (billing is not rebuilt here). Setup succeeds; the
 * inventory holds the items registered with registerItem; a purchase answers unpaid unless a
 * test has called allowNextPurchase, and only such a purchase can be consumed. Each call is
 * recorded in CALLS and printed.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static final List<String> CALLS = new ArrayList<String>();
    private static final Map<String, String> ITEMS = new LinkedHashMap<String, String>();
    private static final Set<String> OWNED = new HashSet<String>();
    private static boolean nextPurchasePaid = false;

    private int purchaseRequestCode = -1;

    /** Puts an item (sku, price) in the store. */
    public static void registerItem(String sku, String price) {
        ITEMS.put(sku, price);
    }

    /** Lets the next purchase go through: for a test's own call only. */
    public static void allowNextPurchase() {
        nextPurchasePaid = true;
    }

    private static void record(String call) {
        CALLS.add(call);
        System.out.println("[billing stand-in] " + call);
    }

    public IabHelper(Context context, String base64PublicKey) {
        record("IabHelper " + context.getPackageName());
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        record("startSetup");
        // Unlike the sample's IabHelper, which finishes setup, inventory queries and consumes
        // asynchronously, this stub calls every listener at once on the calling thread.
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            QueryInventoryFinishedListener listener) {
        record("queryInventoryAsync " + moreSkus);
        Inventory inventory = new Inventory();
        for (String sku : moreSkus) {
            if (ITEMS.containsKey(sku)) {
                inventory.addSkuDetails(new SkuDetails(sku, ITEMS.get(sku)));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        record("launchPurchaseFlow " + sku + " " + requestCode + " " + extraData);
        purchaseRequestCode = requestCode;
        if (!nextPurchasePaid) {
            // In the sample the purchase flow starts a store activity and this listener is called
            // only from handleActivityResult; here it is called before launchPurchaseFlow returns,
            // and handleActivityResult only reports whether the request code matches.
            listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
            return;
        }
        nextPurchasePaid = false;
        Purchase purchase = new Purchase(sku, extraData, activity.getPackageName());
        OWNED.add(purchase.getToken());
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        record("consumeAsync " + purchase.getSku());
        if (OWNED.remove(purchase.getToken())) {
            listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(8, "Item not owned"));
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        record("handleActivityResult " + requestCode + " " + resultCode);
        return requestCode == purchaseRequestCode;
    }

    public void dispose() {
        record("dispose");
    }
}
