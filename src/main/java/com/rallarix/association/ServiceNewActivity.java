/*
 * Screen for posting either a service offer or a request for help, chosen by the int extra "type".
 * onCreate wires the listeners and starts two threads, one loading the type choices and one
 * loading the association list. fillTypeViews rebuilds one check box per type, and submitService
 * sends the post on a background thread. The fields hold the form's inputs and selections, which
 * the listener and task classes read.
 */
package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 发布服务信息或求助
 * request ：int type (0 服务信息, 1 求助)
 * </pre>
 */
public class ServiceNewActivity extends Activity {

	/**
	 * 0 means an offer and any other value means a help request; the value picks the title and
	 * defaults to 0 when the extra is missing.
	 */
	int serviceType;

	int start = 1;

	EditText titleInput, contentInput, telInput;

	TextView teamInput;

	// id of the checked type box, sent as typeId
	String typeId = "";

	// id of the chosen association, sent as assocId
	String assocId = "";

	boolean teamListShown;

	long lastSubmitTime;

	ListView listView;

	SimpleAdapter teamAdapter;

	ImageView checkedTypeBox;

	List<Map<String, Object>> teamList = new ArrayList<Map<String, Object>>();

	List<Map<String, Object>> typeList = new ArrayList<Map<String, Object>>();

	Handler handler = new ServiceNewHandler(this);

	private LinearLayout typeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_new);
		serviceType = getIntent().getIntExtra("type", 0);
		((TextView) findViewById(R.id.title)).setText(serviceType == 0 ? "发布信息" : "发布求助");
		titleInput = (EditText) findViewById(R.id.service_title);
		contentInput = (EditText) findViewById(R.id.content);
		telInput = (EditText) findViewById(R.id.tel);
		teamInput = (TextView) findViewById(R.id.choose_team);
		listView = (ListView) findViewById(R.id.listView);
		typeLayout = (LinearLayout) findViewById(R.id.choose);

		findViewById(R.id.back).setOnClickListener(new CloseClickListener(this));
		findViewById(R.id.ok).setOnClickListener(new SubmitServiceClickListener(this));
		teamInput.setOnClickListener(new TeamToggleClickListener(this));
		listView.setOnItemClickListener(new TeamItemClickListener(this));

		// The two loads run on separate threads at once, so the type list and the association list
		// may arrive in either order.
		new Thread(new ServiceTypeTask(this)).start();
		new Thread(new AssociationListTask(this)).start();
	}

	/** One check box per loaded type; its tag is the type id. */
	void fillTypeViews() {
		typeLayout.removeAllViews();
		// Cleared because the boxes it could point to were just removed; a type must be checked
		// again after each rebuild.
		checkedTypeBox = null;
		for (Map<String, Object> item : typeList) {
			View row = getLayoutInflater().inflate(R.layout.service_new_type_item, typeLayout, false);
			ImageView box = (ImageView) row.findViewById(R.id.typeiv);
			box.setTag(item.get("typeId"));
			// Every box starts unchecked, which matches checkedTypeBox being null.
			box.setBackgroundResource(R.drawable.box_no);
			box.setOnClickListener(new TypeCheckClickListener(this));
			((TextView) row.findViewById(R.id.typetv)).setText(item.get("typeName").toString());
			typeLayout.addView(row);
		}
	}

	/** Sends the post. */
	void submitService() {
		new Thread(new AddServiceTask(this)).start();
	}
}
