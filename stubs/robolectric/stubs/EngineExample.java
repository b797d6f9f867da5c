/*
 * Example of the engine's part (README: mvn -q test -Dtest=EngineExample): what the cocos2d-x
 * engine calls of org.cocos2dx.custom, with the game's activity, and what came back to the engine's
 * native side (EngineNatives prints it) and what the activity was asked to start.
 */
package stubs;

import android.app.Activity;
import android.content.Intent;

import com.example.android.trivialdrivesample.util.IabHelper;
import erp.dhdvukiyo.filters.test.MainActivity;
import org.cocos2dx.custom.GameHallManager;
import org.cocos2dx.custom.GooglePlayMgr;
import org.cocos2dx.custom.LtadPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    @Test
    public void run() throws Exception {
        AdServerStandIn server = AdServerStandIn.start(new File("stubs/adserver"));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        LtadPlatform.setContext(activity);
        for (int handle = 0; handle <= 8; handle++) {
            LtadPlatform.exeLtadHandles(handle);
        }

        IabHelper.registerItem("coins_100", "$0.99");
        GooglePlayMgr store = new GooglePlayMgr();
        store.Init(activity);
        store.QueryInventory("coins_100,double_income");
        store.ButRepeatItem("coins_100", 1, "level-3");
        Host.idle(0);
        store.onActivityResult(10001, Activity.RESULT_CANCELED, null);
        store.onDestroy();

        System.out.println("isInstalledApp(" + activity.getPackageName() + "): "
                + GameHallManager.isInstalledApp(activity, activity.getPackageName()));
        System.out.println("isInstalledApp(com.adserver.game.one): "
                + GameHallManager.isInstalledApp(activity, "com.adserver.game.one"));
        GameHallManager.openApp(activity, "com.adserver.game.one", "com.adserver.game.one.Main", "localhost", 9000,
                "player", "session-key", "/data/game.db");
        print(Host.waitForStart(0));
        System.out.println("downloadApp: "
                + new GameHallManager(activity, 1).downloadApp("http://adconfig.example/ads/apk/game.apk", "game.apk"));
        print(Host.waitForStart(5000));
        server.stop();
    }

    private static void print(Intent intent) {
        System.out.println("the activity was asked to start: " + intent + " " + intent.getDataString()
                + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
    }
}
