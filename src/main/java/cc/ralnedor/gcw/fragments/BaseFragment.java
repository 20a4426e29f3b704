package cc.ralnedor.gcw.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cc.ralnedor.gcw.activity.BaseActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.utils.TaskDispatcher;

/**
 * Base of the app's fragments, with the same network protocol as BaseActivity: what 1001 goes to
 * onTaskResult (after the reward pop-up, if any), what 1002 to onRequestFailed. Shown and hidden
 * changes, by hide/show or by a pager's user-visible hint, arrive at onLazyLoad and onInvisible.
 */
public class BaseFragment extends Fragment {

	protected Context context;

	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			if (msg.what == TaskManager.MSG_SUCCESS) {
				NetTask task = (NetTask) msg.obj;
				BaseActivity.showPopInfo(getActivity(), task);
				onTaskResult(task);
			} else if (msg.what == TaskManager.MSG_FAILED) {
				onRequestFailed(msg.arg2, msg.arg1);
			}
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	protected void onTaskResult(NetTask task) {
	}

	/** Called when a request failed; errorNo is the string resource of the error message. */
	protected void onRequestFailed(int requestCode, int errorNo) {
	}

	/** The fragment became visible to the user. */
	protected void onLazyLoad() {
	}

	/** The fragment is no longer visible to the user. */
	protected void onInvisible() {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			onInvisible();
		} else {
			onLazyLoad();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		boolean changed = isVisibleToUser != getUserVisibleHint();
		super.setUserVisibleHint(isVisibleToUser);
		if (changed && isResumed()) {
			if (isVisibleToUser) {
				onLazyLoad();
			} else {
				onInvisible();
			}
		}
	}

	protected void sendRequest(String json, int requestCode, String url) {
		executeTask(BaseActivity.newTask(handler, json, requestCode, url));
	}

	/** Sends json to url and parses the reply as resultClass. */
	protected void sendRequest(String json, Class<?> resultClass, String url) {
		NetTask task = BaseActivity.newTask(handler, json, 0, url);
		task.setResultClass(resultClass);
		executeTask(task);
	}

	protected void executeTask(NetTask task) {
		TaskDispatcher.prepare(task);
		TaskManager.getInstance().addTask(task);
	}

	protected void showToast(String text) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	protected void openActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(getActivity(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	protected void openActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
		Intent intent = new Intent(getActivity(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivityForResult(intent, requestCode);
	}
}
