/*
 * Runs the launcher end to end against the server that AdServerStandIn starts on a folder. Each
 * test checks what reaches the server and what the app stores and shows. Each test sets up its
 * state either by serving the config and launching, or by storing it in preferences with
 * storeConfig. It then inspects the preferences, the screen shown and the requests recorded.
 */
package ads.filters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import erp.dhdvukiyo.filters.ads.GridAdView;
import erp.dhdvukiyo.filters.data.AdItem;
import erp.dhdvukiyo.filters.data.AdPrefs;
import erp.dhdvukiyo.filters.widget.CountdownView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubs.Host;

public class AdServerTest extends AppTestBase {
    @Test
    public void downloadedConfigIsShownOnTheNextStart() throws Exception {
        serve(SERVED);
        Host.launch().get();
        // Polls up to 100 times at 50 ms, about five seconds, for the downloaded config to be
        // stored.
        for (int i = 0; i < 100 && !prefs().contains("net_ads_json"); i++) {
            Host.idle(50);
        }
        assertEquals("0", prefs().getString("isShow", null));
        assertEquals("4", prefs().getString("showType", null));
        // Waiting for the executor to finish lets the picture downloads complete before the
        // process is replaced.
        AdController.getInstance(null).getExecutor().shutdown();
        AdController.getInstance(null).getExecutor().awaitTermination(10, TimeUnit.SECONDS);

        Host.newProcess();
        Activity later = Host.launch().get();
        // The new process reads the stored config, so the screen and its four pictures come from
        // the download.
        assertTrue(screen() instanceof GridAdView);
        assertEquals(Arrays.asList("ad1.png", "ad2.png", "ad3.png", "ad4.png"), picNames(later));
        for (AdItem ad : boundAds(later.findViewById(android.R.id.content))) {
            assertNotNull(ad.getImage());
        }
    }

    @Test
    public void badOrMissingConfigKeepsTheStoredOne() throws Exception {
        File served = Files.createTempDirectory("bad").toFile();
        File config = new File(served, "config.json");
        Files.write(config.toPath(), "<html>not json</html>".getBytes());
        serve(served);
        storeConfig(11, "0", "1");
        AdFetcher fetcher = AdController.getInstance(RuntimeEnvironment.getApplication()).getFetcher();
        // The first pass serves HTML; the second serves nothing, because the file has been
        // deleted. Both passes must leave the stored type 11 and the stored JSON untouched.
        for (int i = 0; i < 2; i++) {
            AdConfigTask task = new AdConfigTask(fetcher);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(10, TimeUnit.SECONDS);
            // Idling the main looper runs whatever the task posted to the main thread before the
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(11, prefs().getInt("net_ads_type", 0));
            assertTrue(prefs().getString("net_ads_json", "").contains("ad1.png"));
            config.delete();
        }
    }

    @Test
    public void statisticsOfShowClickAndTapReachTheServer() throws Exception {
        storeConfig(11, "0", "1");
        Activity launcher = Host.launch().get();
        String pic = "statistics {url=http://adconfig.example/ads/pic/ad1.png, ";
        // Showing the first picture sends a show count of 1, tagged with the stored ad type 11.
        assertEquals(pic + "show_num=1, ad_type=11}", request(pic + "show_num"));
        buttons(launcher).get(0).performClick();
        assertEquals(pic + "click_num=1, ad_type=11}", request(pic + "click_num"));
        assertEquals("market://details?id=com.adserver.game.one", nextStarted(0));
        // A tap on the countdown sends a hand count and goes straight to the game.
        views(launcher.findViewById(android.R.id.content), CountdownView.class).get(0).performClick();
        assertEquals(pic + "hand_num=1, ad_type=11}", request(pic + "hand_num"));
        assertEquals(GAME, nextStarted(0));
    }

    @Test
    public void clickLogReachesTheServer() throws Exception {
        storeConfig(0, "0", "1");
        // Clicking the third button sends a click log with that ad's picture, an empty click
        // address, the game id and the group.
        buttons(Host.launch().get()).get(2).performClick();
        String log = request("clicklog");
        for (String param : new String[]{"click_url=,", "pic_src=http://adconfig.example/ads/pic/ad2.png", "gameId=88", "group=2"}) {
            assertTrue(log, log.contains(param));
        }
    }

    @Test
    public void installOfAClickedAdIsReportedOnALaterStart() throws Exception {
        storeConfig(0, "0", "1");
        buttons(Host.launch().get()).get(1).performClick();
        // The click records the ad's package, so its install can be reported on a later start.
        assertEquals("com.adserver.game.one", prefs().getString("reportPackage", null));
        install("com.adserver.game.one");
        Host.newProcess();
        Host.launch().get();
        // The install report is tagged with ad type -1.
        assertEquals("statistics {install_package=com.adserver.game.one, ad_type=-1}", request("statistics {install"));
        // Once the report has been sent, the stored package is cleared to an empty string.
        for (int i = 0; i < 100 && !prefs().getString("reportPackage", "").isEmpty(); i++) {
            Host.idle(50);
        }
        assertEquals("", prefs().getString("reportPackage", null));
    }

    @Test
    public void newPictureNamesResetTheRotationCounters() throws Exception {
        storeConfig(11, "0", "1");
        prefs().edit().putString("picNames", "old.png,").putString("picNums", "3,1,0,0,").commit();
        AdController controller = AdController.getInstance(RuntimeEnvironment.getApplication());
        // The stored picture names differ from the config's, so loading resets every counter to 0.
        controller.loadAds();
        assertArrayEquals(new int[]{0, 0, 0, 0}, AdPrefs.getInstance(null).getPicNums());
        prefs().edit().putString("picNums", "3,1,0,0,").commit();
        // The names are unchanged since the last load, so the counters written before this load
        // are kept.
        controller.loadAds();
        assertArrayEquals(new int[]{3, 1, 0, 0}, AdPrefs.getInstance(null).getPicNums());
    }
}
