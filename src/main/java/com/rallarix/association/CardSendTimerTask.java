/*
 * When the timer fires, this task posts an empty 400 to the activity's handler, which
 * CardSendHandler handles as a send failure.
 */
package com.rallarix.association;

import java.util.TimerTask;

class CardSendTimerTask extends TimerTask {

	final CardSendActivity activity;
	
	CardSendTimerTask(CardSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(400);
	}
	
}
