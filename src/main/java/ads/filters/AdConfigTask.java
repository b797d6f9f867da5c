/*
 * Downloads the ad configuration off the main thread, then parses it on the UI thread into ad
 * items and starts loading any picture not yet loaded. It saves the raw JSON, the parsed ad type
 * and the show flags to the shared prefs. Nothing is saved unless readAds returns a non-null list,
 * so a bad download leaves the earlier settings in place.
 */
package ads.filters;

import android.os.AsyncTask;

import erp.dhdvukiyo.filters.data.AdItem;
import erp.dhdvukiyo.filters.util.AdTypeParser;

import java.util.List;

import org.json.JSONObject;

final class AdConfigTask extends AsyncTask {
    final AdFetcher fetcher;

    AdConfigTask(AdFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return fetcher.fetchConfig();
    }

    @Override
    protected final void onPostExecute(Object result) {
        JSONObject json = (JSONObject) result;
        super.onPostExecute(json);

        // 如果下载的内容正确，更新现有配置。否则不做任何处理。
        try {
            List list = fetcher.readAds(json);
            if (list != null) {
                for (Object item : list) {
                    AdItem ad = (AdItem) item;
                    if (!ad.isPicLoaded()) {
                        ad.loadPic();
                    }
                }
                // 保存到AdPrefs
                fetcher.controller.getPrefs().getPreferences().edit().putString("net_ads_json", json.toString()).commit();
                // If ad_type is missing, getString throws after net_ads_json was already
                // committed, so the new JSON is kept but the type and show flags are not.
                fetcher.controller.getPrefs().getPreferences().edit().putInt("net_ads_type", AdTypeParser.parse(json.getString("ad_type"))).commit();
                fetcher.controller.getPrefs().getPreferences().edit().putString("isShow", json.optString("isShow", "0")).putString("showType", json.optString("showType", "1")).commit();
            }
        } catch (Exception ignored) {
        }
    }
}
