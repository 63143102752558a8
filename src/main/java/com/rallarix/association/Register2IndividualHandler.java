/*
 * Turns result codes from the individual-registration tasks into screen changes: 1 fills the trade
 * type list, 400 shows an error, 200 confirms registration and moves on to login, and 201 saves
 * auto-login data and opens the main screen.
 */
package com.rallarix.association;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ToastUtil;
import com.rallarix.association.util.ApiClient;
import com.rallarix.association.util.CryptoUtils;

import org.json.JSONException;
import org.json.JSONObject;

class Register2IndividualHandler extends Handler {
	final Register2IndividualActivity activity;

	Register2IndividualHandler(Register2IndividualActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 400) {
			ToastUtil.show(activity.getBaseContext(), msg.obj.toString(),
					Toast.LENGTH_SHORT);
		} else if (msg.what == 200) {

			ToastUtil.show(activity.getBaseContext(), "注册成功",
					Toast.LENGTH_SHORT);
			activity.loginAfterRegister();
		} else if (msg.what == 201) {
			// 自动登录
			SharedPreferences.Editor editor = activity.getSharedPreferences(
					"data", Context.MODE_PRIVATE).edit();
			// The stored password is the MD5 of the field text, the same digest the login task
			// sends, and auto_login "1" is what AccountLogoutListener later resets to "0".
			editor.putString("auto_name", activity.phone);
			editor.putString("auto_pass", CryptoUtils.md5(activity.passwordEdit
					.getText().toString()));
			editor.putString("auto_login", "1");
			editor.commit();
			Intent i = new Intent(activity, MainActivity.class);
			activity.startActivity(i);
			activity.finish();
			// Both this screen and the login screen held in UserSession are closed, leaving
			// MainActivity on top.
			UserSession.getInstance().loginActivity.finish();
		} else if (msg.what == 1) {
			try {
				// The payload comes from TradeTypeLoadTask: either the server reply or its
				// status-1 fallback, which falls to the else branch below.
				JSONObject json = new JSONObject((String) msg.obj);
				if(json.getInt("status")==0){
					ApiClient api = new ApiClient();
					
					// Rows are read with the keys typeName and typeId, and TradeTypeClickListener
					// later looks up the tapped row by its index in this same list.
					activity.items = api.parseList(json.getString("result"), "typeName",
							"typeId");
					SimpleAdapter listItemAdapter = new SimpleAdapter(activity.getBaseContext(),
							activity.items, R.layout.service_team_item,
							new String[] { "typeName" },
							new int[] { R.id.teamname });
					activity.listView.setAdapter(listItemAdapter);
				}else{
					ToastUtil.show(activity.getBaseContext(), json.getString("message")
							, Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				ToastUtil.show(activity.getBaseContext(), "系统联接出错，请检测网络",
						Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}
	}
}
