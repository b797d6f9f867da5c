/*
 * Builds a path in the app's external files folder. Only a null folder falls back to internal
 * storage; exceptions are passed on.
 */
package erp.dhdvukiyo.filters.util;

import android.content.Context;

import java.io.File;

public final class PathUtil
{
    /**
     * A path under the app's external files folder, or its internal one when there is none.
     */
    public static String getPath(Context context, String name)
    {
        File base = context.getExternalFilesDir(null);
        if (base == null)
        {
            base = context.getFilesDir();
        }
        return new File(base, name).getPath();
    }
}
