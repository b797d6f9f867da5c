/*
 * Wraps the in-app billing helper for native game code. Init creates the helper, starts its
 * asynchronous setup, stores itself as the static instance returned by GetObj and reports setup
 * through native payInit. QueryInventory collects comma-separated item ids and reports their
 * prices through queryInventoryResults. A purchase goes through the handler, the purchase listener
 * consumes a successful buy, and the consume listener ends with payFail or paySuccess. Activity
 * results must be passed in through onActivityResult so the helper can finish a purchase flow.
 */
package org.cocos2dx.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayMgr {
	private String mItemID;
	private String mExtraData;
	private Context mContext;
	private static GooglePlayMgr instance;
	private boolean iap_is_ok = false;
	private ArrayList<String> sku_list;
	private ArrayList<String> price_list;
	private IabHelper mHelper;
	private String[] skus = { "android.test.purchased", "double_income",
			"coins_100" };
	private List<String> moreSkus = null;
	private TextView tv;
	/**
	 * Created without an explicit looper, so it binds to the looper of the thread that builds this
	 * object, and purchase launches run on that thread.
	 */
	Handler iapHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Casts the stored context to Activity, so Init must have been given an Activity.
				// RC_REQUEST is the request code that onActivityResult later receives.
				mHelper.launchPurchaseFlow((Activity) mContext, mItemID,
						RC_REQUEST, mPurchaseFinishedListener, mExtraData);
				break;
			default:
				break;
			}
		}
	};

	static final int RC_REQUEST = 10001;

	/**
	 * Must be called before any other method, because mHelper and moreSkus are created here. Only
	 * this call sets the static instance.
	 */
	public void Init(Context c) {
		Log.d("googleplay", "Create Google Play Helper...");
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		mHelper = new IabHelper(c, base64EncodedPublicKey);
		Log.d("googleplay", "Starting setup.");
		mContext = c;
		instance = this;
		moreSkus = new ArrayList<String>();

		try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						Log.d("googleplay", "Problem setting up In-app Billing: "
								+ result);
					} else {
						iap_is_ok = true;
						// payInit(1) reports success. A setup failure only logs and sends no
						// native report, while an exception thrown by startSetup itself reports
						// payInit(0).
						payInit(1);
					}
				}
			});
		} catch (Exception e) {
			payInit(0);
		}
	}

	/**
	 * Disposes the helper only if setup succeeded, but clears the reference in every case. The
	 * inventory listener checks for that null and drops late results.
	 */
	public void onDestroy() {
		if (iap_is_ok && mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}

	public static Object GetObj() {
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.d("GooglePlay", "Error: handleActivityResult!");
		} else {
			Log.d("GooglePlay", "onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * Ids are added to moreSkus and never cleared, so repeated calls query every id given so far,
	 * duplicates included. For example, "a,b" followed by "c" queries a, b and c.
	 */
	public void QueryInventory(String ItemIDs) {

		String[] s1 = ItemIDs.split(",");
		for (String sss : s1) {
			moreSkus.add(sss);
			Log.d("GooglePlay", "item Id: " + sss);
		}
		mHelper.queryInventoryAsync(true, moreSkus, mGotInventoryListener);
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			Log.d("googlePlay", "************QueryInventoryFinishedListener Start");
			if (mHelper == null) {
				Log.d("googlePlay",
						"************QueryInventoryFinishedListener Start111");

				return;
			}

			if (result.isFailure()) {
				Log.d("googlePlay",
						"************QueryInventoryFinishedListener Error:"
								+ result.getMessage());
				return;
			}

			Log.d("googlePlay", "QueryInventoryFinishedListener");

			// Builds a flat list that ends with a comma, for example
			// "coins_100,$0.99,double_income,$1.99,". Ids that have no details are skipped.
			String results = new String();
			for (String sID : moreSkus) {
				SkuDetails skuDetails = inv.getSkuDetails(sID);
				if (skuDetails != null) {
					Log.d("googleplay", "skuDetails my:" + skuDetails.getSku()
							+ "price:" + skuDetails.getPrice());
					results = results + skuDetails.getSku() + ","
							+ skuDetails.getPrice() + ",";
				} else {
					Log.d("googleplay", "skuDetails emty!");
				}
			}
			Log.d("googleplay", "Query End");

			queryInventoryResults(results);
			Log.d("googleplay", "Query End111");

		}

	};

	/**
	 * Stores the item id and extra data in fields for the handler and the listeners. requestCode
	 * is only logged; the launch always uses RC_REQUEST.
	 */
	public void ButRepeatItem(String itemID, int requestCode, String extraData) {
		Log.d("googleplay", "itemID:" + itemID + "requestCode: " + requestCode
				+ "extraData:" + extraData);
		mItemID = itemID;
		mExtraData = extraData;
		iapHandler.sendEmptyMessage(1);

	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			Toast.makeText(
					mContext,
					"********Google Statr!!!!!!!!!! " + result.isFailure()
							+ "", Toast.LENGTH_SHORT);
			if (result.isFailure()) {
				Log.i("googleplay", "Error: " + result.toString());
				// The "11" prefix marks a purchase-flow failure, and "22" below marks a consume
				// failure, so native code can tell the two apart.
				payFail(mExtraData, "11" + " " + result.toString());
				return;
			} else {
				Log.i("googleplay", "****consumeAsync Start");
				// Success is reported to native code only after the purchase has been consumed,
				// not when it completes.
				mHelper.consumeAsync(info, mConsumeFinishedListener);
				Toast.makeText(mContext, "********Google End!!!!!!!!!!",
						Toast.LENGTH_SHORT);
			}
		}
	};
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (result.isFailure()) {
				Log.d("googleplay", "return: " + result);
				payFail(mExtraData, "22" + " " + result.toString());
			} else {
				String start = "ItemType:" + purchase.getItemType()
						+ "  OrderId:" + purchase.getOrderId()
						+ " PackageName:" + purchase.getPackageName()
						+ " Sku:" + purchase.getSku() + " PurchaseTime:"
						+ purchase.getPurchaseTime() + " PurchaseState:"
						+ purchase.getPurchaseState() + " DeveloperPayload:"
						+ purchase.getDeveloperPayload() + " Signature:"
						+ purchase.getSignature();
				Log.d("googleplay Purchase info ", start);
				start = new String("ItemType:" + purchase.getItemType()
						+ "  OrderId:" + purchase.getOrderId()
						+ " PackageName:" + purchase.getPackageName()
						+ " Sku:" + purchase.getSku() + " PurchaseTime:"
						+ purchase.getPurchaseTime() + " PurchaseState:"
						+ purchase.getPurchaseState() + " DeveloperPayload:"
						+ purchase.getDeveloperPayload() + " Token:"
						+ purchase.getToken() + " OriginalJson:"
						+ purchase.getOriginalJson() + " Signature:"
						+ purchase.getSignature());

				Log.d("googleplay",
						"*********************Google result End3333333 !!!!!!!!!!!!");
				// Passes the developer payload as ExData, a fixed amount of 0.0f, and the package
				// name in the url parameter.
				paySuccess(purchase.getDeveloperPayload(), 0.0f,
						purchase.getOrderId(), purchase.getPackageName(),
						purchase.getSku(), purchase.getToken());

			}
		}
	};

	public static native void payFail(String ExData, String msg);

	public static native void payInit(int msg);

	public static native void paySuccess(String ExData, float msg, String payID,
			String url, String goodid, String reuslt);

	public static native void queryInventoryResults(String msg);
}
