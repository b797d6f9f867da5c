/*
 * Pairs the app's context with the ad controller; both are fixed when the object is built and
 * never change.
 */
package erp.dhdvukiyo.filters.data;

import android.content.Context;

import ads.filters.AdController;

/**
 * The ads' cache: the pictures' folder of the controller, in the app's context.
 */
public final class AdCache
{
    private final Context context;
    private final AdController controller;

    public AdCache(Context context, AdController controller)
    {
        this.context = context;
        this.controller = controller;
    }
}
