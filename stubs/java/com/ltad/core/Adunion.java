/*
 * Stand-in for the ad platform's SDK (ad services are not rebuilt here): each call is recorded
 * in CALLS and printed.
 */
package com.ltad.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Adunion {
    public static final int IAD_TYPE_GAMESTART = 1;
    public static final int IAD_TYPE_GAMEPAUSE = 2;
    public static final int IAD_TYPE_GAMEGIFT = 3;
    public static final int IAD_TYPE_GAMEEXIT = 4;

    public static final List<String> CALLS = new ArrayList<String>();
    private static Adunion instance = null;

    public static Adunion getInstance(Activity activity) {
        if (instance == null) {
            instance = new Adunion();
        }
        return instance;
    }

    private void record(String call) {
        CALLS.add(call);
        System.out.println("[ad platform stand-in] " + call);
    }

    public void preloadInterstitialAd() {
        record("preloadInterstitialAd");
    }

    public void showInterstitialAd(int type) {
        record("showInterstitialAd " + type);
    }

    public void stopLoadingInterstitialAd() {
        record("stopLoadingInterstitialAd");
    }

    public void preloadBannerAd() {
        record("preloadBannerAd");
    }

    public void showBannerAd(int position) {
        record("showBannerAd " + position);
    }

    public void closeBannerAd() {
        record("closeBannerAd");
    }
}
