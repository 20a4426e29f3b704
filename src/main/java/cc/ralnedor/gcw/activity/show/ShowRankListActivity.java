/*
 * Loads the ranking once, on creation, for the session user and shows it through
 * ExpertRankAdapter. A successful answer replaces the list and updates the empty text; a failed
 * status shows the server's message.
 */
package cc.ralnedor.gcw.activity.show;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.ExpertRankAdapter;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.ShowListParam;
import cc.ralnedor.gcw.result.ShowRankListResult;
import cc.ralnedor.gcw.utils.UserSession;

import java.util.ArrayList;

/**
 * The show ranking: dance friends ranked by their shows, from show/ranklist.json (246).
 */
public class ShowRankListActivity extends BaseActivity {

	/**
	 * Shared with the adapter and refilled in place, so the adapter keeps reading the same object.
	 */
	private ArrayList<User> users = new ArrayList<User>();
	private ExpertRankAdapter adapter;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_list);
		((TextView) findViewById(R.id.simple_title)).setText("舞友秀排行");
		findViewById(R.id.simple_back).setOnClickListener(this);
		emptyText = (TextView) findViewById(R.id.simple_empty);
		emptyText.setText("暂无排行");
		adapter = new ExpertRankAdapter(this, users, "");
		((ListView) findViewById(R.id.simple_list)).setAdapter(adapter);
		// The show-list parameter is reused to carry only the user id; unlike ShowListActivity, no
		// request type is set.
		ShowListParam param = new ShowListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		sendRequest(param.toJson().toString(), 246, "show/ranklist.json");
	}

	@Override
	protected void onTaskResult(NetTask task) {
		if (task.result == null || task.requestCode != 246) {
			return;
		}
		ShowRankListResult result = (ShowRankListResult) task.result;
		if (result.bStatus.code != 0) {
			showToast(result.bStatus.desc);
			return;
		}
		// Each successful answer replaces the ranking instead of appending to it.
		users.clear();
		users.addAll(result.users);
		adapter.notifyDataSetChanged();
		// The empty text is shown only when the ranking comes back empty.
		emptyText.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.simple_back) {
			finish();
		}
	}
}
