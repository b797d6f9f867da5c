/*
 * ViewFactory for ad type -1 that builds nothing. It launches the fallback through the controller
 * for the given context and returns null, so callers must accept a null view.
 */
package erp.dhdvukiyo.filters.ads;

import android.content.Context;
import android.view.View;

import ads.filters.AdController;

/**
 * Shows nothing and launches the fallback directly.
 */
public final class NullAdView implements ViewFactory
{

	@Override
	public final View createView(final Context context)
    {
        AdController controller = AdController.getInstance(context);
        controller.launchFallback();
		return null;
    }
}
