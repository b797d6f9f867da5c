/*
 * Handles a tap on one ad image. It records a click stat, marks the controller active and posts a
 * click report through ClickReportTask on the controller's executor. It then chooses where to send
 * the user. If the ad's package is installed, its launcher activity is opened. Otherwise the click
 * URL is opened with ACTION_VIEW, or the download URL is downloaded, or the fallback runs. The
 * active flag set here is what RotatingAdView.toggleCountdown checks before launching the fallback
 * directly.
 */
package erp.dhdvukiyo.filters.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import ads.filters.AdController;
import ads.filters.AdMode;
import ads.filters.StatsReporter;
import erp.dhdvukiyo.filters.data.AdConfig;
import erp.dhdvukiyo.filters.data.AdItem;
import erp.dhdvukiyo.filters.data.AdPrefs;
import erp.dhdvukiyo.filters.config.ChannelInfo;
import erp.dhdvukiyo.filters.util.task.DownloadTask;
import erp.dhdvukiyo.filters.util.task.TaskExecutor;
import org.cocos2dx.custom.GameHallManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告点击事件监听类
 *
 */
public final class AdClickListener implements View.OnClickListener
{
    private AdItem ad;
    private Runnable clickCallback;
    private ImageButton button;

    public AdClickListener(ImageButton button, AdItem ad)
    {
        this.button = button;
        this.ad = ad;
        this.clickCallback = null;
    }

    @Override
    public final void onClick(View view)
    {
        AdPrefs adPref = AdPrefs.getInstance(view.getContext());
        // The click stat is tagged with the stored preference number, turned into a string by
        // concatenation.
        StatsReporter.reportStats(ad.getPicUrl(), "click_num", "" + adPref.getNumber());

        if (clickCallback != null)
        {
            clickCallback.run();
        }

        AdController controller = ad.getController();
        // Marks the controller active, so the next RotatingAdView.toggleCountdown call launches
        // the fallback at once instead of starting a countdown.
        controller.setActive(true);

        Context context = controller.getContext();

        //提交广告点击日志等
        Map params = new HashMap();
        // The report payload holds the click URL, the picture URL, the channel id sent as
        // "gameId", and a fixed group of "2".
        params.put("click_url", ad.getClickUrl());
        params.put("pic_src", ad.getPicUrl());
        params.put(
                "gameId",
                ChannelInfo.getInstance(context).getChannelId() + ""
        );
        params.put("group", "2");
        // For second-mode ads, pic_src is overwritten with the URL that AdConfig resolves. If
        // resolving throws, the raw picture URL put above stays in the map.
        if (ad.getMode() == AdMode.SECOND)      //针对二期广告
        {
            try
            {
                AdConfig adConfig = AdConfig.getInstance(context, controller);
                String resolvedPicUrl = adConfig.resolvePicUrl(ad.getPicUrl());
                params.put("pic_src", resolvedPicUrl);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // The report runs on the controller's executor, so the HTTP post does not block this click
        // handler.
        ClickReportTask task = new ClickReportTask(this, params, controller);
        controller.getExecutor().execute(task);

        if (!GameHallManager.isInstalledApp(context, ad.getPackageName()))
        {
            // Stores the package in prefs before the user leaves for the link or the download.
            AdPrefs.getInstance(context).setReportPackage(ad.getPackageName());

            try
            {
                String redirectUrl = ad.getClickUrl();
                String downloadUrl = ad.getDownloadUrl();
                // A non-empty click URL takes priority over the download URL.
                if (redirectUrl != null && !redirectUrl.equals(""))
                {
                    String scheme = redirectUrl.substring(0, redirectUrl.indexOf(":"));
                    Uri uri = Uri.parse(redirectUrl);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);

                    // Market links are pinned to the com.android.vending package only when that
                    // package is installed. Otherwise any handler for the URI may open them.
                    if ("market".equals(scheme) && GameHallManager.isInstalledApp(context, "com.android.vending"))
                    {
                        it.setPackage("com.android.vending");
                    }

                    context.startActivity(it);
                    // Returning here skips the fallback call at the end of this branch.
                    return;
                }
                else if (downloadUrl != null && !downloadUrl.trim().equals("") && downloadUrl.startsWith("http"))
                {
                    //启动下载，下载失败时不做处理
                    try
                    {
                        // TaskExecutor is initialised before each execute. Any failure to start
                        // the download is swallowed, and no fallback is launched.
                        TaskExecutor.init();
                        TaskExecutor.execute(new DownloadTask(context, downloadUrl));
                    }
                    catch (Exception e)
                    {
                    }

                    return;
                }
                //没有可用的链接，直接fallback
                controller.launchFallback();
            }
            catch (Exception e)
            {
                controller.launchFallback();
            }
            catch (Error err)
            {
                // Errors as well as exceptions thrown while starting the link end in the fallback.
                controller.launchFallback();
            }
        }
        //已经安装后，直接启动应用
        else
        {
            try
            {
                //启动第三方应用
                PackageManager packageManager = context.getPackageManager();
                // getLaunchIntentForPackage can return null, for example when the package has no
                // launcher activity. In that case nothing happens and no fallback is launched.
                Intent it = packageManager.getLaunchIntentForPackage(ad.getPackageName());
                if (it != null)
                {
                    context.startActivity(it);
                    // When the controller's context is an Activity, it is finished after the
                    // launch, so the ad screen does not remain behind the other app.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
            catch (Exception ex)
            {
                controller.launchFallback();
            }
        }
    }

}
