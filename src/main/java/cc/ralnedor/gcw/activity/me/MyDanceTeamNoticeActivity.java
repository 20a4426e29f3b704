/*
 * Shows the dance team notice fetched from the server. Edit and delete buttons appear only when
 * the reply marks the user as team leader. Delete confirms in a dialog and then sends a set-notice
 * request with empty content (code 170). Edit opens MyDanceTeamNoticeEditActivity for result with
 * request code 1 and shows the text it returns. A local sendRequest maps codes 170 and 179 to
 * their URLs, and onTaskResult handles the replies by the same codes.
 */
package cc.ralnedor.gcw.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.param.DanceTeamNoticeSetParam;
import cc.ralnedor.gcw.param.HomeParam;
import cc.ralnedor.gcw.result.LetterChatGroupNoticeResult;
import cc.ralnedor.gcw.result.SendVcodeResult;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.UserSession;

public class MyDanceTeamNoticeActivity extends BaseActivity {

	private ImageButton backButton;
	private TextView contentView;
	private Button editButton;
	private TextView deleteButton;
	private int departmentId;
	/**
	 * Starts from the value saved in AppSettings and is replaced by the signToken in a successful
	 * delete reply.
	 */
	private String signToken = AppSettings.getInstance().getString("VCODE_SING_TOKEN", "");
	private LinearLayout emptyLayout;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.me_danceteam_notice);

		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to -1 when the extra is missing. It is passed on to both the delete request
			// and the edit screen.
			departmentId = intent.getIntExtra("departmentId", -1);
		}
		initViews();
		// Runs after initViews, because the reply handler changes the views found there.
		requestNotice();
	}

	private void initViews() {
		contentView = (TextView) findViewById(R.id.danceTeam_notice_content);
		backButton = (ImageButton) findViewById(R.id.back);
		deleteButton = (TextView) findViewById(R.id.danceTeam_notice_delete);
		editButton = (Button) findViewById(R.id.danceTeam_notice_edit);
		emptyLayout = (LinearLayout) findViewById(R.id.no_layout);

		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}

	private void requestNotice() {
		HomeParam homeParam = new HomeParam();
		homeParam.setUserId(UserSession.getInstance().getUserId());
		// Only the user id is sent, and request code 179 routes the reply to the notice branch of
		// onTaskResult.
		sendRequest(homeParam.toJson().toString(), 179);
	}

	/**
	 * Callers must pass 170 or 179, since any other value leaves nt null when its fields are set
	 * below.
	 */
	private void sendRequest(String reqJson, int netTaskType) {
		NetTask nt = null;
		switch (netTaskType) {
		case 170:
			nt = new NetTask(handler);
			nt.url = "chat/setGroupNotice.json";
			nt.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			nt.needCache = false;
			nt.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;

		case 179:
			nt = new NetTask(handler);
			nt.url = "danceteam/getnotice.json";
			nt.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			nt.needCache = false;
			nt.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		}
		// The code is stored on the task so onTaskResult can tell the replies apart.
		nt.requestCode = netTaskType;
		nt.params = reqJson;
		executeTask(nt);
	}

	/* 结果处理 */
	@Override
	protected void onTaskResult(NetTask task) {
		if (task.result == null)
			return;
		switch (task.requestCode) {
		case 170:
			SendVcodeResult danceTeamSetNoticeResult = (SendVcodeResult) task.result;
			if (danceTeamSetNoticeResult.bStatus.code == 0) {
				Toast.makeText(this, danceTeamSetNoticeResult.bStatus.desc, Toast.LENGTH_SHORT).show();
				// After a successful delete, the screen goes back to the no-notice state: text
				// cleared, delete hidden, empty layout shown.
				signToken = danceTeamSetNoticeResult.signToken;
				contentView.setText("");
				deleteButton.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, danceTeamSetNoticeResult.bStatus.desc, Toast.LENGTH_SHORT).show();
			}
			break;

		case 179:
			LetterChatGroupNoticeResult letterChatGroupNoticeResult = (LetterChatGroupNoticeResult) task.result;
			if (letterChatGroupNoticeResult.bStatus.code == 0) {// 获得了公告内容
				if (letterChatGroupNoticeResult.isTeamLeader == 1) {// 是否舞队长1是 2不是
					// Only a leader has these views changed here. Other users keep the visibility
					// set by the layout.
					editButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
				}
				if (letterChatGroupNoticeResult.groupNotice!=null) {// 是否获得了公告
					contentView.setText(letterChatGroupNoticeResult.groupNotice.getContent());
				} else {// 没有公告
					// This runs after the leader check, so a leader with no notice still gets the
					// delete button hidden and the empty layout shown.
					deleteButton.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}

			} else {
				Toast.makeText(this, letterChatGroupNoticeResult.bStatus.desc, Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从编辑公告页面返回
		if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
			// Request code 1 matches the one used when starting the edit screen, and "notice" is
			// the extra that screen puts in its result.
			contentView.setText(data.getStringExtra("notice"));
			deleteButton.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.danceTeam_notice_delete:
			AlertDialog.Builder builder = new AlertDialog.Builder(MyDanceTeamNoticeActivity.this);
			builder.setMessage("确定删除吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					DanceTeamNoticeSetParam deleteNoticeParam = new DanceTeamNoticeSetParam();
					deleteNoticeParam.setUserId(UserSession.getInstance().getUserId());
					// A delete is a set-notice request with noticeType 2 and empty content. The
					// edit screen saves with the same type and the typed text.
					deleteNoticeParam.setNoticeType(2);
					deleteNoticeParam.setDepartmentId(departmentId);
					deleteNoticeParam.setNoticeContent("");
					Log.d("test", deleteNoticeParam.toJson().toString());
					sendRequest(deleteNoticeParam.toJson().toString(), 170);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;

		case R.id.danceTeam_notice_edit:
			Intent intent = new Intent(MyDanceTeamNoticeActivity.this, MyDanceTeamNoticeEditActivity.class);
			// Type 1 puts the edit screen in notice mode with a 130-character limit.
			intent.putExtra("type", 1);
			intent.putExtra("departmentId", departmentId);
			startActivityForResult(intent, 1);
			break;
		}
	}

}
