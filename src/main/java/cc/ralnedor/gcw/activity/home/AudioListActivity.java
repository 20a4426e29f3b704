/*
 * Shows two audio lists in a ViewPager under a tab strip, and loads and pages each list on its own
 * from the "audio/list.json" endpoint. When the pager instantiates a page, the page's list is
 * wired once and data is requested. Data is requested again when a page with an empty list is
 * selected, or when a list scrolls to its last item. requestAudioList builds each request from
 * that tab's start and limit, sendRequest queues it with TaskManager and leaves it in lastTask,
 * and the caller files it as that tab's pending task. onTaskResult matches the finished task to a
 * pending one by identity, clears it, and replaces or extends that tab's list.
 */
package cc.ralnedor.gcw.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.audio.Audio;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.AudioListParam;
import cc.ralnedor.gcw.result.AudioListResult;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.views.AdSdkCustomView;

import java.util.ArrayList;

/**
 * Two tabs of audio lists, each paged on its own, with results filed into the tab that
 * requested them.
 */
public class AudioListActivity extends BaseActivity {
	
	private ImageButton backButton;
	private ImageView searchImage;
	
	private PullToRefreshListView newListView;
	private PullToRefreshListView bestListView;
	
	private AudioAdapter newAdapter;
	private AudioAdapter bestAdapter;
	
	private View newLine;
	private View bestLine;
	
	private TabWidget tabWidget;
	private ViewPager tabPager;
	/**
	 * The titles fix the order of the tabs, which matches pager positions 0 and 1, and tabButtons
	 * is sized from them.
	 */
	private String[] tabTitles = { "新曲推荐", "经典舞曲"};
	private Button[] tabButtons = new Button[tabTitles.length];
	/**
	 * Page index of the selected tab, which decides the type of each request.
	 */
	private int currentTab = 0;
	
	// Pending list request of each tab, null when none is in flight.
	private NetTask newTask;
	private NetTask bestTask;
	/**
	 * sendRequest sets this to the task it just queued, and requestAudioList copies it into
	 * newTask or bestTask right after that call, so the two steps must stay in this order.
	 */
	private NetTask lastTask;
	
	//翻页信息
	private int newStart;
	/**
	 * These start at 0 and are overwritten with the result's start and limit after each successful
	 * response. A start of 0 makes the next result replace its list instead of appending to it.
	 */
	private int newLimit;
	private int bestStart;
	private int bestLimit;
	
	/**
	 * The adapters hold these same list objects, so changing them here and then calling
	 * notifyDataSetChanged is what updates the rows on screen.
	 */
	private ArrayList<Audio> newAudios = new ArrayList<Audio>();
	private ArrayList<Audio> bestAudios = new ArrayList<Audio>();
	
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_audio);
		initViews();
		initViewPager();
	}
	
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		searchImage = (ImageView) findViewById(R.id.search_img);
		
		newLine = findViewById(R.id.audio_new_line);
		bestLine = findViewById(R.id.audio_best_line);
		tabWidget = (TabWidget) findViewById(R.id.audio_tabWidget);
		tabWidget.setDividerDrawable(null);
		
		//生成标题按钮
		tabButtons[0] = new Button(this);
		// The first tab starts red and the second black, which matches the initial currentTab of
		// 0; onPageSelected swaps these colors later.
		tabButtons[0].setFocusable(true);
		tabButtons[0].setBackgroundColor(getResources().getColor(R.color.color_common_white));
		tabButtons[0].setText(tabTitles[0]);
		tabButtons[0].setTextColor(getResources().getColorStateList(R.color.color_main_red));
		tabButtons[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tabWidget.addView(tabButtons[0]);
		
		tabButtons[0].setOnClickListener(tabClickListener);
		tabButtons[1] = new Button(this);
		tabButtons[1].setFocusable(true);
		tabButtons[1].setBackgroundColor(getResources().getColor(R.color.color_common_white));
		tabButtons[1].setText(tabTitles[1]);
		tabButtons[1].setTextColor(getResources().getColorStateList(R.color.color_common_black));
		tabButtons[1].setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tabWidget.addView(tabButtons[1]);
		
		tabButtons[1].setOnClickListener(tabClickListener);
		
		backButton.setOnClickListener(this);
		searchImage.setOnClickListener(this);
		
		AdSdkCustomView adSdkCustomView = (AdSdkCustomView) findViewById(R.id.adSdkView);
		adSdkCustomView.setData(this, 12);
	}
	
	/**
	 * A tab click only moves the pager; the state and color changes follow in
	 * MyOnPageChangeListener.onPageSelected.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == tabButtons[0]) {
				tabPager.setCurrentItem(0);
			} else if (v == tabButtons[1]) {
				tabPager.setCurrentItem(1);
			}
		}
	};
	
	private void initViewPager() {
		tabPager = (ViewPager) findViewById(R.id.audio_tabPager);
		tabPager.setOnPageChangeListener(new MyOnPageChangeListener());
		LayoutInflater mLi = LayoutInflater.from(this);
		// Both pages inflate the same layout, so each page has its own audio_listview, which
		// initPageList finds by id inside that page.
		View view1 = mLi.inflate(R.layout.home_audio_list, null);
		View view2 = mLi.inflate(R.layout.home_audio_list, null);
		
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself as its key, so a key matches only
				// its own view.
				return arg0 == arg1;
			}
			
			@Override
			public int getCount() {
				return views.size();
			}
			
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}
			
			@Override
			public Object instantiateItem(View container, int position) {
				View itemAdv = views.get(position);
				// Runs on every instantiation, so each one also requests the current tab unless
				// that tab's request is still pending.
				initPageList(itemAdv, position);
				try {
					// A view can have only one parent, so the page is detached from any old parent
					// before it is added; adding it while still attached would throw.
					if (itemAdv.getParent() == null) {
						((ViewPager) container).addView(itemAdv, 0);
					} else {
						((ViewGroup) (itemAdv.getParent())).removeView(itemAdv);
						((ViewPager) container).addView(itemAdv, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return itemAdv;
			}
		};
		tabPager.setAdapter(mPagerAdapter);
		tabPager.setCurrentItem(0);
	}
	
	/**
	 * showtype is the page position. Listeners and adapters are wired only once per tab, but the
	 * request at the end uses currentTab, not showtype, and is skipped while that tab's request
	 * is pending.
	 */
	public void initPageList(View view, int showtype) {
		switch (showtype) {
		case 0:
			// The null check wires the list only once, even if the pager instantiates this page
			// again after destroying it.
			if (newListView == null) {
				newListView = (PullToRefreshListView) view.findViewById(R.id.audio_listview);
				newAdapter = new AudioAdapter(this, newAudios);
				newListView.setAdapter(newAdapter);
				// Pull modes are off, so only the last-item listener below loads more rows.
				newListView.setMode(PullToRefreshBase.Mode.DISABLED);
				newListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// This uses currentTab rather than 0, so the request goes to whichever tab
						// is selected at that moment.
						requestAudioList(currentTab);
					}
				});
				newListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						//列表带有下拉头，位置需减一
						Intent intent = new Intent(AudioListActivity.this, VideoListActivity.class);
						intent.putExtra("type", 8);
						intent.putExtra("keyword", newAudios.get(position - 1).getName());
						intent.putExtra("title", newAudios.get(position - 1).getName());
						intent.putExtra("musicId", newAudios.get(position - 1).getId());
						startActivity(intent);
					}
				});
			}
			break;
		case 1:
			if (bestListView == null) {
				bestListView = (PullToRefreshListView) view.findViewById(R.id.audio_listview);
				bestAdapter = new AudioAdapter(this, bestAudios);
				bestListView.setAdapter(bestAdapter);
				bestListView.setMode(PullToRefreshBase.Mode.DISABLED);
				bestListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						requestAudioList(currentTab);
					}
				});
				bestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(AudioListActivity.this, VideoListActivity.class);
						intent.putExtra("type", 8);
						// This uses the same header offset as the first tab: row 1 maps to
						// bestAudios item 0.
						intent.putExtra("keyword", bestAudios.get(position - 1).getName());
						intent.putExtra("title", bestAudios.get(position - 1).getName());
						intent.putExtra("musicId", bestAudios.get(position - 1).getId());
						startActivity(intent);
					}
				});
			}
			break;
		default:
			break;
		}
		requestAudioList(currentTab);
	}
	
	private void requestAudioList(int type) {
		// While a tab has a pending task, a second request is refused, so repeated last-item
		// callbacks during a load send only one request. A type other than 0 or 1 passes this
		// check and is sent without a start or limit.
		if ((type == 0 && newTask != null) || (type == 1 && bestTask != null)) {
			return;
		}
		AudioListParam audioListParam = new AudioListParam();
		audioListParam.setType(type);
		if (type == 0) {
			audioListParam.setStart(newStart);
			audioListParam.setLimit(newLimit);
		} else if (type == 1) {
			audioListParam.setStart(bestStart);
			audioListParam.setLimit(bestLimit);
		}
		// 161 must match the case in sendRequest and the check in onTaskResult.
		sendRequest(audioListParam.toJson().toString(), 161);
		// lastTask now holds the task that sendRequest just queued, and recording it here lets
		// onTaskResult tell which tab the result belongs to.
		if (type == 0) {
			newTask = lastTask;
		} else if (type == 1) {
			bestTask = lastTask;
		}
	}
	
	private void sendRequest(String param, int requestcode) {
		NetTask netTask = null;
		// Request code 161 is the only case handled: it sets the endpoint, the CONTROL task type,
		// no caching and the ADD_INSERT2HEAD add type.
		switch (requestcode) {
		case 161:
			netTask = new NetTask(handler);
			netTask.url = "audio/list.json";
			netTask.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			netTask.needCache = false;
			netTask.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		}
		netTask.requestCode = requestcode;
		netTask.params = param;
		lastTask = netTask;
		
		TaskDispatcher.prepare(netTask);
		TaskManager.getInstance().addTask(netTask);
	}
	
	@Override
	protected void onTaskResult(NetTask task) {
		// Both flags are read before either field is cleared, because clearing first would make
		// the identity test fail. A task that matches neither, such as one already cleared by
		// onRequestFailed, still passes the checks below, but its data is not added to either
		// list.
		boolean isNew = task == newTask;
		boolean isBest = task == bestTask;
		if (isNew) {
			newTask = null;
		}
		if (isBest) {
			bestTask = null;
		}
		// A null result stops here, after the pending field has already been cleared, so the tab
		// can request again.
		if (task.result == null) {
			return;
		}
		if (task.requestCode == 161) {
			AudioListResult result = (AudioListResult) task.result;
			// Items are added only when the status code is 0; any other code shows the status desc
			// as a toast.
			if (result.bStatus.code == 0) {
				if (isNew) {
					appendNewAudios(result);
				} else if (isBest) {
					appendBestAudios(result);
				}
			} else {
				Toast.makeText(this, result.bStatus.desc, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onRequestFailed(int requestCode, int errorNo) {
		// A failed request no longer blocks its tab, so the next request can retry it.
		if (requestCode == 161) {
			newTask = null;
			bestTask = null;
		}
		super.onRequestFailed(requestCode, errorNo);
	}
	
	private void appendNewAudios(AudioListResult result) {
		if (result == null) {
			return;
		}
		// For example, with newStart 0 and 20 audios returned, the list is replaced by those 20;
		// if the result then sets start to 20, the next batch is appended. An empty result changes
		// no items but still moves start and limit.
		if ((newStart == 0) && result.audioArrayList.size() > 0) {
			newAudios.clear();
			newAudios.addAll(result.audioArrayList);
			newAdapter.notifyDataSetChanged();
		}
		if (newStart > 0 && result.audioArrayList.size() > 0) {
			newAudios.addAll(result.audioArrayList);
			newAdapter.notifyDataSetChanged();
		}
		// The next request is built from these values, so paging follows whatever start and limit
		// the server sends back.
		this.newStart = result.start;
		this.newLimit = result.limit;
	}
	
	private void appendBestAudios(AudioListResult result) {
		if (result == null) {
			return;
		}
		// This applies the same rules as appendNewAudios to the second tab's list and paging
		// fields.
		if ((bestStart == 0) && result.audioArrayList.size() > 0) {
			bestAudios.clear();
			bestAudios.addAll(result.audioArrayList);
			bestAdapter.notifyDataSetChanged();
		}
		if (bestStart > 0 && result.audioArrayList.size() > 0) {
			bestAudios.addAll(result.audioArrayList);
			bestAdapter.notifyDataSetChanged();
		}
		this.bestStart = result.start;
		this.bestLimit = result.limit;
	}
	
	@Override
	public void onClick(View v) {
		// This handles the back and search views, which initViews registered with this activity as
		// their listener.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search_img:
			Intent searchIntent = new Intent(this, SearchActivity.class);
			startActivity(searchIntent);
			break;
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			// Each case records the tab for later requests, highlights its button and underline,
			// and loads it only when its list is still empty.
			switch (arg0) {
			case 0:
				currentTab = 0;
				tabButtons[0].setTextColor(getResources().getColorStateList(R.color.color_main_red));
				tabButtons[1].setTextColor(getResources().getColorStateList(R.color.color_common_black));
				newLine.setBackgroundColor(getResources().getColor(R.color.color_main_red));
				bestLine.setBackgroundColor(getResources().getColor(R.color.color_common_white));
				//如果当前列表为空，则立刻发送请求到后台
				if (newAudios.size() <= 0) {
					requestAudioList(currentTab);
				}
				break;
			case 1:
				currentTab = 1;
				tabButtons[1].setTextColor(getResources().getColorStateList(R.color.color_main_red));
				tabButtons[0].setTextColor(getResources().getColorStateList(R.color.color_common_black));
				newLine.setBackgroundColor(getResources().getColor(R.color.color_common_white));
				bestLine.setBackgroundColor(getResources().getColor(R.color.color_main_red));
				//如果当前列表为空，则立刻发送请求到后台
				if (bestAudios.size() <= 0) {
					requestAudioList(currentTab);
				}
				break;
			default:
				break;
			}
			// This keeps the TabWidget's selection in step with the pager.
			tabWidget.setCurrentTab(arg0);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	}
	
	/**
	 * Row count and names come straight from the list passed in, so the adapter reflects newAudios
	 * or bestAudios as they change.
	 */
	private class AudioAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Audio> audios;
		/**
		 * This single holder is shared across getView calls and is reassigned on every call before
		 * it is used.
		 */
		private ViewHolder holder;
		
		public AudioAdapter(Context context, ArrayList<Audio> data) {
			inflater = LayoutInflater.from(context);
			audios = data;
		}
		
		@Override
		public int getCount() {
			return audios.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.home_audio_item, null);
				holder = new ViewHolder();
				holder.rankImage = (ImageView) convertView.findViewById(R.id.audio_item_nubImg);
				holder.rankNumber = (TextView) convertView.findViewById(R.id.audio_item_nubText);
				holder.nameView = (TextView) convertView.findViewById(R.id.audio_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The first three rows show rank images; from the fourth row on, the rank is shown as
			// text, so position 3 shows "4". Both views have their visibility set every time
			// because a recycled row may carry the other state.
			if (position == 0) {
				holder.rankImage.setVisibility(View.VISIBLE);
				holder.rankNumber.setVisibility(View.GONE);
				holder.rankImage.setImageResource(R.drawable.nub1);
			} else if (position == 1) {
				holder.rankImage.setVisibility(View.VISIBLE);
				holder.rankNumber.setVisibility(View.GONE);
				holder.rankImage.setImageResource(R.drawable.nub2);
			} else if (position == 2) {
				holder.rankImage.setVisibility(View.VISIBLE);
				holder.rankNumber.setVisibility(View.GONE);
				holder.rankImage.setImageResource(R.drawable.nub3);
			} else {
				holder.rankImage.setVisibility(View.GONE);
				holder.rankNumber.setVisibility(View.VISIBLE);
				holder.rankNumber.setText((position + 1) + "");
			}
			holder.nameView.setText(audios.get(position).getName());
			return convertView;
		}
	}
	
	private class ViewHolder {
		private ImageView rankImage;
		private TextView rankNumber;
		private TextView nameView;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired with onPause under the same class name.
		AnalyticsManager.getInstance().onPageStart(AudioListActivity.this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance().onPageEnd(AudioListActivity.this.getClass().getSimpleName());
		AnalyticsManager.getInstance().onPause(this);
	}
}
