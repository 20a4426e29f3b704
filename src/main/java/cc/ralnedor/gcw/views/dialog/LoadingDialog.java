/*
 * Shows a cancellable loading dialog that fetches audio metadata, downloads the audio file when it
 * is not already saved, and reports the outcome through LoadingListener.onResult. The flow is
 * requestAudioInfo, then a NetTask whose reply arrives on handler, then handleResponse and
 * handleAudioInfo. That step either reports an existing file with code 1 or queues a
 * DownloadFileHandler. Download callbacks are forwarded to progressHandler, which updates the tip
 * text with a percentage. At 100% it records the finished item in MediaResourceStore and reports
 * code 0. Failures report -1 with a null movie. The type field, set per request, selects the
 * endpoint, the request code and which OneMovieBean fields are filled.
 */
package cc.ralnedor.gcw.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.DownloadCallbacks;
import cc.ralnedor.gcw.compat.download.DownloadFileHandler;
import cc.ralnedor.gcw.compat.download.DownloadQueue;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.result.BaseResult;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.utils.TaskDispatcher;

import java.io.File;
import java.io.IOException;

public class LoadingDialog extends Dialog {

	private Context context;

	private String tip;
	private String saveDir = MainConstants.videosDirPath;

	private TextView tipView;
	private ImageView loadingView;
	private ImageView closeView;

	private LoadingListener listener;
	private ProgressBar progressBar;
	/**
	 * The value 0 selects request code 239, and 1 selects request code 61. Both handleAudioInfo
	 * and recordTask branch on it again later.
	 */
	private int type;
	private OneMovieBean movie;
	/**
	 * Despite its name, this holds the MediaResourceStore singleton, which is refreshed in
	 * handleAudioInfo and recordTask.
	 */
	private MediaResourceStore taskManager;
	/**
	 * Holds the last answer from listener.confirmCancel and is passed back to it on the next
	 * cancel attempt.
	 */
	private boolean cancelled;

	private int progress;

	public LoadingDialog(Context context, String tip, boolean cancelled, LoadingListener listener) {
		super(context, R.style.loading_dialog);
		this.context = context;
		this.tip = tip;
		this.cancelled = cancelled;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loading_dialog);

		Window window = getWindow(); // 得到对话框
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.CENTER);// 设置重力
		wl.y = 120;

		loadingView = (ImageView) findViewById(R.id.img);
		tipView = (TextView) findViewById(R.id.tipTextView);
		closeView = (ImageView) findViewById(R.id.close);

		Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		loadingView.startAnimation(animation);

		tipView.setText(tip);

		progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
		progressBar.setVisibility(View.GONE);

		// Default cancel handling is turned off, so closing goes only through closeView or the
		// overridden back key, and both must be confirmed by the listener.
		setCancelable(false);

		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelled = listener.confirmCancel(cancelled);
				if(cancelled) {
					dismiss();
					if(listener != null) {
						listener.onDismissed();
					}
				}
			}
		});
	}

	/**
	 * Any type other than 0 or 1 sends no request, and the dialog then stays open until the user
	 * cancels it.
	 */
	public void requestAudioInfo(int audioId, int type) {
		this.type = type;
		DownloadAudioInfoParam param = new DownloadAudioInfoParam();
		param.setAudioId(audioId);
		if(type == 1) {

			sendRequest(param.toJson().toString(), 61, "audio/downloadaudioinfo.json");
		} else if(type == 0) {

			sendRequest(param.toJson().toString(), 239, "audio/shortaudioinfo.json");
		}
	}

	/**
	 * The task is added at the head of the TaskManager queue with caching off. Its reply comes
	 * back as a message to handler, and requestCode carries reqType so handleResponse can route
	 * it.
	 */
	protected void sendRequest(final String jSON, final int reqType, final String url) {
		final NetTask netTask = new NetTask(handler);
		netTask.url = url;
		netTask.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
		netTask.needCache = false;
		netTask.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
		netTask.requestCode = reqType;
		netTask.params = jSON;
		submitRequest(netTask);
	}

	protected void submitRequest(NetTask netTask) {
		TaskDispatcher.prepare(netTask);
		TaskManager.getInstance().addTask(netTask);
	}

	/**
	 * Message 1001 carries the finished NetTask. Message 1002 uses arg1 as a string resource id
	 * for the toast and reports -1. Message 1008 only dismisses the dialog.
	 */
	protected Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1001:
				BaseResult result = ((NetTask) msg.obj).result;
				handleResponse((NetTask) msg.obj);
				break;

			case 1002:
				Log.d("test", "msg.what=" + msg.what);
				Toast.makeText(context, msg.arg1, Toast.LENGTH_SHORT).show();
				listener.onResult(-1, null);
				break;
			case 1008:
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A null result is dropped silently and nothing is reported to the listener. Both request
	 * codes share the same handling: status code 0 continues to handleAudioInfo, and any other
	 * code reports -1 and closes the dialog.
	 */
	protected void handleResponse(NetTask netTask) {
		if(netTask.result == null) {
			return;
		}

		switch(netTask.requestCode) {

		case 239: {
			DownloadAudioInfoResult imgResult = (DownloadAudioInfoResult) netTask.result;
			if(imgResult.bStatus.code == 0) {
				handleAudioInfo(imgResult);
			} else {
				if(progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}

				listener.onResult(-1, null);
				dismiss();
			}

		}
			break;
		case 61: {
			DownloadAudioInfoResult imgResult = (DownloadAudioInfoResult) netTask.result;
			if(imgResult.bStatus.code == 0) {
				handleAudioInfo(imgResult);
			} else {
				if(progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}

				listener.onResult(-1, null);
				dismiss();
			}
		}

			break;
		default:
			break;
		}
	}

	private void handleAudioInfo(DownloadAudioInfoResult imgResult) {
		if(imgResult == null) {
			return;
		}

		movie = new OneMovieBean();
		// aId is the audio id the saved file is named by (read back by getAudioId and the local scan)
		movie.setAudioId(imgResult.dai.aId);
		taskManager = MediaResourceStore.getInstance();
		taskManager.findByResourceId(imgResult.dai.audioId);

		// The file name is built as aId-title.mp3; for example, aId 12 and title "Song" give
		// saveDir/12-Song.mp3.
		String savePath = saveDir + "/" + imgResult.dai.aId + "-" + imgResult.dai.title + ".mp3";
		File file = new File(savePath);
		// The title comes from the server. A title such as "../x" would resolve outside saveDir,
		// so the download is refused and reported as -1.
		if(!isInsideDir(new File(saveDir), file)) {
			listener.onResult(-1, null);
			dismiss();
			return;
		}

		if(type == 0) {

			movie.setTotaltime(imgResult.dai.aId + "");
			movie.setTitle(imgResult.dai.title);
			movie.setUrl(savePath);
			movie.setId(imgResult.dai.audioId);
			movie.setDurationShow(imgResult.dai.durationShow);
			movie.setFileType(6);
		} else if(type == 1) {

			movie.setTotaltime(imgResult.dai.aId + "");
			movie.setTitle(imgResult.dai.title);
			movie.setUrl(savePath);
			movie.setId(imgResult.dai.audioId);
			movie.setIfRecordSound(imgResult.dai.ifRecordSound);
		}

		// An already saved file is reported with code 1 and not downloaded again.
		if(file.exists()) {

			listener.onResult(1, movie);
			this.dismiss();
		} else {

			DownloadResource resource = new DownloadResource(imgResult.dai.audioId);
			resource.setFileType(1);
			resource.setTitle(imgResult.dai.title);
			resource.setUrl(savePath);
			resource.setFilePath(savePath);
			resource.setImgUrl(imgResult.dai.imgUrl);
			taskManager.saveResource(resource);

			// The download starts only when the reply has an audioId and a non-blank URL.
			// Otherwise the dialog stays open and no result is reported.
			if(imgResult.dai.audioId != null && imgResult.dai.url != null && imgResult.dai.url.trim().length() > 0) {

				taskManager.updateResourceInfo(imgResult.dai.audioId, imgResult.dai.url, imgResult.dai.userAgent, imgResult.dai.extension);

				final DownloadResource obj = taskManager.findByResourceId(imgResult.dai.audioId);

				if(obj != null) {

					// Adds the aId prefix to the stored title so the download name matches the
					// aId-title pattern of savePath.
					obj.setTitle(imgResult.dai.aId + "-" + obj.getTitle());
					DownloadFileHandler fileHandler = new DownloadFileHandler(obj, context, downloadListener, true);
					startDownloadTask(fileHandler);
				}
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved first. A separator is
	 * appended to the base so that /a/videos2/f does not count as inside /a/videos. Any
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch(IOException e) {
			return false;
		}
	}

	/**
	 * Callbacks post to progressHandler instead of touching views, so the UI work runs on the
	 * thread that created the dialog.
	 */
	private DownloadCallbacks.Callback downloadListener = new DownloadCallbacks.Callback() {

		@Override
		public void onProgressChange(DownloadFileHandler fileHandler) {
			if(fileHandler != null && fileHandler.getResource() != null) {
				Message msg = progressHandler.obtainMessage(1001, fileHandler);
				progressHandler.sendMessage(msg);
			}
		}

		@Override
		public void onDownloadFailure(DownloadFileHandler fileHandler) {
			// On failure, the entry is removed from the queue and deleted from the store before
			// the dialog reports -1.
			DownloadQueue.getInstance().remove(fileHandler.getResource().getResourceId());
			MediaResourceStore.getInstance().deleteByResourceId(fileHandler.getResource().getResourceId());

			Message msg = progressHandler.obtainMessage(1002, fileHandler);
			progressHandler.sendMessage(msg);
		}
	};

	private Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch(msg.what) {
			case 1001:
				DownloadFileHandler fileHandler = (DownloadFileHandler) msg.obj;

				progress = computeProgress(fileHandler.getResource());
				setTip("舞曲正在下载中... (" + progress + "%)");

				if(progress >= 100) {
					// Clears the queue and store entry only when the completed size equals the
					// file size exactly. An integer-rounded 100% with a size mismatch skips the
					// cleanup but still records the item and reports 0.
					if(fileHandler.getResource().getCompleteSize() == fileHandler.getResource().getFileSize()) {

						DownloadQueue.getInstance().remove(fileHandler.getResource().getResourceId());
						MediaResourceStore.getInstance().deleteByResourceId(fileHandler.getResource().getResourceId());
					}

					recordTask();

					listener.onResult(0, movie);
					LoadingDialog.this.dismiss();
				}
				break;

			case 1002:
				listener.onResult(-1, null);
				LoadingDialog.this.dismiss();
				break;

			default:
				break;
			}
		}
	};

	private void startDownloadTask(DownloadFileHandler fileHandler) {
		if(fileHandler.getResource().getUrl() != null && fileHandler.getResource().getUrl().trim().length() > 0) {
			DownloadQueue.getInstance().addTask(fileHandler);
			DownloadQueue.getInstance().startTask(fileHandler.getResource().getResourceId());
		} else {
			Toast.makeText(context, "文件下载地址获取中，请稍后尝试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns 0 until both sizes are positive, which also avoids dividing by zero. For example,
	 * 5,242,880 of 10,485,760 gives 50.
	 */
	private int computeProgress(DownloadResource resource) {
		if(resource.getFileSize() <= 0 || resource.getCompleteSize() <= 0) {
			return 0;
		}
		return (int) (resource.getCompleteSize() * 100 / resource.getFileSize());
	}

	/**
	 * Saves a new store entry whose id is "audioId" plus the movie's aId. File type is 6 for type
	 * 0 and 3 for type 1, and the file key is the duration text or the title.
	 */
	private void recordTask() {
		taskManager = MediaResourceStore.getInstance();
		DownloadResource resource = new DownloadResource("audioId" + movie.getAudioId());
		if(type == 0) {

			resource.setFileType(6);
			resource.setTitle(movie.getTitle());
			resource.setUrl(movie.getUrl());
			resource.setFileKey(movie.getDurationShow());
		} else if(type == 1) {

			resource.setFileType(3);
			resource.setTitle(movie.getTitle());
			resource.setUrl(movie.getUrl());
			resource.setFileKey(movie.getTitle());
		}
		taskManager.saveResource(resource);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, so it closes the dialog only when confirmCancel returns
		// true.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			cancelled = listener.confirmCancel(cancelled);
			if(cancelled) {
				dismiss();
				if(listener != null) {
					listener.onDismissed();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Null text is ignored. This must be called after onCreate has bound tipView.
	 */
	public void setTip(String str) {
		if(str == null) {
			return;
		}
		tipView.setText(str);
	}

	/**
	 * The resultCode passed to onResult is 1 for an already saved file, 0 for a finished download
	 * and -1 for any failure, in which case movie is null.
	 */
	public interface LoadingListener {
		public boolean confirmCancel(boolean cancelled);

		public void onDismissed();

		public void onResult(int resultCode, OneMovieBean movie);
	}
}
