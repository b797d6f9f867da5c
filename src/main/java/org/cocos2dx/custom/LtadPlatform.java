/*
 * Maps integer commands from the game to ad actions on the Adunion singleton. Codes 0 to 5
 * preload, show (game start, pause, gift or exit placement) or stop interstitials. Codes 6 to 8
 * preload, show or close the banner. setContext must first be called with an Activity, because
 * every command casts the stored context.
 */
package org.cocos2dx.custom;

import android.app.Activity;
import android.content.Context;

import com.ltad.core.Adunion;

public class LtadPlatform 
{
	public static Context mContext = null;
	public static void setContext(Context context)
	{
		mContext = context;
	}
	
	/**
	 * Codes outside 0 to 8 do nothing.
	 */
	public static void exeLtadHandles(int iAdhandleType)
	{
		Activity activity = (Activity)mContext;
		switch(iAdhandleType)
		{
		case 0:
			Adunion.getInstance(activity).preloadInterstitialAd();
			break;
			
		case 1:
			Adunion.getInstance(activity).showInterstitialAd(
					Adunion.IAD_TYPE_GAMESTART);
			break;
		case 2:
			Adunion.getInstance(activity).showInterstitialAd(
					Adunion.IAD_TYPE_GAMEPAUSE);
			break;
		case 3:
			Adunion.getInstance(activity).showInterstitialAd(
					Adunion.IAD_TYPE_GAMEGIFT);
			break;	
		case 4:
			Adunion.getInstance(activity).showInterstitialAd(
					Adunion.IAD_TYPE_GAMEEXIT);
			break;	
			
		case 5:
			Adunion.getInstance(activity).stopLoadingInterstitialAd();
			break;
			
		case 6:
			Adunion.getInstance(activity).preloadBannerAd();
			break;
			
		case 7:
			Adunion.getInstance(activity).showBannerAd(6);
			break;
			
		case 8:
			Adunion.getInstance(activity).closeBannerAd();
			break;
		}
	}
}
