/*
 * Converts dp to pixels rounded to the nearest whole pixel: 3 dp at density 1.5 is 4.5, plus 0.5
 * gives 5.
 */
package erp.dhdvukiyo.filters.util;

import android.content.Context;

public final class DisplayUtil
{
    /**
     * Density-independent pixels to pixels.
     */
    public static int dp(Context context, int dp)
    {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
