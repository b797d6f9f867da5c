/*
 * Wraps the private "ad_prefs" preferences in one instance, whose context is fixed by the first
 * getInstance call. Each setter commits at once, so the value is on disk when the setter returns.
 */
package erp.dhdvukiyo.filters.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad state kept between starts: the downloaded config, the rotation and the package to report.
 */
public final class AdPrefs
{
    private static AdPrefs instance = null;
    private final SharedPreferences preferences;

    private AdPrefs(Context context)
    {
        preferences = context.getSharedPreferences("ad_prefs", Context.MODE_PRIVATE);
    }

    public static AdPrefs getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new AdPrefs(context);
        }
        return instance;
    }

    public SharedPreferences getPreferences()
    {
        return preferences;
    }

    /**
     * The ad type of the downloaded config, as AdConfigTask stores it.
     */
    public int getAdType()
    {
        // Reads 0 until a config type has been stored.
        return preferences.getInt("net_ads_type", 0);
    }

    /**
     * The number that the statistics tag an ad with: the ad type.
     */
    public int getNumber()
    {
        return getAdType();
    }

    public int getIndex()
    {
        return preferences.getInt("index", 0);
    }

    public void setIndex(int index)
    {
        preferences.edit().putInt("index", index).commit();
    }

    /**
     * How often each position of the rotation has been shown, stored as "a,b,c,d,".
     */
    public int[] getPicNums()
    {
        // "3,1,0,0," splits into four values, because split drops the trailing empty one. Fewer
        // values leave the remaining counters at 0, extra values are ignored, and a non-number
        // throws NumberFormatException.
        String[] values = preferences.getString("picNums", "0,0,0,0,").split(",");
        int[] picNums = new int[4];
        for (int i = 0; i < picNums.length && i < values.length; i++)
        {
            picNums[i] = Integer.parseInt(values[i]);
        }
        return picNums;
    }

    public void setPicNums(int[] picNums)
    {
        String value = "";
        for (int num : picNums)
        {
            // Every number is followed by a comma: {3, 1, 0, 0} is written as "3,1,0,0,", which
            // getPicNums reads back.
            value += num + ",";
        }
        preferences.edit().putString("picNums", value).commit();
    }

    /**
     * The package of a clicked ad whose install is still to be reported.
     */
    public String getReportPackage()
    {
        // An empty string means there is nothing to report.
        return preferences.getString("reportPackage", "");
    }

    public void setReportPackage(String packageName)
    {
        preferences.edit().putString("reportPackage", packageName).commit();
    }
}
