/*
 * Shows recommended teacher users in a paged grid that reloads on pull and loads the next page
 * when the last item becomes visible. loadTeachers sends the current pageStart and pageLimit with
 * request code 261. showTeachers merges the reply into users, then stores the reply's start and
 * limit as the next paging position. Tapping a cell opens that user's zone URL.
 */
package cc.ralnedor.gcw.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.ExpertTeacherAdapter;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshGridView;
import cc.ralnedor.gcw.param.ExpertListParam;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UrlUtils;

import java.util.ArrayList;

public class ExpertTeacherActivity extends BaseActivity {

	private ImageButton backButton;
	private PullToRefreshGridView teacherGrid;

	private ExpertTeacherAdapter adapter;

	/**
	 * Paging cursor taken from the last reply; both 0 mean the first page, and a pull-to-refresh
	 * resets them to that.
	 */
	private int pageStart, pageLimit;

	private ArrayList<User> users = new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expert_teacher_list);

		initViews();
		loadTeachers();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		teacherGrid = (PullToRefreshGridView) findViewById(R.id.gridView_expert);

		adapter = new ExpertTeacherAdapter(this, users);
		teacherGrid.setAdapter(adapter);
		teacherGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				pageStart = 0;
				pageLimit = 0;
				loadTeachers();
			}
		});
		teacherGrid.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				loadTeachers();
			}
		});
		teacherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A null entry is the placeholder that showTeachers adds for an empty first page,
				// so a tap on it is ignored.
				if (users.get(position) == null) {
					return;
				}
				UrlUtils.openUrl(ExpertTeacherActivity.this, users.get(position).getZoneUrl(), 1);
			}
		});
	}

	// 加载讲师
	private void loadTeachers() {
		ExpertListParam param = new ExpertListParam();
		param.setType("rzms");
		param.setStart(pageStart);
		param.setLimit(pageLimit);
		sendRequest(param.toJson().toString(), 261, "auth/authuserlist.json");

	}

	@Override
	protected void onTaskResult(NetTask task) {
		if (task.requestCode == 261) {
			// The refresh indicator is closed for every 261 reply, including one with a null
			// result or a failure status.
			teacherGrid.onRefreshComplete();
		}
		if (task.result == null) {
			return;
		}
		if (task.requestCode == 261) {
			MineListResult mineListResult = (MineListResult) task.result;
			if (mineListResult.bStatus.code == 0) {
				showTeachers(mineListResult);
			} else {
				showToast(mineListResult.bStatus.desc);
			}
		}
	}

	// 显示老师列表
	private void showTeachers(MineListResult mineListResult) {
		// Cases by pageStart and reply size: a first page with items replaces the list; a later
		// page with items appends; an empty later page shows a no-more-data toast only when more
		// than 3 users are shown; an empty first page leaves one null placeholder. With 2 users
		// shown and an empty later page, nothing changes.
		if (pageStart == 0 && mineListResult.recommendUsers.size() > 0) {
			users.clear();
			users.addAll(mineListResult.recommendUsers);
		} else if (pageStart > 0 && mineListResult.recommendUsers.size() > 0) {
			users.addAll(mineListResult.recommendUsers);
		} else if (pageStart > 0 && mineListResult.recommendUsers.size() <= 0 && users.size() > 3) {
			showToast("没有更多数据了");
		} else if (pageStart == 0 && mineListResult.recommendUsers.size() <= 0) {
			users.clear();
			users.add(null);
		}

		adapter.notifyDataSetChanged();

		// The reply's start and limit become the next request's paging values, so the next
		// last-item event asks for the following page.
		pageStart = mineListResult.start;
		pageLimit = mineListResult.limit;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes through the back button's click handler, so both paths end in
			// finish.
			backButton.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsManager.getInstance().onPageStart(getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}

}
