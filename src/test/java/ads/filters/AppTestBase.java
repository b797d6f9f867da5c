/*
 * Gives each test a fresh app process and a server that serves an empty folder. Helpers set the
 * stored ad state, read the controller's private screen and the views and ads it shows, watch
 * started intents and wait for server requests. Private fields are read through reflection, so
 * renaming currentAd in AdController or ad in AdClickListener breaks these helpers.
 */
package ads.filters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import erp.dhdvukiyo.filters.ads.AdClickListener;
import erp.dhdvukiyo.filters.data.AdItem;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.AdServerStandIn;
import stubs.Host;

/** A new app process per test, with the ad server's stand-in serving the given folder. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Relative to the working directory the tests run in; it holds the config.json that
     * storeConfig reads and that serve can hand out.
     */
    protected static final File SERVED = new File("stubs/adserver");
    protected AdServerStandIn server;

    /** The server serves nothing at first, so that no config download changes a test's own. */
    @Before
    public void newApp() throws Exception {
        Host.newProcess();
        server = AdServerStandIn.start(Files.createTempDirectory("empty").toFile());
    }

    protected void serve(File dir) throws Exception {
        // The old server is stopped before the new one starts on the given folder.
        server.stop();
        server = AdServerStandIn.start(dir);
    }

    @After
    public void stopApp() throws Exception {
        server.stop();
        // Replacing the process again keeps state built in this test out of the next one.
        Host.newProcess();
    }

    protected static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, and the name matches the file AdPrefs opens.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ad_prefs", 0);
    }

    /** A later start's state: the server's config stored as AdConfigTask stores it. */
    protected static void storeConfig(int adType, String isShow, String showType) throws Exception {
        // isFirstStart false makes the next launch take the later-start path. isShow and showType
        // are stored as strings, not numbers.
        prefs().edit().putBoolean("isFirstStart", false)
                .putString("net_ads_json", new String(Files.readAllBytes(new File(SERVED, "config.json").toPath())))
                .putInt("net_ads_type", adType).putString("isShow", isShow).putString("showType", showType).commit();
    }

    /** The screen AdController made last: its ViewFactory. */
    protected static Object screen() throws Exception {
        Field current = AdController.class.getDeclaredField("currentAd");
        current.setAccessible(true);
        return current.get(AdController.getInstance(null));
    }

    /** The views of a type in a tree, in order. */
    protected static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> views = new ArrayList<T>();
        if (type.isInstance(view)) {
            views.add(type.cast(view));
        }
        // Depth-first, with each parent before its children, so the list follows the layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return views;
    }

    protected static List<ImageButton> buttons(Activity activity) {
        return views(activity.findViewById(android.R.id.content), ImageButton.class);
    }

    /** The ads that a screen's buttons are bound to, in order. */
    protected static List<AdItem> boundAds(View view) throws Exception {
        List<AdItem> ads = new ArrayList<AdItem>();
        Field ad = AdClickListener.class.getDeclaredField("ad");
        ad.setAccessible(true);
        for (View button : views(view, ImageButton.class)) {
            // Buttons with any other listener are skipped, so only buttons bound to ads count.
            if (shadowOf(button).getOnClickListener() instanceof AdClickListener) {
                ads.add((AdItem) ad.get(shadowOf(button).getOnClickListener()));
            }
        }
        return ads;
    }

    protected static List<String> picNames(Activity activity) throws Exception {
        List<String> names = new ArrayList<String>();
        for (AdItem ad : boundAds(activity.findViewById(android.R.id.content))) {
            names.add(ad.getPicName());
        }
        return names;
    }

    protected static String nextStarted(long millis) throws Exception {
        Intent next = Host.waitForStart(millis);
        // An explicit intent gives its class name, and one without a component, such as a store
        // link, gives its data string. No start within the wait gives null.
        return next == null ? null : next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName();
    }

    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registering the package in the shadow package manager makes the app see it as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits for the server to record a request that starts so. */
    protected String request(String start) throws Exception {
        for (int i = 0; i < 100; i++) {
            // Locked because the server records requests on its own thread while this loop reads
            // them.
            synchronized (server.requests) {
                for (String request : server.requests) {
                    if (request.startsWith(start)) {
                        return request;
                    }
                }
            }
            // Waits up to 100 times at 50 ms, about five seconds, before giving up and returning
            // null.
            Host.idle(50);
        }
        return null;
    }

    /**
     * The test app's game activity, as nextStarted reports it.
     */
    protected static final String GAME = "erp.dhdvukiyo.filters.test.MainActivity";
}
