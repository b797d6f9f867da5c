/*
 * Downloads a file into the app's "download" folder on the calling thread. Only if the download
 * completes does it post an install view intent for that file to the main thread.
 */
package erp.dhdvukiyo.filters.util.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import erp.dhdvukiyo.filters.util.HttpUtil;
import erp.dhdvukiyo.filters.util.PathUtil;

import java.io.File;

/**
 * Downloads an ad's APK, then asks for the install screen.
 */
public final class DownloadTask implements Runnable
{
    private final Context context;
    private final String url;

    public DownloadTask(Context context, String url)
    {
        this.context = context;
        this.url = url;
    }

    @Override
    public void run()
    {
        // The file name is the URL's last path segment: a path ending in "/game.apk" is saved as
        // "game.apk".
        final File apk = new File(PathUtil.getPath(context, "download"), Uri.parse(url).getLastPathSegment());
        if (!HttpUtil.download(url, apk))
        {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                // Needed because the context need not be an Activity, and starting an activity
                // from a non-Activity context requires a new task.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            }
        });
    }
}
