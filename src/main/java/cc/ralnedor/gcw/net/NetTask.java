package cc.ralnedor.gcw.net;

import android.os.Handler;

import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.result.BaseResult;

/**
 * One request for TaskManager. url is a path relative to the default domain (an absolute URL for
 * IMAGE tasks), params the JSON string body. The handler gets what 1001 with obj = this task when
 * the reply is parsed into result, and 1002 when the request failed.
 */
public class NetTask {

	public Handler handler;
	public String url;
	public String params;
	public int requestCode;
	public MainConstants.NET_TASK_TYPE taskType = MainConstants.NET_TASK_TYPE.CONTROL;
	public MainConstants.NET_ADD_TYPE addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
	public BaseResult result;
	public boolean needCache;
	public boolean showLoading;
	public boolean saveToDb;
	public boolean removeSameRequest;
	// Title and message of the progress dialog, set by the three-argument constructor.
	public String title;
	public String message;
	public Class<?> resultClass;

	public NetTask(Handler handler) {
		this.handler = handler;
	}

	public NetTask(String title, String message, Handler handler) {
		this(handler);
		this.title = title;
		this.message = message;
	}

	public void setResultClass(Class<?> resultClass) {
		this.resultClass = resultClass;
	}
}
