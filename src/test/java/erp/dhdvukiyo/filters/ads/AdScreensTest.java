/*
 * Robolectric tests of the ad screens the app shows on start, run end to end. Each test stores an
 * ad config through storeConfig or edits the preferences, launches the app through Host.launch,
 * then checks three things: the pictures bound to the screen, the intent each button starts, and
 * the countdown. Host.newProcess sits between launches that must start from scratch, while
 * launches without it keep the state of earlier ones, which the rotation test counts on. The click
 * test builds AdClickListener directly on an AdItem parsed from JSON, to cover each kind of ad
 * link without a config.
 */
package erp.dhdvukiyo.filters.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import ads.filters.AdController;
import ads.filters.AppTestBase;
import erp.dhdvukiyo.filters.config.ChannelInfo;
import erp.dhdvukiyo.filters.data.AdItem;
import erp.dhdvukiyo.filters.widget.CountdownView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Host;

public class AdScreensTest extends AppTestBase {
    /**
     * Pictures expected when no fetched ad list is stored under net_ads_json: the grid shows all
     * four, and the other screens show one of them.
     */
    private static final List<String> DEFAULTS = Arrays.asList("default1.png", "default2.png", "default3.png", "default4.png");

    /**
     * Takes the first CountdownView under the content view and reads it as a TextView, so it
     * throws IndexOutOfBoundsException when the screen has no countdown.
     */
    private static String countdown(Activity activity) {
        return ((TextView) views(activity.findViewById(android.R.id.content), CountdownView.class).get(0)).getText().toString();
    }

    @Test
    public void gridShowsTheTopPictureAndFourAdsOrTheDefaults() throws Exception {
        storeConfig(0, "0", "1");
        Activity grid = Host.launch().get();
        // With the stored config, the four fetched ad pictures are bound in order.
        assertEquals(Arrays.asList("ad1.png", "ad2.png", "ad3.png", "ad4.png"), picNames(grid));
        List<ImageButton> buttons = buttons(grid);
        // The first button carries the top picture as its background, and both it and the sixth
        // button start the game at once.
        assertNotNull(buttons.get(0).getBackground());
        buttons.get(0).performClick();
        assertEquals(GAME, nextStarted(0));
        buttons.get(5).performClick();
        assertEquals(GAME, nextStarted(0));

        // Removing the cached ad list and starting a new process makes the next launch fall back
        // to the shipped defaults, each of which must still give its button a background.
        prefs().edit().remove("net_ads_json").commit();
        Host.newProcess();
        Activity defaults = Host.launch().get();
        assertEquals(DEFAULTS, picNames(defaults));
        for (ImageButton button : buttons(defaults)) {
            assertNotNull(button.getBackground());
        }
    }

    @Test
    public void singleShowsTheFirstAdAndClosesToTheGame() throws Exception {
        storeConfig(6, "0", "1");
        // Builds the single-ad view straight from the controller, without launching the app;
        // loadAds runs before createAdView here and again after the cached list is removed below.
        AdController controller = AdController.getInstance(Robolectric.buildActivity(Activity.class).get());
        controller.loadAds();
        View single = controller.createAdView();
        assertEquals("ad1.png", boundAds(single).get(0).getPicName());
        // The second image button of the single view is the one that leads to the game.
        views(single, ImageButton.class).get(1).performClick();
        assertEquals(GAME, nextStarted(0));

        // No new process is needed here: a second loadAds on the same controller is enough for
        // createAdView to bind default1.png.
        prefs().edit().remove("net_ads_json").commit();
        controller.loadAds();
        assertEquals("default1.png", boundAds(controller.createAdView()).get(0).getPicName());
    }

    @Test
    public void rotatingDefaultIsTheFirstAdWhoseAppIsNotInstalled() throws Exception {
        // With no config stored and no ad app installed, the launch shows default1.png alone.
        // Installing the first ad's package moves the choice to default2.png. With all four
        // installed none qualifies, and the choice returns to default1.png.
        assertEquals(DEFAULTS.subList(0, 1), picNames(Host.launch().get()));
        String[] installs = {"com.velviren.ad.one", "com.velviren.ad.two", "com.velviren.ad.three", "com.velviren.ad.four"};
        install(installs[0]);
        Host.newProcess();
        // Preferences are cleared after the new process so the launch starts from empty
        // preferences rather than from what the last launch stored.
        prefs().edit().clear().commit();
        assertEquals(DEFAULTS.subList(1, 2), picNames(Host.launch().get()));
        for (String pkg : installs) {
            install(pkg);
        }
        Host.newProcess();
        prefs().edit().clear().commit();
        assertEquals(DEFAULTS.subList(0, 1), picNames(Host.launch().get()));
    }

    @Test
    public void rotationMovesOnAfterThreeShowsOfTheFirstAndTwoOfEachOther() throws Exception {
        storeConfig(11, "0", "1");
        List<String> shown = new ArrayList<String>();
        // Ten launches in one process with no reset between them. The expected list shows ad1
        // three times, then ad2, ad3 and ad4 twice each, which accounts for nine launches; the
        // tenth starts over at ad1.
        for (int start = 0; start < 10; start++) {
            shown.addAll(picNames(Host.launch().get()));
        }
        assertEquals(Arrays.asList("ad1.png", "ad1.png", "ad1.png", "ad2.png", "ad2.png", "ad3.png", "ad3.png",
                "ad4.png", "ad4.png", "ad1.png"), shown);
    }

    @Test
    public void countdownRunsOutToTheGame() throws Exception {
        storeConfig(11, "0", "1");
        Activity rotating = Host.launch().get();
        // The rotating screen starts counting at 3.
        assertEquals("3", countdown(rotating));
        // Idles in 50 ms steps, at most 60 of them (3 s), until the countdown leaves 3, so the
        // check below fails rather than hangs if it never ticks.
        for (int i = 0; i < 60 && countdown(rotating).equals("3"); i++) {
            Host.idle(50);
        }
        assertEquals("2", countdown(rotating));
        // Once the countdown ends the game starts within 3000 ms, and a statistics report for
        // ad1's picture is sent with auto_num=1 and ad_type=11.
        assertEquals(GAME, nextStarted(3000));
        assertEquals("statistics {url=http://adconfig.example/ads/pic/ad1.png, auto_num=1, ad_type=11}",
                request("statistics {url=http://adconfig.example/ads/pic/ad1.png, auto_num"));
    }

    @Test
    public void countdownOfTypesTwelveAndThirteen() throws Exception {
        storeConfig(6, "0", "2");
        Activity twelve = Host.launch().get();
        // After 1.3 s this screen still shows 6 and has started nothing.
        Host.idle(1300);
        assertEquals("6", countdown(twelve));
        assertNull(nextStarted(0));

        // Stored over the previous config in the same process; this screen has a countdown view,
        // but it is GONE.
        storeConfig(6, "0", "3");
        Activity thirteen = Host.launch().get();
        assertEquals(View.GONE, views(thirteen.findViewById(android.R.id.content), CountdownView.class).get(0).getVisibility());
    }

    @Test
    public void returnFromAClickedAdGoesToTheGame() throws Exception {
        storeConfig(11, "0", "1");
        ActivityController<? extends Activity> launcher = Host.launch();
        // Clicking the first ad sends the player to its market link; pausing and resuming the
        // launcher, as on coming back from the store, then starts the game.
        buttons(launcher.get()).get(0).performClick();
        assertEquals("market://details?id=com.adserver.game.one", nextStarted(0));
        launcher.pause().resume();
        assertEquals(GAME, nextStarted(0));
    }

    private void click(String ad) throws Exception {
        // Builds the listener on a throwaway button and an AdItem parsed from the given JSON, then
        // clicks it. The one caller launches the app before passing null to getInstance. org.json
        // accepts the single-quoted strings the tests pass.
        AdController controller = AdController.getInstance(null);
        ImageButton button = new ImageButton(controller.getContext());
        new AdClickListener(button, new AdItem(new JSONObject(ad), controller)).onClick(button);
    }

    @Test
    public void adClickOpensItsLinkOrDownloadsOrLaunchesTheApp() throws Exception {
        storeConfig(0, "0", "1");
        Activity launcher = Host.launch().get();
        // The Play Store package is installed first, so the market link is sent to it by package;
        // the http link that follows goes out as a plain ACTION_VIEW with no package.
        install("com.android.vending");
        click("{click_url: 'market://details?id=a.one', package_name: 'a.one'}");
        Intent market = Host.waitForStart(0);
        assertEquals("market://details?id=a.one", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());

        click("{click_url: 'http://adconfig.example/ads/page/two', package_name: 'a.two'}");
        Intent page = Host.waitForStart(0);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertNull(page.getPackage());

        // A download_url ad downloads the APK from the served folder and opens the installer on
        // the saved copy, which must match the served file byte for byte; the download gets up to
        // 5 s.
        serve(SERVED);
        click("{download_url: 'http://adconfig.example/ads/apk/game.apk', package_name: 'a.three'}");
        Intent installer = Host.waitForStart(5000);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertArrayEquals(Files.readAllBytes(new File(SERVED, "apk/game.apk").toPath()),
                Files.readAllBytes(new File(installer.getData().getPath()).toPath()));

        // An ad with only a package name whose app is not installed goes straight to the game.
        click("{package_name: 'a.four'}");
        assertEquals(GAME, nextStarted(0));

        // a.five is installed with a MAIN/LAUNCHER activity, so clicking its ad starts that
        // activity and finishes the launcher screen.
        install("a.five");
        ComponentName main = new ComponentName("a.five", "a.five.Main");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcherFilter = new IntentFilter(Intent.ACTION_MAIN);
        launcherFilter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcherFilter);
        click("{package_name: 'a.five'}");
        assertEquals("a.five.Main", nextStarted(0));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void channelIdsComeFromTheManifest() throws Exception {
        // The game id 3101 and channel id 88 come from the app's manifest meta-data.
        ChannelInfo channel = ChannelInfo.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("3101", channel.getGameId());
        assertEquals("88", channel.getChannelId());

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // With the cgproperty meta-data removed and a new process started, the next getInstance
        // throws a RuntimeException with the message no cgids!!!.
        shadowOf(pm).getInternalMutablePackageInfo("com.VelviRen").applicationInfo.metaData.remove("cgproperty");
        Host.newProcess();
        try {
            ChannelInfo.getInstance(RuntimeEnvironment.getApplication());
            fail();
        } catch (RuntimeException e) {
            assertEquals("no cgids!!!", e.getMessage());
        }
    }
}
