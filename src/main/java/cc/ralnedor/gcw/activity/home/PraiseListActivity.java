/*
 * Loads the praisers of one show once on create and lists their nicknames. The praise records are
 * held in a parallel list for row taps. Replies other than 127, or with a null result, are
 * ignored. A nonzero status shows a toast and leaves the list empty.
 */
package cc.ralnedor.gcw.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.ShowDetailParam;
import cc.ralnedor.gcw.result.ShowDetailPraiseListResult;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Everyone who praised a show (extra "showId"), from show/praiselist.json (127). A row opens the
 * user's zone.
 */
public class PraiseListActivity extends BaseActivity {

	private ArrayAdapter<String> adapter;
	/**
	 * Same order as the adapter rows and rebuilt together with them on each reply, so row i opens
	 * praises.get(i).
	 */
	private List<ShowDetailPraise> praises = new ArrayList<ShowDetailPraise>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_list);
		((TextView) findViewById(R.id.simple_title)).setText("赞过的人");
		findViewById(R.id.simple_back).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.simple_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens that praiser's zone URL through UrlUtils, passing the 1 as it stands.
				UrlUtils.openUrl(PraiseListActivity.this, praises.get(position).getZoneUrl(), 1);
			}
		});
		ShowDetailParam param = new ShowDetailParam();
		param.setUserId(UserSession.getInstance().getUserId());
		// A missing "showId" extra is sent as 0.
		param.setShowId(getIntent().getIntExtra("showId", 0));
		sendRequest(param.toJson().toString(), 127, "show/praiselist.json");
	}

	@Override
	protected void onTaskResult(NetTask task) {
		if (task.result == null || task.requestCode != 127) {
			return;
		}
		ShowDetailPraiseListResult result = (ShowDetailPraiseListResult) task.result;
		if (result.bStatus.code != 0) {
			showToast(result.bStatus.desc);
			return;
		}
		// Cleared before refilling, so a repeated reply replaces the list rather than appending to
		// it.
		praises.clear();
		praises.addAll(result.showDetailPraises);
		adapter.clear();
		for (ShowDetailPraise praise : praises) {
			adapter.add(praise.getNickName());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.simple_back) {
			finish();
		}
	}
}
