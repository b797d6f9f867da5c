/*
 * Holds one ad's addresses, read from its config entry. It ties the ad's picture to a file in the
 * controller's picture folder, named after the last part of the picture's address. loadPic writes
 * that file on the controller's executor, isPicLoaded checks that it exists, and getImage reads it
 * or falls back to the shipped copy of the same name.
 */
package erp.dhdvukiyo.filters.data;

import android.graphics.drawable.Drawable;

import ads.filters.AdController;
import ads.filters.AdMode;
import erp.dhdvukiyo.filters.util.HttpUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * One ad of the config: its picture, where a click leads, and the app it promotes.
 */
public final class AdItem
{
    private final AdController controller;
    private final String picUrl;
    private final String clickUrl;
    private final String downloadUrl;
    private final String packageName;
    private final int mode;

    public AdItem(JSONObject json, AdController controller)
    {
        this.controller = controller;
        this.picUrl = json.optString("pic_url");
        this.clickUrl = json.optString("click_url");
        this.downloadUrl = json.optString("download_url");
        this.packageName = json.optString("package_name");
        // Missing text fields read as empty strings, and a missing mode reads as AdMode.FIRST.
        this.mode = json.optInt("mode", AdMode.FIRST);
    }

    public String getPicName()
    {
        // "a/b/ad1.png" gives "ad1.png". With no slash, lastIndexOf is -1 and the whole address is
        // the name. Ads whose names match share one file.
        return picUrl.substring(picUrl.lastIndexOf('/') + 1);
    }

    private File getPicFile()
    {
        return new File(controller.getPicDir(), getPicName());
    }

    public boolean isPicLoaded()
    {
        return getPicFile().exists();
    }

    /**
     * Downloads the picture into the pictures' folder, off the main thread.
     */
    public void loadPic()
    {
        final String url = controller.getConfig().resolvePicUrl(picUrl);
        // Returns at once. HttpUtil.download writes to a .part file and renames it only when
        // complete, so isPicLoaded never sees a half-written picture.
        controller.getExecutor().execute(new Runnable()
        {
            @Override
            public void run()
            {
                HttpUtil.download(url, getPicFile());
            }
        });
    }

    /**
     * The downloaded picture, else the one shipped with the app under the same name.
     */
    public Drawable getImage()
    {
        return controller.getFetcher().fetch(getPicName());
    }

    public String getPicUrl()
    {
        return picUrl;
    }

    public String getClickUrl()
    {
        return clickUrl;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public int getMode()
    {
        return mode;
    }

    public AdController getController()
    {
        return controller;
    }
}
