package cc.ralnedor.gcw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import cc.ralnedor.gcw.activity.home.CoinShowActivity;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.result.PopInfo;
import cc.ralnedor.gcw.utils.TaskDispatcher;

/**
 * Base of the app's screens. Network tasks sent through sendRequest/executeTask report to handler:
 * what 1001 opens the reward pop-up when the reply carries pop items and then calls onTaskResult;
 * what 1002 calls onRequestFailed.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Context context = this;

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TaskManager.MSG_SUCCESS) {
				NetTask task = (NetTask) msg.obj;
				showPopInfo(BaseActivity.this, task);
				onTaskResult(task);
			} else if (msg.what == TaskManager.MSG_FAILED) {
				onRequestFailed(msg.arg2, msg.arg1);
			}
		}
	};

	/** Opens CoinShowActivity when the task's reply carries pop-up items. */
	public static void showPopInfo(Context context, NetTask task) {
		PopInfo popInfo = task.result == null ? null : task.result.popInfo;
		if (popInfo != null && popInfo.popItemInfos != null) {
			Intent intent = new Intent(context, CoinShowActivity.class);
			intent.putExtra("popInfo", popInfo);
			context.startActivity(intent);
		}
	}

	/** Called with each finished task; task.result is null when the reply could not be mapped. */
	protected void onTaskResult(NetTask task) {
	}

	/** Called when a request failed; errorNo is the string resource of the error message. */
	protected void onRequestFailed(int requestCode, int errorNo) {
	}

	@Override
	public void onClick(View v) {
	}

	/** Sends json to url as a control task at the head of the queue. */
	protected void sendRequest(String json, int requestCode, String url) {
		executeTask(newTask(handler, json, requestCode, url));
	}

	protected void executeTask(NetTask task) {
		TaskDispatcher.prepare(task);
		TaskManager.getInstance().addTask(task);
	}

	/** A control task for url at the head of the queue, reporting to handler. */
	public static NetTask newTask(Handler handler, String json, int requestCode, String url) {
		NetTask task = new NetTask(handler);
		task.url = url;
		task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
		task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
		task.requestCode = requestCode;
		task.params = json;
		return task;
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	protected void openActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	protected void openActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivityForResult(intent, requestCode);
	}
}
