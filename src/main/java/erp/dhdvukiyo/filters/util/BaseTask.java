package erp.dhdvukiyo.filters.util;

import android.os.AsyncTask;

/**
 * The base of the ad code's background tasks.
 */
public abstract class BaseTask extends AsyncTask
{
}
