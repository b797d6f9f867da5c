/*
 * The common contract for the ad layouts. An implementation builds and returns the root view for a
 * context, and may return null, as the fallback-only layout does.
 */
package erp.dhdvukiyo.filters.ads;

import android.content.Context;
import android.view.View;

public interface ViewFactory {
    View createView(Context context);
}
