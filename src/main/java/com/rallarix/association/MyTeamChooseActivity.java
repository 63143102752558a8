/*
 * Shows the teams in the teams list as a grid on a screen that fills the window, and a click on
 * the outer area closes it. onCreate sizes the window, builds the grid and its adapter, and only
 * then starts LoadAssociationListTask on a new thread. Each cell shows the "assocName" and
 * "assocThumb" values of one map. Item clicks go to AssociationItemClickListener, and handler
 * holds a MyTeamChooseHandler bound to this activity.
 */
package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 从我加入的球队中选择一个球队的界面。
 */
public class MyTeamChooseActivity extends Activity {
	
	/*load and display pictures*/
	BitmapUtils bitmapUtils;

	/* 显示球队列表的GridView */
	private GridView gridView;
	/**
	 * Read once in onCreate. Each cell is a square a fifth of this width, so a 1080 px wide screen
	 * gives 216 px cells.
	 */
	private int screenWidth;
	private WindowManager windowManager;
	TeamAdapter adapter;

	/**
	 * Backing list for TeamAdapter. Each map needs non-null "assocName" and "assocThumb" values,
	 * because getView calls toString on both.
	 */
	List<Map<String, Object>> teams = new ArrayList<Map<String, Object>>();

	protected Handler handler = new MyTeamChooseHandler(this);

	protected int chooseMode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtils = new BitmapUtils(this);
		setContentView(R.layout.my_teams_choose);
		gridView = (GridView) this.findViewById(R.id.gridview);

		// 点击画面外部时关闭画面
		findViewById(R.id.cal).setOnClickListener(new CloseActivityListener(this));

		windowManager = this.getWindowManager();
		// The width comes from the default display, not from this window, so cell size depends
		// only on the screen.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		// The window fills the screen with an alpha just under 1, so it is drawn as very slightly
		// translucent.
		params.alpha = (float) 0.99;
		window.setAttributes(params);

		// The grid and adapter are set up before the loading thread starts, so the adapter already
		// exists whenever that thread's work finishes.
		initGrid();
		loadTeams();

	}

	/**
	 * <pre>
	 * 执行获取用户球队列表的线程
	 * </pre>
	 */
	private void loadTeams() {
		Thread thread = new Thread(new LoadAssociationListTask(this));
		thread.start();
	}

	final void initGrid() {
		adapter = new TeamAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AssociationItemClickListener(this));
	}

	class TeamAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count is read straight from teams on each call, so an empty list shows an empty
			// grid rather than failing.
			return teams.size();
		}

		@Override
		public Object getItem(int position) {
			return teams.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new cell view gets its holder and square size only once, and the holder is stored
			// in the view's tag. A recycled view takes its holder back from the tag, so the
			// lookups and sizing are not repeated.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyTeamChooseActivity.this).inflate(R.layout.my_team_choose_item, null);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView.findViewById(R.id.im);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.lin);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth / 5, screenWidth / 5);
				viewHolder.layout.setLayoutParams(param);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(teams.get(position).get("assocName").toString());
			// BitmapUtils loads the thumbnail address into the cell's image, so a recycled cell is
			// pointed at the new picture on every bind.
			bitmapUtils.display(viewHolder.image, teams.get(position).get("assocThumb").toString());
			return convertView;
		}

		class ViewHolder {
			ImageView image;
			TextView name;
			LinearLayout layout;
		}
	}
}
