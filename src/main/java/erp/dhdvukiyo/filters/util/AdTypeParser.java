/*
 * Turns a config's ad type text into an int, and checks whether a class can be loaded with
 * Class.forName.
 */
package erp.dhdvukiyo.filters.util;

/**
 * Reads the ad type of a config, and tells whether a class is on the class path.
 */
public final class AdTypeParser
{
    public static int parse(String adType)
    {
        // " 11 " gives 11; null, or text that is not a whole number, throws.
        return Integer.parseInt(adType.trim());
    }

    public static boolean isClassAvailable(String className)
    {
        try
        {
            Class.forName(className);
            return true;
        }
        catch (Throwable e)
        {
            return false;
        }
    }
}
