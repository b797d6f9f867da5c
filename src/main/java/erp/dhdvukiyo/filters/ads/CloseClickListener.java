/*
 * Close-button handler for SingleAdView that leaves the ad by calling launchFallback on the
 * owner's package-visible controller.
 */
package erp.dhdvukiyo.filters.ads;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final SingleAdView owner;

	CloseClickListener(SingleAdView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		this.owner.controller.launchFallback();
	}
}
