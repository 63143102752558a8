package com.rallarix.association;

import com.rallarix.association.custom.AssociationMember;
import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of members for the intent's "assocId" and appends them to members. It signals 200
 * on success and 400 on any failure.
 */
class AssociationBookLoadRunnable implements Runnable {

	final AssociationBookActivity activity;
	private final int start;

	AssociationBookLoadRunnable(AssociationBookActivity activity, int start) {
		this.activity = activity;
		this.start = start;
	}

	@Override
	public void run() {
		final ApiClient apiClient = new ApiClient();
		try {
			// Sends type=1 and mr=100, with start as the offset given by the caller.
			String getAssociationBookResult = apiClient
					.request("/association/memberlist", "userToken", UserSession
							.getInstance().userToken, "assocId", activity
							.getIntent().getStringExtra("assocId"),
							"type", "1", "mr", "100", "start", start
									+ "");
			JSONObject object = new JSONObject(getAssociationBookResult);
			int status = object.getInt("status");
			if (status == 0) {
				// getInt throws if "total" is absent, and that path ends in 400.
				object.getInt("total");
				String result = object.getString("result");
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject resultobject = array.getJSONObject(i);
					AssociationMember member = new AssociationMember();
					member.setUserName(resultobject.getString("userName"));
					member.setMemberThumb(resultobject
							.getString("memberThumb"));
					member.setUserId(resultobject.getString("userId"));
					member.setMobile(resultobject
							.getString("mobile"));
					member.setAccountId(resultobject
							.getInt("accountId"));
					// Rows are appended, so members keeps earlier pages. A parse error partway
					// through leaves this page's earlier rows in members and still sends 400.
					activity.members.add(member);
				}
				activity.handler.sendEmptyMessage(200);// 加载结束
			} else {
				activity.handler.sendEmptyMessage(400);// 加载结束
			}
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(400);// 加载结束
		}

	}

}
