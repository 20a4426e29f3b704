/*
 * Runs a search only from the button, using the trimmed keyword, and shows the found users'
 * nicknames in a string adapter. A parallel list holds the user records used for row taps. Each
 * reply for request 213 replaces both lists, so results from an earlier keyword never mix with new
 * ones. A failed status keeps the old rows and shows the server's text.
 */
package cc.ralnedor.gcw.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.entity.show.ShowDetailPraise;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.UserSearchListParam;
import cc.ralnedor.gcw.result.ShowRecommentFollowResult;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Find dance friends: searches users by nickname or phone (uc/searchuser.json, 213) and opens the
 * chosen user's zone.
 */
public class AddFriendsActivity extends BaseActivity {

	private EditText searchEdit;
	private TextView emptyText;
	private ArrayAdapter<String> adapter;
	/**
	 * Parallel to the adapter rows: index i holds the user whose nickname is row i.
	 */
	private List<ShowDetailPraise> users = new ArrayList<ShowDetailPraise>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_list);
		((TextView) findViewById(R.id.simple_title)).setText("添加舞友");
		findViewById(R.id.simple_back).setOnClickListener(this);
		findViewById(R.id.simple_search_layout).setVisibility(View.VISIBLE);
		searchEdit = (EditText) findViewById(R.id.simple_search_edit);
		searchEdit.setHint("搜索昵称/手机号");
		Button searchButton = (Button) findViewById(R.id.simple_search_btn);
		searchButton.setText("搜索");
		searchButton.setOnClickListener(this);
		emptyText = (TextView) findViewById(R.id.simple_empty);
		ListView listView = (ListView) findViewById(R.id.simple_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the tapped user's zone URL through UrlUtils, passing the trailing 1 as it
				// stands.
				UrlUtils.openUrl(AddFriendsActivity.this, users.get(position).getZoneUrl(), 1);
			}
		});
	}

	private void search(String keyword) {
		UserSearchListParam param = new UserSearchListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		// Every search asks from offset 0 with limit 0 and nothing here asks for a further page,
		// so each reply replaces the whole result.
		param.setStart(0);
		param.setLimit(0);
		param.setKeyword(keyword);
		sendRequest(param.toJson().toString(), 213, "uc/searchuser.json");
	}

	@Override
	protected void onTaskResult(NetTask task) {
		if (task.result == null || task.requestCode != 213) {
			return;
		}
		ShowRecommentFollowResult result = (ShowRecommentFollowResult) task.result;
		if (result.bStatus.code != 0) {
			showToast(result.bStatus.desc);
			return;
		}
		// Both lists are cleared before refilling, so they stay the same length and in the same
		// order.
		users.clear();
		users.addAll(result.showDetailPraises);
		adapter.clear();
		for (ShowDetailPraise user : users) {
			adapter.add(user.getNickName());
		}
		// The empty view shows only when the latest search returned nobody.
		emptyText.setText("没有找到相关舞友");
		emptyText.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.simple_back) {
			finish();
		} else if (v.getId() == R.id.simple_search_btn) {
			// A blank keyword sends nothing; for example "  " trims to "" and is ignored.
			String keyword = searchEdit.getText().toString().trim();
			if (keyword.length() > 0) {
				search(keyword);
			}
		}
	}
}
