/*
 * The app's start under Robolectric (README: mvn -q test -Dtest=AppStart). With the ad server's
 * stand-in running, it launches the app by its launcher intent as a first start, then, in a new
 * process, as a later start, and prints for each the ad screen, what each button is bound to, and
 * the activity the app went on to.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import ads.filters.AdController;
import erp.dhdvukiyo.filters.ads.AdClickListener;
import erp.dhdvukiyo.filters.data.AdItem;
import erp.dhdvukiyo.filters.data.AdPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AdServerStandIn server = AdServerStandIn.start(new File("stubs/adserver"));
        try {
            System.out.println("== First start");
            run(Host.launch().get());
            // the player stays in the game while the downloads end; later the app is started anew
            for (int i = 0; i < 100 && !AdPrefs.getInstance(null).getPreferences().contains("net_ads_json"); i++) {
                Host.idle(50);
            }
            ExecutorService downloads = AdController.getInstance(null).getExecutor();
            downloads.shutdown();
            downloads.awaitTermination(10, TimeUnit.SECONDS);
            Host.newProcess();
            System.out.println("== Later start");
            run(Host.launch().get());
        } finally {
            server.stop();
        }
    }

    private static void run(Activity activity) throws Exception {
        AdController controller = AdController.getInstance(activity);
        Field current = AdController.class.getDeclaredField("currentAd");
        current.setAccessible(true);
        Object screen = current.get(controller);
        System.out.println("ad screen: " + (screen == null ? "none" : screen.getClass().getSimpleName())
                + " (show type " + controller.getConfig().getShowType() + ")");
        print(activity.findViewById(android.R.id.content));
        Intent next = Host.waitForStart(5000);
        if (next == null) {
            System.out.println("no countdown here: the back key");
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            next = Host.waitForStart(1000);
        }
        System.out.println("went on to: " + next.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        print(Robolectric.buildActivity(type, next).setup().get().findViewById(android.R.id.content));
    }

    private static void print(View view) throws Exception {
        if (view instanceof ImageButton) {
            View.OnClickListener listener = shadowOf(view).getOnClickListener();
            if (listener instanceof AdClickListener) {
                Field field = AdClickListener.class.getDeclaredField("ad");
                field.setAccessible(true);
                AdItem ad = (AdItem) field.get(listener);
                System.out.println("  ad button: picture " + ad.getPicName()
                        + (ad.isPicLoaded() ? " (downloaded)" : " (shipped)") + ", package " + ad.getPackageName());
            } else {
                System.out.println("  button: to the game (" + (listener == null ? "none" : listener.getClass().getSimpleName()) + ")");
            }
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + view.getClass().getSimpleName() + ": \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
