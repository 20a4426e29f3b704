/*
 * Loads the platform notices once, on creation, and shows them in a list, with an empty text when
 * there are none. A successful answer replaces the list contents and stamps the current time as
 * the moment the notices were last seen. A failed status shows the server's message and leaves the
 * list and the stamp untouched.
 */
package cc.ralnedor.gcw.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.adapter.OfficialMessageAdapter;
import cc.ralnedor.gcw.entity.Letter.ChatMessageInfo;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.VideoListParam;
import cc.ralnedor.gcw.result.MessageOfficialResult;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.UserSession;

import java.util.ArrayList;

/**
 * Platform notices (lwt://common/mymsglist?type=0), from common/officialmsglist.json (226).
 * Seeing them stores the time that MainActivity sends as lastOfficialMsgTime.
 */
public class MessageOfficialActivity extends BaseActivity {

	/**
	 * Backing list shared with the adapter; it is refilled in place so the adapter keeps reading
	 * the same object.
	 */
	private ArrayList<ChatMessageInfo> messages = new ArrayList<ChatMessageInfo>();
	private OfficialMessageAdapter adapter;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_list);
		((TextView) findViewById(R.id.simple_title)).setText("平台通知");
		findViewById(R.id.simple_back).setOnClickListener(this);
		emptyText = (TextView) findViewById(R.id.simple_empty);
		emptyText.setText("暂无通知");
		adapter = new OfficialMessageAdapter(this, messages);
		((ListView) findViewById(R.id.simple_list)).setAdapter(adapter);
		// The video-list parameter type is used here only to carry the user id.
		VideoListParam param = new VideoListParam();
		param.setUserId(UserSession.getInstance().getUserId());
		sendRequest(param.toJson().toString(), 226, "common/officialmsglist.json");
	}

	@Override
	protected void onTaskResult(NetTask task) {
		if (task.result == null || task.requestCode != 226) {
			return;
		}
		MessageOfficialResult result = (MessageOfficialResult) task.result;
		if (result.bStatus.code != 0) {
			showToast(result.bStatus.desc);
			return;
		}
		// Cleared before the new notices are added, so each answer replaces the list instead of
		// appending to it.
		messages.clear();
		messages.addAll(result.chatMessageInfos);
		adapter.notifyDataSetChanged();
		// The empty text follows the list after each successful answer.
		emptyText.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
		// Stamped only after a successful answer, so a failed load does not count as read.
		AppSettings.getInstance().setOfficialMsgLasttime(System.currentTimeMillis());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.simple_back) {
			finish();
		}
	}
}
