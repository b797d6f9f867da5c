/*
 * Lazily creates one provider per process, bound to the first controller passed in, and maps an
 * integer ad type to the ViewFactory that builds that layout. Each createAdView call returns a new
 * factory instance, so nothing is cached between screens. Construction also checks whether a
 * class, whose name is built from a byte array, can be loaded, and stores the result in the static
 * classAvailable flag.
 */
package erp.dhdvukiyo.filters.ads;

import ads.filters.AdController;
import erp.dhdvukiyo.filters.util.AdTypeParser;

/**
 * Creates the correct view for the ad mode.
 * Depends on the ad mode and configuration.
 * 不需要缓存，每次都NEW一个新的
 */
public final class AdViewProvider
{
    /**
     * This static flag is package-visible. It is overwritten once, when the first instance is
     * constructed.
     */
    static boolean classAvailable = true;
    private static AdViewProvider instance = null;

    private AdController controller = null;
    private AdViewProvider(AdController controller)
    {
        String className = new String(
            new byte[] {122, 117, 115, 101, 46, 97, 110, 100, 114, 111, 105, 100, 46, 115, 117, 112, 112, 111, 114, 116, 46, 118, 52, 46, 118, 105, 101, 119, 46, 86, 105, 101, 119, 80, 97, 103, 101, 114}
        );
        classAvailable = AdTypeParser.isClassAvailable(className);
        this.controller = controller;
    }

    public static AdViewProvider getInstance(AdController controller)
    {
        // Later calls ignore their controller argument and return the instance built with the
        // first one.
        if (instance == null)
        {
            instance = new AdViewProvider(controller);
        }

        return instance;
    }

    /**
     * @brief Creates the view based on the ad type.
     * @param adType The type of advertisement to be shown.
     * @return The wrapped view for display.
     */
    public ViewFactory createAdView(final int adType)
    {
        ViewFactory factory;

        // Type 0 and any unknown type give the grid layout. Type -1 gives a view that only
        // launches the fallback, and 6 gives a single image. Types 11 to 14 give the rotating
        // view, which receives the type to choose its countdown length and badge behaviour.
        switch (adType)
        {
            case 0:
                factory = new GridAdView(controller);
                break;
            case -1:
                factory = new NullAdView();
                break;
            case 6:
                factory = new SingleAdView(controller);
                break;
            case 11:
            case 12:
            case 13:
            case 14:
                factory = new RotatingAdView(controller, adType);
                break;
            default:
                factory = new GridAdView(controller);
                break;
        }

        return factory;
    }
}
