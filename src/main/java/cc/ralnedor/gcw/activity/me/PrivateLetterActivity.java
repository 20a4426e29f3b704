/*
 * Shows the user's private-message sessions in a pull-to-refresh list, loaded page by page with
 * request 130 and kept current with poll request 133. A one-second Timer posts ticks to a
 * main-thread Handler. When the tick count reaches pollInterval, the task is cancelled and a poll
 * is sent with the last server request time. The poll's result or failure re-arms the timer only
 * while the activity is resumed. The polling and resumed flags let onResume, onPause, onDestroy
 * and the response handlers agree on whether a tick task is scheduled. Updated sessions move to
 * the top of the list. Tapping a row opens the detail screen, and on return that row's unread
 * count is cleared locally.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.Letter.ChatSessionInfo;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.param.LetterChatPollSessionParam;
import cc.ralnedor.gcw.param.LetterChatSessionParam;
import cc.ralnedor.gcw.result.LetterChatPollUpdateSessionResult;
import cc.ralnedor.gcw.result.LetterChatSessionResult;
import cc.ralnedor.gcw.utils.UrlUtils;
import cc.ralnedor.gcw.utils.AnalyticsManager;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.UserHeadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PrivateLetterActivity extends BaseActivity {
	
	private PullToRefreshListView letterList;
	private ChatSessionAdapter adapter ;
	private ArrayList<ChatSessionInfo> sessions =new ArrayList<ChatSessionInfo>();
	/**
	 * limit and start are the paging values sent with request 130; handleSessionList replaces both
	 * with the server's values.
	 */
	private int limit =0;
	private int start =0;
	private Timer pollTimer;
	private TimerTask pollTask;
	/**
	 * Ticks counted since the last resetPollTask.
	 */
	private int pollCount =0;
	/**
	 * Number of one-second ticks before a poll; it starts at 5 and is replaced by the server's
	 * nextReqInterval after each successful poll.
	 */
	private int pollInterval =5;
	/**
	 * True while a tick task is scheduled; every place that schedules a task checks it first, so
	 * ticks are not doubled.
	 */
	private boolean polling = false;
	/**
	 * True between onResume and onPause, so a poll that finishes in the background does not
	 * restart the timer.
	 */
	private boolean resumed = false;
	/**
	 * Starts as the local time at initViews and is then replaced by the server's thisReqTimeMill
	 * from each poll.
	 */
	private long lastRequestTime;
	/**
	 * Index into sessions of the row last opened, read back in onActivityResult.
	 */
	private int selectedIndex;
	/**
	 * Filled lazily from UserSession on the first poll.
	 */
	private int userId;
	private ImageButton backButton;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privateletter_list);
		initViews();
		requestSessionList();
	}

	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		lastRequestTime =System.currentTimeMillis();
		backButton=(ImageButton)findViewById(R.id.letter_back);
		backButton.setOnClickListener(this);
		letterList =(PullToRefreshListView)findViewById(R.id.letter_list);
		adapter = new ChatSessionAdapter(this, sessions);
		letterList.setAdapter(adapter);
		((ListView) letterList.getRefreshableView())
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// List positions are one ahead of sessions indices, so position 1 maps to index 0.
				selectedIndex = position-1;
				Intent intent = new Intent(PrivateLetterActivity.this, PrivateLetterDetailActivity.class);
				intent.putExtra("otherUserId", sessions.get(position-1).getOtherUserId());
				intent.putExtra("otherUserFigureUrl", sessions.get(position-1).getOtherFigureurl());
				intent.putExtra("otherUserZoneUrl", sessions.get(selectedIndex).getOtherZoneUrl());
				intent.putExtra("otherUserName", sessions.get(selectedIndex).getOtherNickname());
				intent.putExtra("sessionId", sessions.get(selectedIndex).getSessionId());
				// Request code 1 is the one onActivityResult checks to clear the unread badge.
				startActivityForResult(intent, 1);
			}
		});
		// Only pulling from the end triggers refresh. onPullDownToRefresh restarts from the first page;
		// onPullUpToRefresh continues from the current start/limit.
		letterList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		letterList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refresh) {
				limit =0;
				start =0;
				sessions.clear();
				requestSessionList();
			}
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refresh) {
				requestSessionList();
			}
		});
		
	}
	/**
	 * A cancelled java.util.Timer cannot schedule again and a TimerTask can be scheduled only
	 * once, so each restart needs a new timer and a new task. Each caller schedules the task at
	 * 1000 ms delay and period right after this call.
	 */
	private void resetPollTask(){
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		pollTimer = new Timer();
		pollTask = new TimerTask() {
		       @Override
		       public void run() {
		    	   // The timer thread only posts a message; the counting and the network request
		    	   // happen on the thread that created the handler.
		    	   handler.sendEmptyMessage(10000);
		       }
		};
		pollCount =0;
	}
Handler handler = new Handler()
{
    @Override
    public void handleMessage(Message msg)
    {
        // 每秒计数一次，达到轮询间隔后停止计时并请求会话更新
        if (msg.what == 10000)
        {
        	pollCount++;
        	// With pollInterval 5, the poll is sent on the fifth tick, about five seconds after
        	// scheduling.
        	if(pollCount>=pollInterval){
        		if(polling){
					// Stops further ticks; polling drops to false so the poll's result handling
					// re-arms the timer.
					pollTask.cancel();
				}
				polling = false;
				requestSessionPoll();
        	}
        }
        super.handleMessage(msg);
    }
};
	private void requestSessionList() {
		LetterChatSessionParam param = new LetterChatSessionParam();
		param.setUserId(UserSession.getInstance().getUserId());
		param.setLimit(limit);
		param.setStart(start);
		Log.d("test", param.toJson().toString());
		// Sends the current start and limit, so a pull-up continues from where the last page
		// ended.
		sendRequest(param.toJson().toString(), 130);
	}
	
	private void requestSessionPoll() {
		LetterChatPollSessionParam param = new LetterChatPollSessionParam();
		if(userId==0){
			userId =UserSession.getInstance().getUserId();
		}
		param.setUserId(userId);
		// The time is sent as a decimal millisecond string so the server can return only the
		// sessions that changed since then.
		param.setLastReqTime(""+lastRequestTime);
		Log.d("test", param.toJson().toString());
		sendRequest(param.toJson().toString(), 133);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode ==1) {
			Log.d("test","onactivityresult");
			// Guards against an empty list before indexing with selectedIndex.
			if(sessions == null || sessions.size() <= 0) return;
			// Only a non-zero count is cleared, which avoids redrawing the list when nothing
			// changed.
			if(sessions.get(selectedIndex).getUnreadCount() != 0) {
				sessions.get(selectedIndex).setUnreadCount(0);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	// 130：会话列表；133：会话轮询更新
	private void sendRequest(String paramString, int whatType) {
		NetTask netTask = null;
		switch (whatType) {
			case 130:
				netTask = new NetTask(super.handler);
				netTask.url = "chat/sessionList.json";
				netTask.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				netTask.showLoading = false;
				netTask.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			case 133:
				netTask = new NetTask(super.handler);
				netTask.url = "chat/sessionDynamic.json";
				netTask.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
				netTask.showLoading = false;
				netTask.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
				break;
			default:
				break;
		}
	
		// Both request types share the same task settings except the URL, so the code and the
		// parameters are attached here.
		netTask.requestCode = whatType;
		netTask.params = paramString;
		executeTask(netTask);
	}

	@Override
	protected void onRequestFailed(int requestCode, int errorNo) {
		// A failed request ends a page refresh, and for a poll restarts the timer while the
		// activity is in the foreground.
		if (requestCode == 130) {
			// Ends the pull-up spinner so the user can try again.
			letterList.onRefreshComplete();
		} else if (requestCode == 133 && !polling && resumed) {
			resetPollTask();
			pollTimer.schedule(pollTask, 1000, 1000);
			polling = true;
		}
	}

	@Override
	protected void onTaskResult(NetTask task) {
		// A null result is handled as a failed request.
		if (task.result == null) {
			// Passing 0 as the error number lets failures and null results share one path.
			onRequestFailed(task.requestCode, 0);
			return;
		}
		switch (task.requestCode) {
		case 130:
			LetterChatSessionResult result = (LetterChatSessionResult) task.result;
			// Status code 0 means success; any other code just stops the refresh spinner.
			if (result.bStatus.code == 0) {
				handleSessionList(result);
			} else {
				letterList.onRefreshComplete();
			}
			break;
		case 133:
			LetterChatPollUpdateSessionResult pollResult = (LetterChatPollUpdateSessionResult) task.result;
			if (pollResult.bStatus.code == 0) {
				handlePollUpdate(pollResult);
			} else {
				// A poll that returns a non-zero status restarts the timer in the same way as a
				// failed request.
				if(!polling && resumed){
					resetPollTask();
					pollTimer.schedule(pollTask, 1000, 1000);
					polling = true;
			    }
			}
			break;
		default:
			break;
		}
		
	}
	
	private void handleSessionList(LetterChatSessionResult result){
		if (result == null) return;
		String string = result.bStatus.desc;
		this.limit = result.limit;
		this.start = result.start;
		if(result.chatSessionInfos != null && result.chatSessionInfos.size() > 0) {
			// New pages are appended after the existing rows.
			sessions.addAll(result.chatSessionInfos);
		}
		adapter.notifyDataSetChanged();
		letterList.onRefreshComplete();
	}

	
	private void handlePollUpdate(LetterChatPollUpdateSessionResult result){
		if (result == null) return;
		// The server's own timestamp becomes the base for the next poll.
		this.lastRequestTime =result.thisReqTimeMill;
		this.pollInterval =result.nextReqInterval;
		if(result.chatSessionInfos != null && result.chatSessionInfos.size() > 0) {
			// Each updated session replaces any entry with the same id and is inserted at the
			// head. For example, with [A,B,C] and updates C and D, C is moved to give [C,A,B],
			// then the new D gives [D,C,A,B]. The last update in the response ends up on top.
			for(int i=0; i<result.chatSessionInfos.size(); i++){
				boolean b = false;
				for(int j=0 ; j<sessions.size(); j++){
					if(sessions.get(j).getSessionId().equals(result.chatSessionInfos.get(i).getSessionId())){
						sessions.remove(j);
						sessions.add(0,result.chatSessionInfos.get(i));
						b = true;
					}
				}
				if(!b){
					sessions.add(0,result.chatSessionInfos.get(i));
					// A new session at the head shifts later rows by one, so start is raised to
					// keep the next page from repeating a row.
					start++;
				}
			}
			adapter.notifyDataSetChanged();
			// Both branches re-arm the timer, so polling continues whether or not anything
			// changed.
			if(!polling && resumed){
				resetPollTask();
				pollTimer.schedule(pollTask, 1000, 1000);
				polling = true;
			}
		}else{
			if(!polling && resumed){
				resetPollTask();
				pollTimer.schedule(pollTask, 1000, 1000);
				polling = true;
			}
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.letter_back:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Holds the same list object as sessions, so the activity's edits appear after
	 * notifyDataSetChanged.
	 */
	private class ChatSessionAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ChatSessionInfo> chatSessions;
		private ViewHolder holder;

		public ChatSessionAdapter(Context ctx, ArrayList<ChatSessionInfo> list) {
			this.inflater = LayoutInflater.from(ctx);
			this.chatSessions = list;
		}

		@Override
		public int getCount() {
			return chatSessions.size();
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
		// 得到item这一行的view
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows reuse the ViewHolder stored in the view's tag instead of looking up
			// the child views again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.privateletter_list_item,
						null);
				holder = new ViewHolder();
				holder.headView = (UserHeadView)convertView.findViewById(R.id.letter_userImg);
				holder.nameText = (TextView)convertView.findViewById(R.id.letter_userName);
				holder.timeText=(TextView)convertView.findViewById(R.id.letter_time);
				holder.contentText=(TextView)convertView.findViewById(R.id.letter_content);
				holder.countText=(TextView)convertView.findViewById(R.id.letter_count);
				holder.groupImage=(ImageView)convertView.findViewById(R.id.letter_groupImg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.headView.setData(chatSessions.get(position).getOtherFigureurl(), "");
			holder.nameText.setText(chatSessions.get(position).getOtherNickname());
			// Shows only the last 11 characters of the last message time, so that string must be
			// at least 11 characters long.
			holder.timeText.setText(chatSessions.get(position).getLastMsgTime().substring(chatSessions.get(position).getLastMsgTime().length()-11));
			holder.contentText.setText(UrlUtils.decodeUrl(chatSessions.get(position).getLastMsg()));
			if(chatSessions.get(position).getUnreadCount() > 0){
				// Counts of 100 or more show as "99"; a count of 42 shows as "42", and 0 hides the
				// badge.
				if(chatSessions.get(position).getUnreadCount() < 100){
					holder.countText.setText(chatSessions.get(position).getUnreadCount()+"");
				}else{
					holder.countText.setText("99");
				}
				holder.countText.setVisibility(View.VISIBLE);
			}else{
				holder.countText.setVisibility(View.GONE);
			}
			final int type=chatSessions.get(position).getType();
			if(type == 2){
				holder.groupImage.setVisibility(View.VISIBLE);
			}else{
				holder.groupImage.setVisibility(View.GONE);
			}
			// position is captured as final, so the listener acts on the session bound when the
			// row was drawn; only type 1 opens the zone URL, and other types ignore the tap.
			holder.headView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(type == 1){
						UrlUtils.openUrl(PrivateLetterActivity.this, chatSessions.get(position).getOtherZoneUrl(), 0);
					}
				}
			});
			return convertView;
		}
	}
	
	private class ViewHolder{
		private UserHeadView headView;
		private TextView nameText;
		private TextView timeText;
		private TextView contentText;
		private TextView countText;
		private ImageView groupImage;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending task if there is one, then cancels the timer so its thread ends.
		if(polling){
			pollTask.cancel();
		}
		polling = false;
		if (pollTimer != null) {
			pollTimer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// Restarts ticking from zero on each resume unless a task is already scheduled.
		if(!polling){
			resetPollTask();
			pollTimer.schedule(pollTask, 1000, 1000);
			polling = true;
	    }
        AnalyticsManager.getInstance().onPageStart(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// Stops the ticks while paused; because resumed is false, a poll still in flight will not
		// restart the timer.
		if(polling){
			pollTask.cancel();
		}
		polling = false;
        AnalyticsManager.getInstance().onPageEnd(this.getClass().getSimpleName());
        AnalyticsManager.getInstance().onPause(this);
	}
	
}
