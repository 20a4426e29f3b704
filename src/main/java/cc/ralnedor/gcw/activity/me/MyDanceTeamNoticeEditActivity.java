/*
 * Reuses the new-show layout as a text editor, with a mode taken from the "type" extra. Mode 1
 * edits the team notice with a 130-character limit. Mode 2 writes a join-application reason with a
 * 30-character limit and prefilled text. A length filter and a text watcher work together to cap
 * input and keep a live "characters left" counter. Submit checks the trimmed text, then sends code
 * 170 (notice) or 173 (application). On success the screen finishes, and in notice mode it also
 * returns the text to the caller.
 */
package cc.ralnedor.gcw.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.param.DanceTeamApplyJoinParam;
import cc.ralnedor.gcw.param.DanceTeamNoticeSetParam;
import cc.ralnedor.gcw.result.BaseResult;
import cc.ralnedor.gcw.result.SendVcodeResult;
import cc.ralnedor.gcw.utils.UserSession;

public class MyDanceTeamNoticeEditActivity extends BaseActivity {

	private ImageButton backButton;
	private LinearLayout topicLayout;//添加话题
	private LinearLayout cityLayout;//添加城市
	private TextView titleView;
	private EditText contentEdit;
	private TextView submitButton;
	private LinearLayout submitLayout;
	private TextView lengthView;
	/**
	 * Any type other than 1 or 2, including -1 when the extra is missing, keeps 130.
	 */
	private int maxLength = 130;
	private int type = 0;// 1舞队公告编辑 2申请入队编辑
	private int departmentId;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_show);
		
		
		//得到舞队部门id//类型  1-舞队公告 2-入队申请
		Intent intent = getIntent();
		if (intent != null) {
			// With type -1 (no extra), neither submit branch matches, so submit sends nothing.
			type = intent.getIntExtra("type", -1);
			departmentId = intent.getIntExtra("departmentId", -1);
			if (type == 1) {
				maxLength = 130;
			} else if (type == 2) {
				maxLength = 30;
			}
		}
		initViews();

	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.new_show_back);
		titleView = (TextView) findViewById(R.id.title);
		topicLayout = (LinearLayout) findViewById(R.id.linear_topic);
		cityLayout = (LinearLayout) findViewById(R.id.linear_city);
		submitLayout = (LinearLayout) findViewById(R.id.submitLayout_layout);
		submitButton = (TextView) findViewById(R.id.btn_new_show_submit);
		contentEdit = (EditText) findViewById(R.id.edittext_new_show);
		lengthView = (TextView) findViewById(R.id.textview_length);
		// The reused layout's topic, city and submitLayout sections are hidden because this screen
		// does not use them.
		topicLayout.setVisibility(View.GONE);
		cityLayout.setVisibility(View.GONE);
		submitLayout.setVisibility(View.GONE);
		
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		if (type == 1) {
			contentEdit.setHint("写下队员们需要关注的事项，队员们进入舞队就会收到您的公告。");
		} else if (type == 2) {
			submitButton.setText("提交");
			titleView.setText("申请理由");
			contentEdit.setText("队长您好，我想加入您的舞队。");
		}
		Editable etext = contentEdit.getText();
		// Puts the cursor after any prefilled text so typing appends to it.
		contentEdit.setSelection(etext.length());

		// In mode 2, the 14-character prefill leaves 30 − 14 = 16.
		lengthView.setText("还可输入" + (maxLength - contentEdit.getText().length()) + "字");
		// The filter allows one character beyond maxLength so afterTextChanged can see the
		// overflow and show a toast. A filter at exactly maxLength would block the character
		// without a message.
		contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength + 1) });
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This runs before afterTextChanged trims the text, so an overflow briefly shows
				// -1 before the trimmed text resets it to 0.
				int length = contentEdit.getText().length();
				lengthView.setText("还可输入" + (maxLength - length) + "字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Editable edit = contentEdit.getText();
				int length = edit.length();
				if (length > maxLength) {
					Toast.makeText(MyDanceTeamNoticeEditActivity.this, "不能超过" + maxLength + "字", Toast.LENGTH_SHORT).show();
					// Only one character needs dropping because the filter never lets more than
					// one extra through. The one dropped is the one just before the cursor, the
					// character just typed. Text set in code leaves the cursor at 0, and then the last
					// one is dropped.
					int cursor = contentEdit.getSelectionEnd();
					// With maxLength 30 and 31 characters and the cursor at 31, the text keeps
					// [0,30) plus [31,31), giving 30 characters and the cursor at 30.
					if (cursor <= 0) {
						cursor = length;
					}
					CharSequence newSeq = TextUtils.concat(edit.subSequence(0, cursor - 1), edit.subSequence(cursor, length));
					// setText fires the watcher again, but the length is now maxLength, so this
					// branch does not repeat.
					contentEdit.setText(newSeq);
					contentEdit.setSelection(cursor - 1);
				}
			}
		});
	}

	/**
	 * Callers must pass 170 or 173, since any other value leaves nt null when its fields are set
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

		case 173:
			nt = new NetTask(handler);
			nt.url = "danceteam/applyjoin.json";
			nt.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			nt.needCache = false;
			nt.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		}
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
				Intent intent = new Intent();
				// The untrimmed text goes back as the "notice" extra, which the notice screen
				// shows in its onActivityResult.
				intent.putExtra("notice", contentEdit.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(this, danceTeamSetNoticeResult.bStatus.desc, Toast.LENGTH_SHORT).show();
			}
			break;
		case 173:
			BaseResult danceTeamApplyJoinResult = task.result;
			if (danceTeamApplyJoinResult.bStatus.code == 0) {
				Toast.makeText(this, danceTeamApplyJoinResult.bStatus.desc, Toast.LENGTH_SHORT).show();
				finish();
			} else if (danceTeamApplyJoinResult.bStatus.code == 122) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MyDanceTeamNoticeEditActivity.this);
				builder.setMessage(danceTeamApplyJoinResult.bStatus.desc);
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Bundle bundle = new Bundle();
						openActivity(MyPhoneSetActivity.class, bundle);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else {
				Toast.makeText(this, danceTeamApplyJoinResult.bStatus.desc, Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_show_back:
			finish();
			break;

		case R.id.btn_new_show_submit:
			CharSequence titleText = contentEdit.getText();
			// Both checks use the trimmed text, so "  a " trims to one character and is rejected
			// as too short.
			if (null == titleText || titleText.toString().trim().length() == 0) {
				Toast.makeText(MyDanceTeamNoticeEditActivity.this, "内容不能为空……", Toast.LENGTH_SHORT).show();
				return;
			}
			if (titleText.toString().trim().length() < 2) {
				Toast.makeText(MyDanceTeamNoticeEditActivity.this, "内容太短，至少两个字", Toast.LENGTH_SHORT).show();
				return;
			}

			if (type == 1) {// 舞队公告
				DanceTeamNoticeSetParam deleteNoticeParam = new DanceTeamNoticeSetParam();
				deleteNoticeParam.setUserId(UserSession.getInstance().getUserId());
				// The notice is saved with noticeType 2, the same type the notice screen's delete
				// uses with empty content. The content is sent untrimmed.
				deleteNoticeParam.setNoticeType(2);
				deleteNoticeParam.setDepartmentId(departmentId);
				deleteNoticeParam.setNoticeContent(contentEdit.getText().toString());
				Log.d("test", deleteNoticeParam.toJson().toString());
				sendRequest(deleteNoticeParam.toJson().toString(), 170);
			} else if (type == 2) {// 申请入队
				DanceTeamApplyJoinParam applyJoinParam = new DanceTeamApplyJoinParam();
				applyJoinParam.setUserId(UserSession.getInstance().getUserId());
				applyJoinParam.setDepartmentId(departmentId);
				// Unlike the notice, the application reason is trimmed before sending.
				applyJoinParam.setApplyReason(contentEdit.getText().toString().trim());
				Log.d("test", applyJoinParam.toJson().toString());
				sendRequest(applyJoinParam.toJson().toString(), 173);
			}
			break;
		}
	}

}
