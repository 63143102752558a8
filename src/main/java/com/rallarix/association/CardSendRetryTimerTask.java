/*
 * When the timer fires, this task posts an empty 400, the code that CardSendHandler treats as a
 * failed send.
 */
package com.rallarix.association;

import java.util.TimerTask;

class CardSendRetryTimerTask extends TimerTask {

	final CardSendActivity activity;
	
	CardSendRetryTimerTask(CardSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(400);
	}

}
