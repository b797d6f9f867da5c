/*
 * Process-wide singleton that builds and wires the config, picture folder, single-thread executor,
 * view provider, cache, prefs and fetcher. It loads cached ads, builds the view the activity
 * shows, passes pause and resume on to a rotating ad, and opens the fallback activity when setup
 * or display fails. Other ad classes reach shared state through its getters, such as the prefs
 * that AdConfigTask writes. A null fetcher marks a failed setup, and callers check for it before
 * going on.
 */
package ads.filters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import erp.dhdvukiyo.filters.ads.AdViewProvider;
import erp.dhdvukiyo.filters.ads.RotatingAdView;
import erp.dhdvukiyo.filters.ads.ViewFactory;
import erp.dhdvukiyo.filters.data.AdCache;
import erp.dhdvukiyo.filters.data.AdConfig;
import erp.dhdvukiyo.filters.data.AdItem;
import erp.dhdvukiyo.filters.data.AdPrefs;
import erp.dhdvukiyo.filters.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdController implements AdHost {

    private Context context = null;
    /**
     * Created on the first getInstance call and never reset, so the Context passed first is the
     * one kept for the life of the process.
     */
    private static AdController instance = null;
    private AdCache cache = null;

    private AdConfig config = null;
    private AdPrefs prefs = null;
    private AdFetcher fetcher = null;
    private ExecutorService executor = null;

    private boolean active = false;
    private String picDir = "";
    private boolean fallbackShown = false;

    List ads = null;
    private AdViewProvider viewFactory = null;

    private ViewFactory currentAd = null;

    private Context appContext;

    /**
     * Single instance.
     */
    private AdController(Context context) {
        appContext = context;

        if (appContext == null) throw new IllegalArgumentException("err_param");

        this.context = context;
        try {
            config = AdConfig.getInstance(context, this);
            picDir = PathUtil.getPath(context, config.getDirName() + "/Pic");
            final File dir = new File(picDir);
            if (!dir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                dir.mkdirs();
            }// 如果不存在图片目录，则创建之
            executor = Executors.newSingleThreadExecutor();
            viewFactory = AdViewProvider.getInstance(this);
            cache = new AdCache(context, this);
            prefs = AdPrefs.getInstance(context);
        } catch (Exception e) {
            // Any failure here returns before the fetcher is created, which is how consoles
            // detects a failed setup; config may still be null, in which case launchFallback
            // swallows its own exception.
            e.printStackTrace();
            launchFallback();
            return;
        }
        fetcher = AdFetcher.getInstance(context, this);
    }

    public static AdController getInstance(Context context) {
        if (instance == null) {
            instance = new AdController(context);
        }
        return instance;
    }

    /**
     * 通知当前轮换广告是否处于被点击状态
     */
    private void notifyAdState(boolean clicked) {
        if (currentAd == null) return;
        if (currentAd instanceof RotatingAdView) {
            ((RotatingAdView) currentAd).setClicked(clicked);
        }
    }

    /**
     * Keeps the wrapper in currentAd so later pause and resume calls reach it; the view type
     * follows whatever show type was last set on the config.
     */
    public View createAdView() {
        currentAd = viewFactory.createAdView(config.getShowType());

        return currentAd.createView(context);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Stops the fetcher, starts the activity named by the config in a new task and finishes the
     * live consoles activity; fallbackShown is set before the launch, so it is true even if the
     * launch fails.
     */
    public void launchFallback() {
        if (fetcher != null) fetcher.stop();
        try {
            fallbackShown = true;
            final Intent fall = new Intent();
            fall.setClassName(context, config.getFallbackClassName());
            fall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(fall);
            consoles.finishAll();
        } catch (Exception e) {
            // 无需处理
        }
    }

    public List getAds() {
        // An empty list is turned into null, so callers need only a null check.
        if (ads != null && ads.size() == 0) ads = null;
        return ads;
    }

    /**
     * 从本地缓存的配置读取广告内容
     */
    public void loadAds() {
        // Parses the JSON that AdConfigTask saved under net_ads_json, together with the saved ad
        // type; show type changes only when at least one ad comes back.
        ads = fetcher.parseAds(prefs.getPreferences().getString("net_ads_json", ""), prefs.getAdType());
        if (ads != null && ads.size() > 0) config.setShowType(prefs.getAdType());
        // 图片名与上次不一致时，保存新图片名并重置计数
        if (ads != null) {
            // Builds a key such as "a.png,b.png," with a trailing comma; any change in the names
            // or their order resets the four picture counters to zero.
            String picNames = "";
            for (Object o : ads) {
                picNames += ((AdItem) o).getPicName() + ",";
            }
            if (!picNames.equals(prefs.getPreferences().getString("picNames", ""))) {
                prefs.getPreferences().edit().putString("picNames", picNames).commit();
                prefs.setPicNums(new int[]{0, 0, 0, 0});
            }
        }
        reportInstalled();
    }

    private void reportInstalled() {
        final String reportPackage = prefs.getReportPackage();
        if (!reportPackage.equals("")) {
            List<String> pkgs = new ArrayList<String>();
            for (PackageInfo pi : context.getPackageManager().getInstalledPackages(0)) {
                // Only apps without FLAG_SYSTEM are collected and matched against the stored
                // package; InstallReportTask clears that package once its request returns, so
                // later loads stop reporting it.
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    //非系统应用程序
                    pkgs.add(pi.packageName);
                }
            }
            for (String pkg : pkgs) {
                if (reportPackage.equals(pkg)) {
                    StatsReporter.reportInstall(context, reportPackage);
                }
            }
        }
    }

    /**
     * Clears the clicked flag and toggles the countdown of a rotating ad, while pauseAd only sets
     * the flag.
     */
    public void resumeAd() {
        fallbackShown = false;
        notifyAdState(false);
        if (currentAd instanceof RotatingAdView)
            ((RotatingAdView) currentAd).toggleCountdown();
    }

    public void pauseAd() {
        notifyAdState(true);
    }

    public AdConfig getConfig() {
        return config;
    }

    public AdPrefs getPrefs() {
        return prefs;
    }

    public AdFetcher getFetcher() {
        return fetcher;
    }

    public String getPicDir() {
        return picDir;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Context getContext() {
        return context;
    }

    public boolean isActive() {
        return active;
    }
}
