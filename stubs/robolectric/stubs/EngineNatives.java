/*
 * Stand-in for the cocos2d-x engine's native side (the engine is not rebuilt here): Robolectric
 * shadows that implement the native methods of GooglePlayMgr and GameHallManager, recording each
 * call in CALLS and printing it. robolectric.properties names them.
 */
package stubs;

import org.cocos2dx.custom.GameHallManager;
import org.cocos2dx.custom.GooglePlayMgr;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EngineNatives {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    static void record(String call) {
        CALLS.add(call);
        System.out.println("[engine] " + call);
    }

    @Implements(GooglePlayMgr.class)
    public static final class GooglePlay {
        @Implementation
        protected static void payInit(int msg) {
            record("payInit(" + msg + ")");
        }

        @Implementation
        protected static void payFail(String exData, String msg) {
            record("payFail(" + exData + ", " + msg + ")");
        }

        @Implementation
        protected static void paySuccess(String exData, float msg, String payId, String url, String goodId,
                String result) {
            record("paySuccess(" + exData + ", " + msg + ", " + payId + ", " + url + ", " + goodId + ", " + result + ")");
        }

        @Implementation
        protected static void queryInventoryResults(String msg) {
            record("queryInventoryResults(" + msg + ")");
        }
    }

    @Implements(GameHallManager.class)
    public static final class GameHall {
        @Implementation
        protected static void updateDownAppProgress(int progress, int index) {
            record("updateDownAppProgress(" + progress + ", " + index + ")");
        }
    }
}
