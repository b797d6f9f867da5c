/*
 * Click handler for RotatingAdView's countdown badge. It reports a "hand_num" stat for the current
 * ad when one is shown, then launches the fallback.
 */
package erp.dhdvukiyo.filters.ads;

import android.view.View;

import ads.filters.StatsReporter;

final class HandClickListener implements View.OnClickListener {
	final RotatingAdView owner;

	HandClickListener(RotatingAdView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (this.owner.currentAd != null) {
			StatsReporter.reportStats(this.owner.currentAd.getPicUrl(),
					"hand_num", this.owner.numberTag);
		}
		this.owner.controller.launchFallback();
	}
}
