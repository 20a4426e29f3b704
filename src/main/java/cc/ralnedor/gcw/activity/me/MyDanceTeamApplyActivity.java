/*
 * Shows a paged, pull-to-refresh list of join applications for the current user and lets each one
 * be handled through an action dialog. loadApplyList and dealApply each build a JSON parameter
 * object and pass it to sendRequest, which queues a NetTask; the result comes back through
 * onTaskResult, keyed by request code 175 or 184. The fields start and limit hold the paging
 * state: they are sent with each list request, reset to zero on pull-down or when the list becomes
 * empty, and overwritten from each list response. selectedApplyId links the tapped row to the
 * later deal response so that row can be removed locally.
 */
package cc.ralnedor.gcw.activity.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.DanceTeamAdapter;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.danceteam.ApplyJoin;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase.Mode;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.DanceTeamApplyDealParam;
import cc.ralnedor.gcw.param.ExpertListParam;
import cc.ralnedor.gcw.result.DanceTeamApplyDealResult;
import cc.ralnedor.gcw.result.DanceTeamApplyResult;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.views.dialog.ActionDialog2;

import java.util.ArrayList;

public class MyDanceTeamApplyActivity extends BaseActivity {
	private ImageButton backButton;
	private LinearLayout emptyLayout;
	private PullToRefreshListView applyListView;
	/**
	 * Handed to the adapter at construction and then changed in place, each change followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<ApplyJoin> applyList = new ArrayList<>();
	private DanceTeamAdapter applyAdapter;
	private ActionDialog2 actionDialog;
	/**
	 * Id of the row whose dialog was opened last. handleDealResult removes the row with this id,
	 * so opening another row's dialog before a deal response arrives changes which row is removed.
	 */
	private int selectedApplyId;

	/**
	 * Both start at zero, so the first load sends start 0 and limit 0. Afterwards they hold the
	 * values the server returned with the last page.
	 */
	private int start, limit;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.me_danceteam_apply);

		// Views must be bound before the first load, because onTaskResult uses applyListView and
		// the adapter.
		initViews();
		loadApplyList();
	}

	private void initViews(){
		backButton = (ImageButton) findViewById(R.id.back);
		emptyLayout = (LinearLayout) findViewById(R.id.history_no_layout);
		applyListView = (PullToRefreshListView) findViewById(R.id.danceTeam_apply_list);
		// Tapping a row records its id and opens a dialog for that application. Dialog choice 2
		// sends handler result 0, choice 3 sends 1, and any other choice does nothing.
		applyAdapter = new DanceTeamAdapter(this, null, applyList, new DanceTeamAdapter.OnApplyJoinListener() {
			@Override
			public void onApplyClick(final ApplyJoin applyJoin) {
				selectedApplyId = applyJoin.getId();
				actionDialog = new ActionDialog2(MyDanceTeamApplyActivity.this, R.style.FlowerWindowDialog, 1, applyJoin, new ActionDialog2.ActionListener() {
					@Override
					public void onActionSelected(int which) {
						switch (which) {
							case 2:
								dealApply(0, applyJoin.getId());
								break;
							case 3:
								dealApply(1, applyJoin.getId());
								break;
						}
					}
				});
				actionDialog.show();
			}
		});
		// BOTH allows pull-down reload and pull-up paging. Paging drops to PULL_FROM_START once an
		// empty later page arrives, and a pull-down restores BOTH.
		applyListView.setMode(Mode.BOTH);
		applyListView.setAdapter(applyAdapter);
		applyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
				// Resetting both to zero makes the next response count as a first page, so it
				// replaces the list instead of being appended.
				start = 0; limit = 0;
				applyListView.setMode(Mode.BOTH);
				loadApplyList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){
				// Pull-up sends the start and limit left by the previous response, so the server's
				// values decide the next window.
				loadApplyList();
			}
		});
		// The activity is the click listener, and onClick handles the back button.
		backButton.setOnClickListener(this);
	}

	private void loadApplyList(){
		ExpertListParam param = new ExpertListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setStart(start);
		param.setLimit(limit);

		// Code 175 selects the list endpoint in sendRequest and the list branch in onTaskResult.
		sendRequest(param.toJson().toString(), 175);
	}

	private void dealApply(int result, int id){
		DanceTeamApplyDealParam param = new DanceTeamApplyDealParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setApplyJoinDanceTeamId(id);
		// result is 0 or 1, as chosen in the dialog, and the id is the tapped application's id.
		param.setHandlerResult(result);
		Log.d("test", param.toJson().toString());

		sendRequest(param.toJson().toString(), 184);
	}

	/**
	 * Request codes must match the cases in onTaskResult: 175 for the list and 184 for handling an
	 * application.
	 */
	private void sendRequest(String requestData, int requestCode) {
		// Callers must pass 175 or 184, the only codes that create a task here; any other code
		// leaves task null before the fields below are set.
		NetTask task = null;

		switch(requestCode){
			case 175:
				task = new NetTask(handler);
				task.url = "danceteam/applylist.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.needCache = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			case 184:
				task = new NetTask(handler);
				task.url = "danceteam/handlerapply.json";
				task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				task.needCache = false;
				task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
		}

		task.requestCode = requestCode;
		task.params = requestData;
		TaskDispatcher.prepare(task);
		TaskManager.getInstance().addTask(task);
	}

	@Override
	protected void onTaskResult(NetTask task){
		// The refresh spinner is stopped for any list response, including one with a null result,
		// so a failed load does not leave the list refreshing.
		if (task.requestCode == 175 && applyListView.isRefreshing())
			applyListView.onRefreshComplete();
		if (task.result == null)
			return;

		switch (task.requestCode) {
			case 175:
				DanceTeamApplyResult applyResult = (DanceTeamApplyResult) task.result;
				// Code 0 means success. Any other code shows the server's description as a toast
				// and leaves the list unchanged.
				if (applyResult.bStatus.code == 0)
					handleApplyListResult(applyResult);
				else
					Toast.makeText(this, applyResult.bStatus.desc, Toast.LENGTH_SHORT).show();
				break;
			case 184:
				DanceTeamApplyDealResult dealResult = (DanceTeamApplyDealResult) task.result;
				// The dialog is closed whatever the outcome. actionDialog is always set by the row
				// tap that leads to a 184 request.
				if (actionDialog.isShowing())
					actionDialog.dismiss();
				if (dealResult.bStatus.code == 0)
					handleDealResult(dealResult);
				else
					Toast.makeText(this, dealResult.bStatus.desc, Toast.LENGTH_SHORT).show();
				break;
		}
	}

	private void handleApplyListResult(DanceTeamApplyResult danceTeamApplyResult){
		if (danceTeamApplyResult == null)
			return;

		// There are four cases, keyed on the start that was sent and the page size. A non-empty
		// first page replaces the list and hides the empty view. An empty first page clears the
		// list and shows the empty view. A later page appends its rows. An empty
		// later page ends paging.
		if (start == 0 && danceTeamApplyResult.applyJoinArrayList.size() > 0) {
			applyList.clear();
			applyList.addAll(danceTeamApplyResult.applyJoinArrayList);
			emptyLayout.setVisibility(View.GONE);
		}
		if (start == 0 && danceTeamApplyResult.applyJoinArrayList.size() <= 0) {
			applyList.clear();
			emptyLayout.setVisibility(View.VISIBLE);
		}
		if (start > 0 && danceTeamApplyResult.applyJoinArrayList.size() > 0) {
			applyList.addAll(danceTeamApplyResult.applyJoinArrayList);
		}
		if (start > 0 && danceTeamApplyResult.applyJoinArrayList.size() <= 0) {
			Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
			applyListView.onRefreshComplete();
			// PULL_FROM_START turns off pull-up until a pull-down restores BOTH.
			applyListView.setMode(Mode.PULL_FROM_START);
		}
		applyAdapter.notifyDataSetChanged();

		if (applyListView.isRefreshing()) {
			applyListView.onRefreshComplete();
		}

		// These are saved last because the four checks above must see the start sent with this
		// request, not the new one. For example, after a first page the server's start replaces 0,
		// so the next pull-up counts as a later page.
		start = danceTeamApplyResult.start;
		limit = danceTeamApplyResult.limit;
	}

	private void handleDealResult(DanceTeamApplyDealResult dealResult){
		if (dealResult == null)
			return;

		Toast.makeText(this, dealResult.bStatus.desc, Toast.LENGTH_SHORT).show();
		// Removes only the first row whose id matches selectedApplyId. If none matches, the list
		// is left as it is, but the adapter is still notified.
		for (int i = 0; i < applyList.size(); i++) {
			if (applyList.get(i).getId() == selectedApplyId) {
				applyList.remove(i);
				break;
			}
		}
		applyAdapter.notifyDataSetChanged();
		// When the last row has been handled, paging is reset and the list reloads from the start,
		// so either the empty view or any new rows appear.
		if (applyList.size() <= 0){
			start = 0; limit = 0;
			loadApplyList();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is routed through performClick, so hardware back
		// and the on-screen button both set RESULT_OK and finish; key repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			backButton.performClick();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause, keyed by the class's simple
		// name.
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
