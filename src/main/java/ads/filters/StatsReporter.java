/*
 * Static entry points that start the install and ad-statistics tasks. From Honeycomb on, they use
 * the shared thread-pool executor so they run in parallel rather than queued behind other
 * AsyncTasks; older versions call plain execute.
 */
package ads.filters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import erp.dhdvukiyo.filters.util.BaseTask;

public final class StatsReporter {

    public static void reportInstall(Context context, String installed) {
        BaseTask reportTask = new InstallReportTask(installed, context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            reportTask.execute();
        }
    }

    public static void reportStats(final String actualUrl, final String paramName, final String adType) {
        AsyncTask task = new AdReportTask(actualUrl, paramName, adType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }
}
