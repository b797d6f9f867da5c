/*
 * Robolectric tests of the classes that connect the game engine to Android services: GooglePlayMgr
 * for billing, LtadPlatform for the ad platform, and GameHallManager for downloading and opening
 * other apps. Each call the glue makes back into the engine lands in EngineNatives.CALLS. Each
 * call out to billing or ads lands in the CALLS list of the IabHelper or Adunion stub. The tests
 * assert on these recorded strings, mostly the latest one, against a freshly set-up MainActivity.
 */
package org.cocos2dx.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import ads.filters.AppTestBase;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.ltad.core.Adunion;
import erp.dhdvukiyo.filters.test.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import stubs.EngineNatives;
import stubs.Host;

public class EngineGlueTest extends AppTestBase {
    private Activity activity;

    @Before
    public void game() {
        // The lists are cleared after the activity is set up, so calls made while MainActivity
        // starts are not counted by any test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EngineNatives.CALLS.clear();
        IabHelper.CALLS.clear();
        Adunion.CALLS.clear();
    }

    /**
     * The engine call recorded last; throws IndexOutOfBoundsException when none has been recorded.
     */
    private static String lastNative() {
        return EngineNatives.CALLS.get(EngineNatives.CALLS.size() - 1);
    }

    @Test
    public void googlePlayReportsSetupInventoryAndPurchasesToTheEngine() throws Exception {
        // Only coins_100 is registered, so of the two queried SKUs only it comes back with its
        // price, and gems_5 is left out of the result.
        IabHelper.registerItem("coins_100", "$0.99");
        GooglePlayMgr store = new GooglePlayMgr();
        store.Init(activity);
        // The billing stub always finishes setup with response 0, and the engine is told
        // payInit(1).
        assertEquals("payInit(1)", lastNative());
        store.QueryInventory("coins_100,gems_5");
        assertEquals("queryInventoryResults(coins_100,$0.99,)", lastNative());

        // No purchase was allowed, so the stub answers response 1, and the engine gets payFail
        // with the payload unpaid, code 11 and the result's text. Host.idle(0) lets queued work
        // run before the check.
        store.ButRepeatItem("coins_100", 1, "unpaid");
        Host.idle(0);
        assertEquals("payFail(unpaid, 11 IabResult: User canceled. (response: 1))", lastNative());

        // An allowed purchase reports paySuccess to the engine with the payload, price 0.0, the
        // order id, the app's package, the SKU and a token, and the item is consumed at once.
        IabHelper.allowNextPurchase();
        store.ButRepeatItem("coins_100", 1, "paid");
        Host.idle(0);
        assertTrue(lastNative(), lastNative().matches("paySuccess\\(paid, 0\\.0, order\\.\\S+, com\\.VelviRen, coins_100, \\S+\\)"));
        assertTrue(IabHelper.CALLS.contains("consumeAsync coins_100"));

        // Activity results and onDestroy are passed on to the helper: handleActivityResult with
        // RESULT_OK (-1), then dispose.
        store.onActivityResult(10001, Activity.RESULT_OK, null);
        assertEquals("handleActivityResult 10001 -1", IabHelper.CALLS.get(IabHelper.CALLS.size() - 1));
        store.onDestroy();
        assertEquals("dispose", IabHelper.CALLS.get(IabHelper.CALLS.size() - 1));
    }

    @Test
    public void ltadHandlesCallTheAdPlatform() {
        LtadPlatform.setContext(activity);
        // Handles 0 to 8 map one-to-one, in order, onto the nine recorded calls; for example,
        // handle 1 shows the game-start interstitial and handle 7 shows the banner at position 6.
        for (int handle = 0; handle <= 8; handle++) {
            LtadPlatform.exeLtadHandles(handle);
        }
        assertEquals(Arrays.asList("preloadInterstitialAd", "showInterstitialAd " + Adunion.IAD_TYPE_GAMESTART,
                "showInterstitialAd " + Adunion.IAD_TYPE_GAMEPAUSE, "showInterstitialAd " + Adunion.IAD_TYPE_GAMEGIFT,
                "showInterstitialAd " + Adunion.IAD_TYPE_GAMEEXIT, "stopLoadingInterstitialAd", "preloadBannerAd",
                "showBannerAd 6", "closeBannerAd"), Adunion.CALLS);
    }

    @Test
    public void gameHallDownloadsOpensAndFindsApps() throws Exception {
        serve(SERVED);
        GameHallManager hall = new GameHallManager(activity, 3);
        // A file name containing ../ is refused with false, while the plain name is accepted.
        assertFalse(hall.downloadApp("http://adconfig.example/ads/apk/game.apk", "../x.apk"));
        assertTrue(hall.downloadApp("http://adconfig.example/ads/apk/game.apk", "game.apk"));
        Intent installer = Host.waitForStart(5000);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertArrayEquals(Files.readAllBytes(new File(SERVED, "apk/game.apk").toPath()),
                Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
        // The manager's number, 3, comes back with the final progress of 100, and only one
        // installer was started.
        assertEquals("updateDownAppProgress(100, 3)", lastNative());
        assertNull(Host.waitForStart(0));
        // Two managers download at once; their installers may start in either order, so the saved
        // file names are compared as a set.
        GameHallManager other = new GameHallManager(activity, 4);
        assertTrue(hall.downloadApp("http://adconfig.example/ads/apk/game.apk", "one.apk"));
        assertTrue(other.downloadApp("http://adconfig.example/ads/apk/game.apk", "two.apk"));
        assertEquals(new HashSet<String>(Arrays.asList("one.apk", "two.apk")), new HashSet<String>(Arrays.asList(
                Host.waitForStart(5000).getData().getLastPathSegment(), Host.waitForStart(5000).getData().getLastPathSegment())));

        // openApp starts the named activity and passes the login details as extras.
        GameHallManager.openApp(activity, "a.hall", "a.hall.Main", "localhost", 9000, "player", "key", "/db");
        Intent open = Host.waitForStart(0);
        assertEquals("a.hall.Main", open.getComponent().getClassName());
        assertEquals("player key localhost 9000 /db", open.getStringExtra("username") + " " + open.getStringExtra("sessionkey")
                + " " + open.getStringExtra("ip") + " " + open.getIntExtra("port", 0) + " " + open.getStringExtra("dbpath"));

        // The app's own package counts as installed; an unknown package and the empty name do not.
        assertTrue(GameHallManager.isInstalledApp(activity, "com.VelviRen"));
        assertFalse(GameHallManager.isInstalledApp(activity, "a.hall"));
        assertFalse(GameHallManager.isInstalledApp(activity, ""));
    }
}
