/*
 * Lists one user's video works page by page. setUserAndRefresh resets the paging state and asks
 * for the first page, reaching the bottom of the list asks for the next, and onTaskResult appends
 * each reply. start and limit come back in each reply and go into the next request, while loading
 * and noMore stop duplicate or pointless requests.
 */
package cc.ralnedor.gcw.fragments.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.adapter.ShowMineAdapter;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.fragments.BaseFragment;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.ShowListParam;
import cc.ralnedor.gcw.result.MineListResult;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The video tab of a user's works (ZoneShowMainActivity): mine/getlistbyuser.json (245) with mine
 * type 1, paged as the list scrolls. A video opens the player.
 */
public class VideoListFragment extends BaseFragment {

	/**
	 * Sent as the mine type so the server returns only this user's videos.
	 */
	private static final int MINE_TYPE_VIDEO = 1;

	private View emptyView;
	private ShowMineAdapter adapter;
	private ArrayList<Mine> mines = new ArrayList<Mine>();
	private int userId;
	/**
	 * Paging position for the next request, taken from the previous reply; both start at 0 for a
	 * new user.
	 */
	private int start;
	private int limit;
	/**
	 * True while a page request is in flight; it blocks the many onScroll calls that come before
	 * the reply.
	 */
	private boolean loading;
	/**
	 * Set once a reply brings no items, after which scrolling asks for nothing more until the next
	 * refresh.
	 */
	private boolean noMore;
	/** The last page request; replies to any earlier one (e.g. for the previous user) are dropped. */
	private NetTask pageTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_zone_video_list, container, false);
		emptyView = rootView.findViewById(R.id.zone_video_empty);
		ListView listView = (ListView) rootView.findViewById(R.id.zone_video_list);
		adapter = new ShowMineAdapter((List) mines, 2, getActivity(), new ShowMineItemView.OnMineActionListener() {
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Mine mine = mines.get(position);
				// Mine type 1 opens MediaPlayerActivity and any other type opens
				// MediaPlayerCaptureActivity; the whole Mine goes along as the "mine" extra.
				Intent intent = new Intent(getActivity(), mine.getMineType() == 1 ? MediaPlayerActivity.class : MediaPlayerCaptureActivity.class);
				intent.putExtra("mine", mine);
				startActivity(intent);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Fires when the last row is on screen, e.g. first 10 + visible 5 >= total 15. The
				// total > 0 check stops an empty list from requesting, so the first page comes
				// only from setUserAndRefresh.
				if (total > 0 && first + visible >= total) {
					loadVideos();
				}
			}
		});
		return rootView;
	}

	/**
	 * Shows the given user's videos, reloading from the first page.
	 */
	public void setUserAndRefresh(int userId) {
		this.userId = userId;
		start = 0;
		limit = 0;
		noMore = false;
		mines.clear();
		// The adapter is null until onCreateView runs, so this may be called before the view
		// exists.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Cleared after the reset so a request still running for the previous user does not block
		// this one; that reply is later dropped because pageTask no longer points to it.
		loading = false;
		loadVideos();
	}

	private void loadVideos() {
		// A userId of 0 sends nothing.
		if (loading || noMore || userId == 0) {
			return;
		}
		loading = true;
		ShowListParam param = new ShowListParam();
		param.setUserId(userId);
		param.setStart(start);
		param.setLimit(limit);
		param.setMineType(MINE_TYPE_VIDEO);
		pageTask = BaseActivity.newTask(handler, param.toJson().toString(), 245, "mine/getlistbyuser.json");
		executeTask(pageTask);
	}

	@Override
	protected void onTaskResult(NetTask task) {
		// Drops replies with no parsed result, with another request code, or from a page request
		// that was replaced; loading is left as it is in that case.
		if (task.result == null || task.requestCode != 245 || task != pageTask) {
			return;
		}
		loading = false;
		MineListResult result = (MineListResult) task.result;
		// A nonzero status shows its message and keeps the list. loading is already cleared, so
		// the next scroll to the bottom asks for the same page again.
		if (result.bStatus.code != 0) {
			showToast(result.bStatus.desc);
			return;
		}
		mines.addAll(result.mineList);
		adapter.notifyDataSetChanged();
		noMore = result.mineList.isEmpty();
		start = result.start;
		limit = result.limit;
		// The empty view shows only when no item has arrived at all, and it is hidden again as
		// soon as any page brings items.
		emptyView.setVisibility(mines.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onRequestFailed(int requestCode, int errorNo) {
		super.onRequestFailed(requestCode, errorNo);
		// Clears loading so the next scroll to the bottom retries the same page, since start and
		// limit are unchanged.
		loading = false;
	}
}
