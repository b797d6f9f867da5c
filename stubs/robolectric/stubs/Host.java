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
import android.view.View;
import android.view.ViewGroup;

import erp.dhdvukiyo.filters.widget.CountdownView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class Host {
    private static final String[] APP_CLASSES = {"ads.filters.AdController", "ads.filters.AdFetcher",
            "ads.filters.consoles", "erp.dhdvukiyo.filters.data.AdConfig", "erp.dhdvukiyo.filters.data.AdPrefs",
            "erp.dhdvukiyo.filters.ads.AdViewProvider", "erp.dhdvukiyo.filters.config.ChannelInfo",
            "erp.dhdvukiyo.filters.util.task.TaskExecutor"};

    private static final List<Activity> LAUNCHED = new ArrayList<Activity>();

    /** A new process for the app: the countdowns of the old one stop, its singletons are gone. */
    public static void newProcess() throws Exception {
        Field owner = Class.forName("erp.dhdvukiyo.filters.ads.HandClickListener").getDeclaredField("owner");
        Field timer = Class.forName("erp.dhdvukiyo.filters.ads.RotatingAdView").getDeclaredField("timer");
        owner.setAccessible(true);
        timer.setAccessible(true);
        for (Activity activity : LAUNCHED) {
            View screen = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            for (int i = 0; screen instanceof ViewGroup && i < ((ViewGroup) screen).getChildCount(); i++) {
                View view = ((ViewGroup) screen).getChildAt(i);
                Object countdown = view instanceof CountdownView ? timer.get(owner.get(shadowOf(view).getOnClickListener())) : null;
                if (countdown != null) {
                    ((Timer) countdown).cancel();
                }
            }
        }
        LAUNCHED.clear();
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
    public static ActivityController<? extends Activity> launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> launched = Robolectric.buildActivity(type, intent).setup();
        LAUNCHED.add(launched.get());
        return launched;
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
