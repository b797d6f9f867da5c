/*
 * A timer task that decrements RotatingAdView.remaining on the Timer thread. It then posts message
 * 1, so CountdownHandler touches the views on its own thread rather than the timer's.
 */
package erp.dhdvukiyo.filters.ads;

import android.os.Message;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
	final RotatingAdView owner;

	CountdownTask(RotatingAdView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		--this.owner.remaining;
		Message msg = new Message();
		msg.what = 1;
		this.owner.handler.sendMessage(msg);
	}
}
