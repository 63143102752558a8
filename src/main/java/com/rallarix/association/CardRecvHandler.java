/*
 * Drives the card-receive screen through a sequence of messages. 200 appends one received
 * character, and 300 stops the reader, decodes the collected text and calls startReceiving. 202
 * shows the server message and opens the sender's card, and 400 resets all reader state and shows
 * a retry title.
 */
package com.rallarix.association;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ToastUtil;

class CardRecvHandler extends Handler {
	
	final CardRecvActivity activity;
	
	CardRecvHandler(CardRecvActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		if (message.what == 400) {
			// On failure the reader stops and both the buffer and the decoded text are cleared, so
			// a retry starts from empty.
			activity.receiving = false;
			activity.reader.stop();
			activity.receivedText = "";
			activity.receivedChars.setLength(0);
			activity.findViewById(R.id.cardloading).setVisibility(View.INVISIBLE);
			activity.cardTitleView.setText("接收失败，点击重试");
		} else if (message.what == 200) {
			// Each 200 carries one character code in arg1, and the characters build up in order in
			// receivedChars until 300 arrives.
			char receivedValue = (char)message.arg1;
			activity.receivedChars.append(receivedValue);
		} else if (message.what == 202) { // auto confirm ok
			ToastUtil.show(activity.getBaseContext(), message.obj.toString(), Toast.LENGTH_SHORT);
			
			Intent intent = new Intent(UserSession.getInstance().mainActivity, MyCardActivity.class);
			// targetUserId is the decoded number that CardConfirmTask sent as exchangeUserId, and
			// this screen finishes after the new one starts.
			intent.putExtra("targetUserId", activity.receivedText);
			
			activity.startActivity(intent);
			activity.finish();
		} else if (message.what == 300) { // 读卡完成
			activity.reader.stop();
			// The assembled characters go through decodeNumber before startReceiving uses
			// receivedText.
			activity.receivedText = activity.receivedChars.toString();
			activity.receivedText = UserSession.decodeNumber(activity.receivedText);

			activity.startReceiving();
		}
	}

}
