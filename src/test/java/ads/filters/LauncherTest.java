/*
 * Checks which screen the launcher shows on first and later starts. It also checks that the back
 * key, a failed setup or a skipped ad leads to the game activity. First-start cases change
 * AdConfig's in-memory settings through reflection; later-start cases store their state with
 * storeConfig before each launch.
 */
package ads.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import erp.dhdvukiyo.filters.ads.GridAdView;
import erp.dhdvukiyo.filters.ads.NullAdView;
import erp.dhdvukiyo.filters.ads.RotatingAdView;
import erp.dhdvukiyo.filters.ads.SingleAdView;
import erp.dhdvukiyo.filters.test.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import stubs.Host;

public class LauncherTest extends AppTestBase {

    private static void firstStartMode(int mode) throws Exception {
        Host.newProcess();
        // Clearing every stored key makes the next launch a first start again.
        prefs().edit().clear().commit();
        // The mode is written into the settings object of the controller's AdConfig after
        // getInstance has built it. Only memory changes, not the shipped file.
        Field settings = erp.dhdvukiyo.filters.data.AdConfig.class.getDeclaredField("settings");
        settings.setAccessible(true);
        ((JSONObject) settings.get(AdController.getInstance(RuntimeEnvironment.getApplication()).getConfig()))
                .put("first_start_mode", mode);
    }

    @Test
    public void firstStartShowsTheScreenOfItsModeOnce() throws Exception {
        Host.launch().get();
        // With the shipped first-start mode, the rotating screen is shown with show type 14, and
        // the first start is then marked as done.
        assertTrue(screen() instanceof RotatingAdView);
        assertEquals(14, AdController.getInstance(null).getConfig().getShowType());
        assertFalse(prefs().getBoolean("isFirstStart", true));

        firstStartMode(3);
        Host.launch().get();
        assertTrue(screen() instanceof GridAdView);

        firstStartMode(5);
        Host.launch().get();
        assertNull(screen());
        // Mode 5 shows no screen and goes straight to the game.
        assertEquals(GAME, nextStarted(0));
    }

    @Test
    public void laterStartShowsTheScreenOfTheStoredType() throws Exception {
        storeConfig(0, "0", "2");
        Host.launch().get();
        assertTrue(screen() instanceof GridAdView);
        // The grid screen stays open, so no activity is started.
        assertNull(nextStarted(0));

        storeConfig(6, "0", "2");
        Host.launch().get();
        assertTrue(screen() instanceof RotatingAdView);
        // Type 6 gives the rotating screen with show type 12, and type 3 below gives show type 14.
        assertEquals(12, AdController.getInstance(null).getConfig().getShowType());

        storeConfig(3, "0", "2");
        Host.launch().get();
        assertEquals(14, AdController.getInstance(null).getConfig().getShowType());

        storeConfig(0, "1", "2");
        Host.launch().get();
        // isShow "1" skips the ads and starts the game.
        assertEquals(GAME, nextStarted(0));
    }

    @Test
    public void backKeyGoesToTheGame() throws Exception {
        storeConfig(0, "0", "1");
        Activity launcher = Host.launch().get();
        launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(GAME, nextStarted(0));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void failedSetupGoesToTheGame() throws Exception {
        // A context whose external files folder lookup throws, so any storage lookup during setup
        // fails.
        Context noStorage = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getExternalFilesDir(String type) {
                throw new IllegalStateException("no storage");
            }
        };
        AdController.getInstance(noStorage);
        // A failed setup starts the game at once, and a later launch goes there too and finishes.
        assertEquals(GAME, nextStarted(0));
        Activity launcher = Host.launch().get();
        assertEquals(GAME, nextStarted(0));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void controllerMakesTheScreenOfTheStoredType() throws Exception {
        AdController controller = AdController.getInstance(Robolectric.buildActivity(Activity.class).get());
        Object[][] cases = {{0, GridAdView.class}, {6, SingleAdView.class}, {11, RotatingAdView.class},
                {-1, NullAdView.class}};
        for (Object[] c : cases) {
            // Each case stores a new ad type, then reloads the ads and rebuilds the screen on the
            // same controller.
            storeConfig((Integer) c[0], "0", "1");
            controller.loadAds();
            controller.createAdView();
            assertEquals(c[1], screen().getClass());
        }
        assertEquals(GAME, nextStarted(0));
    }

    @Test
    public void gameShowsItsText() {
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // The game activity's first layout child is a text view reading "test".
        assertEquals("test", ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
