/*
 * Shows a team screen that, depending on the session's user type, either lists teams or shows one
 * team's header, banner slideshow, latest trends and an optional ad image. Each network call runs
 * on its own worker thread through ApiClient, stores its parsed result in a field, and posts a
 * numbered message to handler, which does all the view work. For a single team the chain is the
 * list request, then the info request for the chosen or first team, then the trend request, then
 * message GET_INFO, which redraws the views and starts the ad request. The handler is also
 * registered with the main activity, so other code holding it can post codes such as 10 to switch
 * team.
 */
package com.rallarix.association.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.association.AssociationDetailActivity;
import com.rallarix.association.AssociationSearchActivity;
import com.rallarix.association.AssociationTrendActivity;
import com.rallarix.association.MyTeamChooseActivity;
import com.rallarix.association.R;
import com.rallarix.association.ServiceDetailActivity;
import com.rallarix.association.adapter.AssociationListAdapter;
import com.rallarix.association.adapter.TrendAdapter;
import com.rallarix.association.util.ToastUtil;
import com.rallarix.association.custom.SlideShowView;
import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamFragment extends Fragment {

	@ViewInject(R.id.team_my)
	private TextView myTeam;

	@ViewInject(R.id.team_info)
	private TextView info;

	/**
	 * Filled in reloadData with a TrendAdapter over trendData; tapping row n opens
	 * ServiceDetailActivity for trendData entry n.
	 */
	@ViewInject(R.id.team_list)
	private ListView list;// 动态信息列表

	/**
	 * Its click listener is set only for the team2 layout (userType 0) via initView; its adapter
	 * is set by setAdapter on message 500.
	 */
	@ViewInject(R.id.team2_list)
	private ListView teamList;

	@ViewInject(R.id.team_pic)
	private SlideShowView picAll;// 幻灯片

	/**
	 * Hidden at start for a non-zero user type, then shown with adsUrl on message 205 or hidden on
	 * 206.
	 */
	@ViewInject(R.id.team_pic2)
	ImageView adPic;

	/**
	 * Team rows from /association/list, each map holding id, desc, assocName, foundingTime,
	 * relationship and assocThumb; the list thread replaces the whole list, and handler code reads
	 * it by position or id.
	 */
	List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * Banner addresses of the loaded team; the same list object is handed to the slideshow and is
	 * cleared and refilled by setTeamInfo.
	 */
	List<String> listPic = new ArrayList<String>();
	/**
	 * Fields of the team now shown; empty until the first info request succeeds, and reloadData
	 * draws nothing while it is empty.
	 */
	Map<String, Object> mInfo = new HashMap<String, Object>();
	List<Map<String, Object>> trendData = new ArrayList<Map<String, Object>>();
	private TrendAdapter adapter;
	private AssociationListAdapter assocAdapter;
	private ScrollView scrollview;
	/**
	 * Message code for trend data being ready; the other codes handled by handler are plain
	 * literals.
	 */
	public final int GET_INFO = 0;

	/**
	 * Set by the ad request thread; adsUrl is drawn on message 205 and adsGoUrl is opened on tap
	 * when longer than five characters.
	 */
	String adsUrl = "";
	String adsGoUrl = "";

	/**
	 * Id of the team picked through message 10; while it is empty, message 200 shows the first
	 * team in mData.
	 */
	String curTeamId = "";

	View parentView;

	// 设置adapter的属性
	final void setAdapter() {
		// Runs on message 500, after the list thread has replaced mData, so the new adapter is
		// built over the fresh rows.
		assocAdapter = new AssociationListAdapter(getActivity(), mData, handler);

		if (assocAdapter != null) {
			teamList.setAdapter(assocAdapter);
		} else {
			assocAdapter.updateItems(mData);
		}

	}

	/**
	 * Handler() binds to the looper of the thread that creates the fragment; worker threads post
	 * codes here so views change only in handleMessage. Codes: 400 error, 200 and 500 list ready,
	 * 10 team switch, 0 trends ready, 205 and 206 ad shown or hidden.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 808) {
				Intent intent = new Intent(getActivity(),
						AssociationDetailActivity.class);
				intent.putExtra("assocId", mInfo.get("id").toString());
				startActivity(intent);
			} else if (msg.what == 400) {
				// A failed list status carries the server message in obj; failures sent with
				// sendEmptyMessage leave obj null and show no toast.
				if (msg.obj != null)
					ToastUtil.show(parentView.getContext(), msg.obj.toString(), Toast.LENGTH_SHORT);
			} else if (msg.what == 200) {
				// Picks the team matching curTeamId, else the first row. Example: ids 7 and 9 with
				// curTeamId "9" loads 9; with "4" or "" it loads 7. An empty list loads nothing.
				if (mData.size() > 0) {
					if (curTeamId.length() > 0) {
						for (int i = 0; i < mData.size(); i++) {
							String id = mData.get(i).get("id").toString();
							if (id.equals(curTeamId)) {
								setTeamInfo(id);
								return;
							}
						}
						String id = mData.get(0).get("id").toString();
						setTeamInfo(id);
					} else {
						String id = mData.get(0).get("id").toString();
						setTeamInfo(id);
					}

				}
			} else if (msg.what == 205) {
				imgload.display(adPic, adsUrl);
				adPic.setVisibility(View.VISIBLE);
			} else if (msg.what == 206) {
				adPic.setVisibility(View.GONE);
			} else if (msg.what == 300) {

			} else if (msg.what == 10) {
				// If the chosen id is already in mData its info loads directly; otherwise the list
				// is fetched again in the same mode as onCreateView, so a later message 200 can
				// find it.
				curTeamId = msg.obj.toString();
				for (int i = 0; i < mData.size(); i++) {
					String id = mData.get(i).get("id").toString();
					if (id.equals(curTeamId)) {
						setTeamInfo(id);
						return;
					}
				}
				if (UserSession.getInstance().userType == 0)
					setTeamData(1, true);
				else
					setTeamData(1, false);
			} else if (msg.what == GET_INFO) {
				// 加载成功
				reloadData();
			} else if (msg.what == 500) {
				setAdapter();
			} else if (msg.what == 600) {
				// Requests the full list (showType) whatever the user type, ending in message 500.
				setTeamData(1, true);
			}
		}

	};
	/**
	 * Created in onCreateView from the inflated view's context; message 205 uses it to load the ad
	 * image.
	 */
	BitmapUtils imgload;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// 重载信息
	final void reloadData() {
		if (mInfo != null && mInfo.size() != 0) {
			myTeam.setText(mInfo.get("assocName").toString() + " ("
					+ mInfo.get("memberNum").toString() + "人)");
			info.setText(mInfo.get("desc").toString());

			// The slideshow gets the handler and the shared banner list.
			picAll.setHandler(handler);
			picAll.setPicList(listPic);

			adapter = new TrendAdapter(UserSession.getInstance().mainActivity, trendData);

			list.setAdapter(adapter);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							ServiceDetailActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("id", trendData.get(position).get("id").toString());
					startActivity(intent);
				}
			});
			// Scrolls back to the top so the new team's header is visible.
			scrollview = (ScrollView) parentView
					.findViewById(R.id.team_scrollview);
			scrollview.smoothScrollTo(0, 0);
			// The ad is fetched only after the team is drawn, because it needs the id now in
			// mInfo.
			new Thread(new Runnable() {
				@Override
				public void run() {
					ApiClient api = new ApiClient();
					try {
						String subRlt = api.request(
								"/association/ads",
								"userToken", UserSession.getInstance().userToken, "assocId",
								mInfo.get("id").toString());
						JSONObject jsonRlt = new JSONObject(subRlt);
						int status = jsonRlt.getInt("status");
						if (status != 0) {
							handler.sendEmptyMessage(206);
						} else {
							String rltData = jsonRlt.getString("result");
							// Results of five characters or fewer count as no ad; longer text must
							// parse as an object with imageSrc and link, or the catch hides the
							// ad.
							if (rltData.length() > 5) {
								JSONObject jsonData = new JSONObject(rltData);
								adsUrl = jsonData.getString("imageSrc");
								adsGoUrl = jsonData.getString("link");
								handler.sendEmptyMessage(205);
							} else {
								handler.sendEmptyMessage(206);
							}
						}

					} catch (Exception e) {
						handler.sendEmptyMessage(206);
					}
				}
			}).start();

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Injection must run before initView or adPic are used, since the annotated fields stay
		// null until then.
		if (UserSession.getInstance().userType == 0) {
			parentView = inflater.inflate(R.layout.team2, container, false);
			ViewUtils.inject(this, parentView);
			initView();
		} else {
			parentView = inflater.inflate(R.layout.team, container, false);
			ViewUtils.inject(this, parentView);
			adPic.setVisibility(View.GONE);
		}
		initTitle(parentView);
		// Registers the handler with the main activity so it can post messages here.
		UserSession.getInstance().mainActivity.setTeamHandler(handler);
		imgload = new BitmapUtils(parentView.getContext());
		// userType 0 requests the full list (message 500, list only); other types request their
		// own teams (message 200, then team info).
		if (UserSession.getInstance().userType == 0)
			setTeamData(1, true);
		else
			setTeamData(1, false);
		return parentView;
	}

	@OnClick(R.id.team_pic2)
	public void onPicClick(View v) {
		if (adsGoUrl != null && adsGoUrl.length() > 5) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(adsGoUrl);
			intent.setData(content_url);
			startActivity(intent);
		}
	}

	@OnClick(R.id.team_more)
	public void trendMore(View v) {
		Intent intent = new Intent(getActivity(),
				AssociationTrendActivity.class);
		// Uses the id of the team now loaded in mInfo.
		intent.putExtra("assocId", mInfo.get("id").toString());
		startActivity(intent);

	}

	// Tilte设置
	private void initTitle(View parentView) {
		ImageView menuIcon = (ImageView) parentView.findViewById(R.id.user);
		menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserSession.getInstance().mainActivity.toggleMenu();
			}
		});
	}

	public void initView() {
		teamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used as an index into mData and is also passed on as dataId.
				String assocId = mData.get(position).get("id").toString();
				Intent intent = new Intent(getActivity(),
						AssociationDetailActivity.class);
				intent.putExtra("assocId", assocId);
				intent.putExtra("dataId", position);
				startActivity(intent);
			}
		});
	}

	// 设置团队数据列表
	final void setTeamData(final int start, final boolean isAll) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiClient api = new ApiClient();
				try {
					String subRlt;
					// Full mode sends showType 1, own-team mode sends type 0; both send mr 100 and
					// the given start.
					if (isAll)
						subRlt = api.request("/association/list",
								"userToken", UserSession.getInstance().userToken, "showType",
								"1", "mr", "100", "start", String.valueOf(start));
					else
						subRlt = api.request("/association/list",
								"userToken", UserSession.getInstance().userToken, "type",
								"0", "mr", "100", "start", String.valueOf(start));					
					JSONObject jsonRlt = new JSONObject(subRlt);
					int status = jsonRlt.getInt("status");
					String msgRlt = jsonRlt.getString("message");
					if (status != 0) {
						Message msg = new Message();
						msg.what = 400;
						msg.obj = msgRlt;
						handler.sendMessage(msg);
					} else {
						// The value is discarded; the call still throws if total is missing or not
						// a number, which ends in the catch and message 400.
						jsonRlt.getInt("total");

						String rltData = jsonRlt.getString("result");

						// mData is replaced before the message is sent, so the handler reads the
						// new rows.
						mData = api.parseList(handler, rltData, "id", "desc",
								"assocName", "foundingTime", "relationship",
								"assocThumb");
						if(isAll)
							handler.sendEmptyMessage(500);
						else
							handler.sendEmptyMessage(200);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(400);
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 设置团队数据信息
	final void setTeamInfo(final String assocId) {
		// On success it fills mInfo and listPic and then starts the trend request; a failed status
		// or parse error posts 400 instead.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiClient api = new ApiClient();
				try {
					String subRlt = api.request("/association/info",
							"userToken", UserSession.getInstance().userToken, "assocId", assocId);
					JSONObject jsonRlt = new JSONObject(subRlt);
					int status = jsonRlt.getInt("status");
					if (status != 0) {
						handler.sendEmptyMessage(400);
					} else {
						// The fields go into a new map that replaces mInfo once it is full, so the UI
						// thread never reads it part-filled. If parsing fails, mInfo keeps the last team's fields.
						Map<String, Object> info = new HashMap<String, Object>();
						String rltData = jsonRlt.getString("result");
						JSONObject jsonData = new JSONObject(rltData);
						info.put("id", jsonData.getString("id"));
						info.put("assocName", jsonData.getString("assocName"));
						info.put("assocThumb",
								jsonData.getString("assocThumb"));
						info.put("desc", jsonData.getString("desc"));
						info.put("foundingTime",
								jsonData.getString("foundingTime"));
						info.put("memberNum", jsonData.getString("memberNum"));
						info.put("attnNum", jsonData.getString("attnNum"));
						info.put("relationship",
								jsonData.getString("relationship"));
						// banners arrives as a JSON array string; each entry is copied as a
						// string.
						JSONArray jsonArray = new JSONArray(
								jsonData.getString("banners"));
						if (listPic != null)
							listPic.clear();
						for (int j = 0; j < jsonArray.length(); j++) {
							listPic.add(jsonArray.getString(j));
						}
						info.put("banners", listPic);
						mInfo = info;
						setTrendData(assocId, 1);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(400);
					e.printStackTrace();
				}
			}
		}).start();

	}

	// 设置动态信息列表
	final void setTrendData(final String assocId, int start) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiClient api = new ApiClient();
				try {
					// Asks for the first page of up to five trends (mr 5).
					String subRlt = api.request("/association/trends",
							"userToken", UserSession.getInstance().userToken, "assocId", assocId,
							"mr", "5", "start", "1");
					JSONObject jsonRlt = new JSONObject(subRlt);
					int status = jsonRlt.getInt("status");
					if (status != 0) {
						handler.sendEmptyMessage(400);
					} else {
						jsonRlt.getInt("total");
						String rltData = jsonRlt.getString("result");
						trendData = api.parseList(handler, rltData, "id", "headThumb",
								"trendTypeName", "trendTitleName", "addTime",
								"content");

						// Sent after trendData is replaced, so reloadData sees both the new mInfo
						// and the new trends.
						handler.sendEmptyMessage(GET_INFO);

					}
				} catch (Exception e) {
					handler.sendEmptyMessage(400);
					e.printStackTrace();
				}
			}
		}).start();

	}

	@OnClick(R.id.team_slide)
	public void changeClick(View v) {
		Intent intent = new Intent(getActivity(), MyTeamChooseActivity.class);
		// Opens the team chooser with request code 10.
		startActivityForResult(intent, 10);
	}

	@OnClick(R.id.team_info)
	public void infoClick(View v) {
		Intent intent = new Intent(getActivity(),
				AssociationDetailActivity.class);
		intent.putExtra("assocId", mInfo.get("id").toString());
		startActivity(intent);
	}

	@OnClick(R.id.team_my)
	public void onTeamMyClick(View v) {
		Intent intent = new Intent(getActivity(),
				AssociationDetailActivity.class);
		intent.putExtra("assocId", mInfo.get("id").toString());
		startActivity(intent);
	}

	@OnClick(R.id.team_search)
	public void search(View v) {
		// Unlike the other click handlers here, this one does not read mInfo, so it works before
		// any team has loaded.
		Intent intent = new Intent(getActivity(),
				AssociationSearchActivity.class);
		startActivity(intent);
	}

	private void setPic() {
		try {
			JSONArray jsonArray = new JSONArray("banners");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				listPic.add(jsonObject.getString(""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
