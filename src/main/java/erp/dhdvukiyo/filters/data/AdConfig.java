/*
 * Reads the bundled JSON settings once, when the single instance is built, and answers each
 * setting by key. A missing string key reads as an empty string and a missing number as 0. The
 * settings can also carry an "ads" array, which getDefaultAds turns into AdItems through the
 * controller's fetcher. showType lives only in memory and starts at 0 in every process.
 */
package erp.dhdvukiyo.filters.data;

import android.content.Context;

import ads.filters.AdController;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The ad settings that ship with the app (assets/ad_config.json), and the ad screen to show.
 */
public final class AdConfig
{
    private static final String SETTINGS = "ad_config.json";
    private static AdConfig instance = null;

    private final AdController controller;
    private final JSONObject settings;
    private List defaultAds = null;
    private int showType = 0;

    private AdConfig(Context context, AdController controller) throws Exception
    {
        this.controller = controller;
        InputStream in = context.getAssets().open(SETTINGS);
        try
        {
            // The \A delimiter makes next() return the whole stream as one token. An empty file or
            // non-JSON text throws here, which leaves instance null, so the next getInstance call
            // tries again.
            settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        finally
        {
            in.close();
        }
    }

    public static AdConfig getInstance(Context context, AdController controller) throws Exception
    {
        if (instance == null)
        {
            instance = new AdConfig(context, controller);
        }
        return instance;
    }

    public String getDirName()
    {
        return settings.optString("dir_name");
    }

    public int getShowType()
    {
        return showType;
    }

    public void setShowType(int showType)
    {
        this.showType = showType;
    }

    public String getFallbackClassName()
    {
        return settings.optString("fallback_class");
    }

    public int getFirstStartMode()
    {
        return settings.optInt("first_start_mode");
    }

    public String getConfigUrl()
    {
        return settings.optString("config_url");
    }

    public String getServerUrl()
    {
        return settings.optString("server_url");
    }

    public String getPicKey()
    {
        return settings.optString("pic_key");
    }

    /**
     * A picture's full address: a relative one is taken from the pictures' server.
     */
    public String resolvePicUrl(String picUrl)
    {
        // Also true for https addresses. A relative name is appended without adding a slash: with
        // pic_url "B/", the name "ad1.png" gives "B/ad1.png".
        if (picUrl.startsWith("http"))
        {
            return picUrl;
        }
        return settings.optString("pic_url") + picUrl;
    }

    /**
     * The ads shown while no config has been downloaded, in the form of the downloaded config.
     */
    public List getDefaultAds()
    {
        if (defaultAds == null)
        {
            defaultAds = controller.getFetcher().readAds(settings);
        }
        return defaultAds;
    }
}
