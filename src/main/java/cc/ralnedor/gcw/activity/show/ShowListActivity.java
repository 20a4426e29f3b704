/*
 * Fetches the shows of the given list type for the session user and shows them through
 * ShowAdapter. A row tap and item-view actions 2 and 4 both go to openShow, which dispatches on
 * the show's own type: 1 opens the detail page, 2 the video player, 10 a URL, and any other type
 * does nothing. A successful answer replaces the list; a failed status only shows the server's
 * message.
 */
package cc.ralnedor.gcw.activity.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.adapter.ShowAdapter;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.ShowListParam;
import cc.ralnedor.gcw.result.ShowListResult;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.item.ShowItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of shows from show/list.json (110). Extra "type" is the list asked for: 1 experts'
 * shows, 2 hot, 3 newest. A show opens its detail page, a video show the player, a link its URL.
 */
public class ShowListActivity extends BaseActivity {

	/**
	 * Defaults to 1 when the extra is missing; any value other than 1 or 2 gets the newest-shows
	 * title but is still sent as given.
	 */
	private int type;
	private ArrayList<Show> shows = new ArrayList<Show>();
	private ShowAdapter adapter;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_list);
		type = getIntent().getIntExtra("type", 1);
		((TextView) findViewById(R.id.simple_title)).setText(type == 1 ? "达人秀" : type == 2 ? "热门秀" : "最新秀");
		findViewById(R.id.simple_back).setOnClickListener(this);
		emptyText = (TextView) findViewById(R.id.simple_empty);
		emptyText.setText("暂无舞友秀");
		ListView listView = (ListView) findViewById(R.id.simple_list);
		// The adapter reads the same list object that onTaskResult refills in place.
		adapter = new ShowAdapter((List) shows, this, new ShowItemView.OnShowActionListener() {
			@Override
			public void onAction(View parent, int position, Object content, int whichPart) {
				// Only parts 2 and 4 open the show; other parts do nothing here.
				if (whichPart == 2 || whichPart == 4) {
					openShow(position);
				}
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openShow(position);
			}
		});
		ShowListParam param = new ShowListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setRequestType(type);
		sendRequest(param.toJson().toString(), 110, "show/list.json");
	}

	private void openShow(int position) {
		// The position indexes shows directly, because the list has no header rows.
		Show show = shows.get(position);
		if (show.getType() == 1) {
			Intent intent = new Intent(this, ShowDetailActivity.class);
			Bundle bundle = new Bundle();
			// The show travels inside a nested Bundle under "bundle", not as a direct extra.
			bundle.putSerializable("show", show);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		} else if (show.getType() == 2) {
			Intent intent = new Intent(this, MediaPlayerActivity.class);
			intent.putExtra("videoId", show.getVideoId());
			intent.putExtra("modulePageName", show.getModulePageName());
			startActivity(intent);
		} else if (show.getType() == 10) {
			UrlUtils.openUrl(this, show.getJumpUrl(), 0);
		}
	}

	@Override
	protected void onTaskResult(NetTask task) {
		if (task.result == null || task.requestCode != 110) {
			return;
		}
		ShowListResult result = (ShowListResult) task.result;
		if (result.bStatus.code != 0) {
			showToast(result.bStatus.desc);
			return;
		}
		// Replaced rather than appended on each successful answer.
		shows.clear();
		shows.addAll(result.showList);
		adapter.notifyDataSetChanged();
		// The empty text is shown only when the answer holds no shows.
		emptyText.setVisibility(shows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.simple_back) {
			finish();
		}
	}
}
