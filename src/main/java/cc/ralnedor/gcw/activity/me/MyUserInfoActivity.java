/*
 * Shows the session user's nickname and phone and lets the user change either one. The nickname
 * goes out to MyNickNameSetActivity and comes back through onActivityResult, where it is written
 * into the session's user object before request 57 is sent. The answer either saves that user or
 * puts back the name kept in oldNickname. The phone screen saves its own change, and onResume
 * redraws from the session, so coming back from it shows the new number.
 */
package cc.ralnedor.gcw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.param.UserInfoModifyParam;
import cc.ralnedor.gcw.result.UserInfoModifyResult;
import cc.ralnedor.gcw.utils.UserSession;

/**
 * The logged-in user's profile: nickname (edited through MyNickNameSetActivity and saved with
 * uc/modifyinfo.json, 57) and bound phone (MyPhoneSetActivity). Returns RESULT_OK once a change
 * was saved, so the caller refreshes its header.
 */
public class MyUserInfoActivity extends BaseActivity {

	/**
	 * Request code for the nickname editor; the phone screen is started without asking for a
	 * result.
	 */
	private static final int REQUEST_NICKNAME = 1;

	private TextView infoText;
	/**
	 * Name the session user had before the pending edit; it is meaningful only while a request 57
	 * is out.
	 */
	private String oldNickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_form);
		((TextView) findViewById(R.id.form_title)).setText("个人资料");
		findViewById(R.id.form_back).setOnClickListener(this);
		findViewById(R.id.form_edit1).setVisibility(View.GONE);
		findViewById(R.id.form_edit2).setVisibility(View.GONE);
		infoText = (TextView) findViewById(R.id.form_text);
		Button nicknameButton = (Button) findViewById(R.id.form_button1);
		nicknameButton.setText("修改昵称");
		nicknameButton.setOnClickListener(this);
		Button phoneButton = (Button) findViewById(R.id.form_button2);
		phoneButton.setText("绑定手机");
		phoneButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawn on every return to the screen, because both editors change the session user
		// while this activity is paused.
		showInfo();
	}

	private void showInfo() {
		UserSession session = UserSession.getInstance();
		infoText.setText("昵称：" + session.getNickname() + "\n手机：" + session.getPhone());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The editor returns RESULT_OK only with a non-empty trimmed name; pressing back there
		// gives no result, and this branch is skipped.
		if (requestCode == REQUEST_NICKNAME && resultCode == RESULT_OK && data != null) {
			User user = UserSession.getInstance().getUserInfo();
			// Without a session user there is nothing to modify, so the new name is dropped.
			if (user == null) {
				return;
			}
			// The session's user carries the new name into the request; a refusal puts the old one back.
			oldNickname = user.getNickname();
			user.setNickname(data.getStringExtra("content"));
			UserInfoModifyParam param = new UserInfoModifyParam();
			param.setUserInfo(user);
			sendRequest(param.toJson().toString(), 57, "uc/modifyinfo.json");
		}
	}

	@Override
	protected void onTaskResult(NetTask task) {
		if (task.requestCode != 57) {
			return;
		}
		// A missing result leaves the server's state unknown, so the local change is rolled back,
		// as on a refusal, and the screen is redrawn.
		if (task.result == null) {
			UserSession.getInstance().getUserInfo().setNickname(oldNickname);
			showInfo();
			return;
		}
		UserInfoModifyResult result = (UserInfoModifyResult) task.result;
		User user = UserSession.getInstance().getUserInfo();
		if (result.bStatus.code != 0) {
			// On a refusal the previous name goes back into the session user, and the toast gives
			// the server's reason.
			user.setNickname(oldNickname);
			showToast(result.bStatus.desc);
			return;
		}
		// Only a confirmed change reaches saveUser; until here the new name sat only in the
		// in-memory user.
		UserSession.getInstance().saveUser(user);
		showInfo();
		// The result is set without finishing, so the user stays on this screen; the caller sees
		// RESULT_OK whenever the user leaves, even if a later change fails.
		setResult(RESULT_OK);
	}

	@Override
	protected void onRequestFailed(int requestCode, int errorNo) {
		// A failed request 57 gets the same rollback and redraw as a missing result.
		if (requestCode == 57) {
			UserSession.getInstance().getUserInfo().setNickname(oldNickname);
			showInfo();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.form_back) {
			finish();
		} else if (v.getId() == R.id.form_button1) {
			Intent intent = new Intent(this, MyNickNameSetActivity.class);
			// The current name fills the editor's field beforehand.
			intent.putExtra("content", UserSession.getInstance().getNickname());
			startActivityForResult(intent, REQUEST_NICKNAME);
		} else if (v.getId() == R.id.form_button2) {
			openActivity(MyPhoneSetActivity.class);
		}
	}
}
