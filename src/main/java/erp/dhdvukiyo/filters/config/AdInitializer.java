/*
 * Creates the AdPrefs and ChannelInfo singletons with this context, so that later getInstance
 * calls passing null get those same instances.
 */
package erp.dhdvukiyo.filters.config;

import android.content.Context;

import erp.dhdvukiyo.filters.data.AdPrefs;

/**
 * Binds the ad code's shared state to the application's context before the first screen.
 */
public final class AdInitializer
{
    public static void init(Context context)
    {
        AdPrefs.getInstance(context);
        ChannelInfo.getInstance(context);
    }
}
