/*
 * Sends one statistics GET in the background that carries the ad's URL, a counter parameter set to
 * 1 and the ad type. Failures are only printed, and no result reaches the UI thread.
 */
package ads.filters;

import android.net.Uri;
import android.os.AsyncTask;

import erp.dhdvukiyo.filters.util.HttpUtil;

final class AdReportTask extends AsyncTask {
    final String url, paramName, adType;

    AdReportTask(String url, String paramName, String adType) {
        this.url = url;
        this.paramName = paramName;
        this.adType = adType;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Only the URL is encoded; paramName and adType go into the query exactly as given.
        final String target = "http://adconfig.example/ads/statistics?url=" + Uri.encode(url) + "&" + paramName
                + "=1" + "&ad_type=" + adType;
        try {
            HttpUtil.get(target);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
