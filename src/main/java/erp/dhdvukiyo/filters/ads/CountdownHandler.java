/*
 * Receives the once-per-second tick messages from CountdownTask and updates RotatingAdView on the
 * handler's thread. It redraws the remaining seconds only for types 11 and 14. When the count
 * reaches zero it stops the timer. Unless the ad was clicked, it then reports an "auto_num" stat
 * and launches the fallback.
 */
package erp.dhdvukiyo.filters.ads;

import android.os.Handler;
import android.os.Message;

import ads.filters.StatsReporter;

final class CountdownHandler extends Handler {
	final RotatingAdView owner;

	CountdownHandler(RotatingAdView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			if ((this.owner.adType == 11) || (this.owner.adType == 14)) {
				this.owner.countdownView.setCountdown(""
						+ this.owner.remaining);
			}
			// This is an equality test, so it fires once, on the tick that brings remaining from 1
			// to 0.
			if (this.owner.remaining == 0) {
				this.owner.timer.cancel();
				if (!this.owner.isClicked()) {
					if (this.owner.currentAd != null) {
						StatsReporter.reportStats(
								this.owner.currentAd.getPicUrl(), "auto_num",
								this.owner.numberTag);
					}
					this.owner.controller.launchFallback();
				}
			}
		}
	}
}
