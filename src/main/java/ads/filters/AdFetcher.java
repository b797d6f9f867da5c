/*
 * Loads the ad config from the server, turns it into AdItem lists, and finds ad pictures on disk
 * or in the app's assets. The one instance starts the config download as soon as it is built,
 * through an AdConfigTask that holds this fetcher, and stop() can cancel that download.
 * fetchConfig and readAds answer null instead of throwing, so a missing server, a bad body or a
 * config without ads all reach the caller as null.
 */
package ads.filters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import erp.dhdvukiyo.filters.data.AdItem;
import erp.dhdvukiyo.filters.util.HttpUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the ad config when the app starts, and reads ads and pictures.
 */
public final class AdFetcher {
    /**
     * Set by the first getInstance call; the context and controller passed to later calls are
     * ignored.
     */
    private static AdFetcher instance = null;

    /**
     * Package-private, so classes of ads.filters can reach the controller without a getter.
     */
    final AdController controller;
    private final Context context;
    private final AdConfigTask task;

    private AdFetcher(Context context, AdController controller) {
        this.context = context;
        this.controller = controller;
        task = new AdConfigTask(this);
        // Building the fetcher is what starts the download, and the download runs on the shared
        // thread pool rather than the main thread.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static AdFetcher getInstance(Context context, AdController controller) {
        if (instance == null) {
            instance = new AdFetcher(context, controller);
        }
        return instance;
    }

    /**
     * Downloads the config; null when the server gives none or no valid JSON.
     */
    JSONObject fetchConfig() {
        try {
            // A failed request makes HttpUtil.get return null, new JSONObject(null) then throws,
            // and the catch turns that into null.
            return new JSONObject(HttpUtil.get(controller.getConfig().getConfigUrl()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The ads of a config; null when it has none.
     */
    public List readAds(JSONObject json) {
        JSONArray array = json == null ? null : json.optJSONArray("ads");
        if (array == null || array.length() == 0) {
            // An empty list is never returned: a config without ads gives null.
            return null;
        }
        List ads = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            ads.add(new AdItem(array.optJSONObject(i), controller));
        }
        return ads;
    }

    /**
     * The ads of the stored config of the given ad type; every type reads the same list.
     */
    public List parseAds(String json, int adType) {
        try {
            return readAds(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A picture by name: the downloaded one, else the one shipped in the assets' Pic folder.
     */
    public Drawable fetch(String picKey) {
        File file = new File(controller.getPicDir(), picKey);
        if (file.exists()) {
            return Drawable.createFromPath(file.getPath());
        }
        try {
            InputStream in = context.getAssets().open("Pic/" + picKey);
            try {
                return Drawable.createFromStream(in, picKey);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stops the config download if it is still under way.
     */
    public void stop() {
        task.cancel(true);
    }
}
