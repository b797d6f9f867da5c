/*
 * Reports in the background that the given package is installed, always with ad type -1. It then
 * clears the stored report package on the UI thread so AdController stops reporting it.
 */
package ads.filters;

import android.content.Context;

import erp.dhdvukiyo.filters.data.AdPrefs;
import erp.dhdvukiyo.filters.util.BaseTask;
import erp.dhdvukiyo.filters.util.HttpUtil;

final class InstallReportTask extends BaseTask {
    final String packageName;
    final Context context;

    InstallReportTask(String packageName, Context ctx) {
        this.packageName = packageName;
        this.context = ctx;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        final String target = "http://adconfig.example/ads/statistics?install_package=" + packageName
                + "&ad_type=-1";
        HttpUtil.get(target);
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Clearing runs only after the request call has returned.
        AdPrefs.getInstance(context).setReportPackage("");
    }
}
