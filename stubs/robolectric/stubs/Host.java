/*
 * Stand-in for what Android itself does around the app, under Robolectric: launching an app by its
 * launcher intent, starting it anew in a new process (the app's static state cleared, its files and
 * preferences kept), and running the main thread while the app waits on timers and downloads.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class Host {
    private static final String[] APP_CLASSES = {"ads.filters.AdController", "ads.filters.AdFetcher",
            "ads.filters.consoles", "erp.dhdvukiyo.filters.data.AdConfig", "erp.dhdvukiyo.filters.data.AdPrefs",
            "erp.dhdvukiyo.filters.ads.AdViewProvider", "erp.dhdvukiyo.filters.config.ChannelInfo",
            "erp.dhdvukiyo.filters.util.task.TaskExecutor"};

    /** A new process for the app: its singletons are gone. */
    public static void newProcess() throws Exception {
        for (String name : APP_CLASSES) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Launches the app as the launcher does: by the launch intent of its package. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main thread for up to the given time, until an activity is started. */
    public static Intent waitForStart(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            idle(50);
        }
        return started;
    }

    /** Runs what is posted to the main thread, then sleeps a little. */
    public static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
