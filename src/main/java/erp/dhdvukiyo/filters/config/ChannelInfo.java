/*
 * Loads a game id and a channel id from an encrypted string stored under the "cgproperty" key in
 * the app manifest's meta-data. It decrypts that string with PropertyCipher and splits it on the
 * underscore. The object is a lazily built singleton: the first getInstance call does the read and
 * the decryption, and later calls reuse the parsed ids.
 */
package erp.dhdvukiyo.filters.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import erp.dhdvukiyo.filters.util.PropertyCipher;

public final class ChannelInfo
{
    /**
     * Null until the first getInstance call builds it.
     */
    private static ChannelInfo instance = null;
    private Context context = null;
    private String channelId = null;
    private String gameId = null;

    private ChannelInfo(Context context)
    {
        this.context = context;

        // A missing key, null meta-data or a failed package lookup all give the empty default,
        // which the next check turns into a RuntimeException.
        String enc = readMetaString(context, "cgproperty", "");

        if (enc.equals(""))
        {
            throw new RuntimeException("no cgids!!!");
        }

        String plain;
        try
        {
            plain = PropertyCipher.decrypt("YOUR_KEY", enc);
        }
        catch (Exception e)
        {
            // A decryption failure throws with the same message as a missing property, so callers
            // cannot tell the two cases apart.
            throw new RuntimeException("no cgids!!!");
        }

        // the decrypted property has the form <gameId>_<channelId>
        this.channelId = plain.split("\\_")[1];
        this.gameId = plain.split("\\_")[0];

    }

    public static ChannelInfo getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ChannelInfo(context);
        }


        if (instance.context == null)
        {
            instance.context = context;
        }


        return instance;
    }

    /**
     * Returns the meta-data value through toString, so numeric or boolean entries also come back
     * as text. Any exception is printed, and the default is returned.
     */
    private static String readMetaString(Context context, String metaKey,
                                         String defaultValue)
    {
        PackageManager packageManager = context.getPackageManager();
        String value = defaultValue;
        try
        {
            ApplicationInfo ai = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null)
            {
                Object object = ai.metaData.get(metaKey);
                if (object != null)
                {
                    value = object.toString();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return value;
    }

    public final String getChannelId()
    {
        return channelId;
    }

    public final String getGameId()
    {
        return gameId;
    }


}
