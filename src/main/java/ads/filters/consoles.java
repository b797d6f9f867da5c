/*
 * Entry activity that either shows an ad full-screen or hands off to the fallback activity. On
 * create it initializes the ad module, gets the controller and loads cached ads. It then picks a
 * show type: the first launch follows the config's first-start mode, and later launches follow the
 * isShow, ad type and showType values saved from the downloaded config. Lifecycle calls pause and
 * resume the ad, Back always goes to the fallback, and a static reference to the live instance
 * lets the controller finish it.
 */
package ads.filters;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import erp.dhdvukiyo.filters.data.AdPrefs;
import erp.dhdvukiyo.filters.config.AdInitializer;

public class consoles extends Activity {

    private static consoles current = null;
    private AdController controller = null;

    public static void finishAll() {
        if (current != null) {
            current.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        AdInitializer.init(getApplicationContext());

        controller = AdController.getInstance(current);
        if (controller.getFetcher() == null) { // setup failed: on to the fallback, once
            if (!isFinishing()) controller.launchFallback();
            return;
        }
        controller.loadAds();

        View ad = null;
        AdPrefs prefs = AdPrefs.getInstance(this);
        // The flag is cleared at once, so even if the rest of onCreate fails, the next launch no
        // longer counts as the first start.
        boolean isFirstStart = prefs.getPreferences().getBoolean("isFirstStart", true);
        if (isFirstStart) {
            prefs.getPreferences().edit().putBoolean("isFirstStart", false).commit();
        }
        if (isFirstStart) {
            // Only modes 2 and 3 show an ad on first start; any other mode goes straight to the
            // fallback.
            switch (controller.getConfig().getFirstStartMode()) {
                case 2:
                    controller.getConfig().setShowType(14);
                    ad = controller.createAdView();
                    if (ad != null) setContentView(ad);
                    else controller.launchFallback();
                    break;
                case 3:
                    controller.getConfig().setShowType(0);
                    ad = controller.createAdView();
                    if (ad != null) setContentView(ad);
                    else controller.launchFallback();
                    break;
                default:
                    controller.launchFallback();
                    break;
            }
        } else {
            // An isShow of "0", the default, shows an ad; any other value skips to the fallback.
            if (prefs.getPreferences().getString("isShow", "0").equals("0")) {
                int adMode = 0;
                int adType = prefs.getAdType();
                if (adType == 6) {
                    // For ad type 6 the saved showType gets a leading "1", so "1" gives 11 and "2"
                    // gives 12; a non-numeric value makes parseInt throw.
                    adMode = Integer.parseInt("1" + prefs.getPreferences().getString("showType", "1"));
                } else if (adType != 0) {
                    // Ad type 0 keeps mode 0, and every type other than 0 and 6 uses 14.
                    adMode = 14;
                }
                controller.getConfig().setShowType(adMode);
                ad = controller.createAdView();
                if (ad != null) {
                    setContentView(ad);
                } else {
                    controller.launchFallback();
                }
            } else {
                controller.launchFallback();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if no newer instance has replaced it.
        if (current == this) current = null;
        System.out.println(3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back never closes the activity directly; launchFallback finishes it after starting
            // the fallback.
            controller.launchFallback();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.pauseAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.resumeAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
