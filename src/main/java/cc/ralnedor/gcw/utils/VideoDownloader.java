/*
 * Downloads a video or an audio track. After an id check and a Wi-Fi confirmation when not on
 * Wi-Fi, it saves a placeholder DownloadResource in MediaResourceStore and requests the download
 * info from the server. When that reply arrives on netHandler, onNetResult stores the returned
 * URL, user agent and extension on the placeholder and queues a DownloadFileHandler in
 * DownloadQueue. progressListener forwards progress and failure as messages 1001 and 1002 to
 * downloadHandler, which shows toasts and, on completion, swaps the stored record. The request
 * types 60 and 61 double as request codes that route the replies.
 */
package cc.ralnedor.gcw.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.DownloadCallbacks;
import cc.ralnedor.gcw.compat.download.DownloadFileHandler;
import cc.ralnedor.gcw.compat.download.DownloadQueue;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.param.DownloadVideoInfoParam;
import cc.ralnedor.gcw.result.DownloadAudioInfo;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.result.DownloadVideoInfoResult;
import cc.ralnedor.gcw.views.dialog.DownloadToastDialog;

public class VideoDownloader {
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs this object. Any message other than MSG_SUCCESS shows the failure toast,
	 * including failures of the image tasks from fetchImage.
	 */
	protected Handler netHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TaskManager.MSG_SUCCESS:
				onNetResult((NetTask) msg.obj);
				break;

			default:
				Toast.makeText(context, "获取视频或舞曲下载地址失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	private MediaResourceStore cacheManager;
	private Context context;
	/**
	 * Forwards callbacks to downloadHandler instead of acting on them directly, so the toasts and
	 * store updates run on that handler's thread. Progress without a handler or resource is
	 * dropped.
	 */
	private DownloadCallbacks.Callback progressListener = new DownloadCallbacks.Callback() {
		@Override
		public void onProgressChange(DownloadFileHandler downloadFileHandler) {
			if (downloadFileHandler == null || downloadFileHandler.getResource() == null) {
				return;
			}
			Message message = downloadHandler.obtainMessage(1001, downloadFileHandler);
			downloadHandler.sendMessage(message);
		}

		@Override
		public void onDownloadFailure(DownloadFileHandler downloadFileHandler) {
			Message message = downloadHandler.obtainMessage(1002, downloadFileHandler);
			downloadHandler.sendMessage(message);
		}
	};
	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				DownloadFileHandler downloadFileHandler = (DownloadFileHandler) msg.obj;
				// Completion is detected when completeSize equals fileSize. The in-progress entry
				// is then removed from both the queue and the store.
				if (downloadFileHandler.getResource().getCompleteSize() == downloadFileHandler.getResource()
						.getFileSize()) {
					DownloadQueue.getInstance().remove(downloadFileHandler.getResource().getResourceId());
					MediaResourceStore.getInstance().deleteByResourceId(downloadFileHandler.getResource().getResourceId());
					if (downloadFileHandler.getResource().getFileType() == 0) {
						// 视频
						Toast.makeText(context, "视频[" + downloadFileHandler.getResource().getTitle() + "]下载成功",
								Toast.LENGTH_SHORT).show();
						// A finished video is saved again under the same id with file type 4.
						// "/caches" is stripped from its path, so ".../caches/v.mp4" becomes
						// ".../v.mp4". String.replace removes every occurrence.
						cacheManager = MediaResourceStore.getInstance();
						DownloadResource resource = new DownloadResource(downloadFileHandler.getResource()
								.getResourceId());
						resource.setFileType(4);
						resource.setTitle(downloadFileHandler.getResource().getTitle());
						resource.setUrl(downloadFileHandler.getResource().getUrl());
						resource.setFilePath(downloadFileHandler.getResource().getFilePath().replace("/caches", ""));
						cacheManager.saveResource(resource);
					} else if (downloadFileHandler.getResource().getFileType() == 1) {
						// 舞曲
						Toast.makeText(context, "舞曲[" + downloadFileHandler.getResource().getTitle() + "]下载成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "文件[" + downloadFileHandler.getResource().getTitle() + "]下载成功",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1002:
				downloadFileHandler = (DownloadFileHandler) msg.obj;
				if (downloadFileHandler.getResource().getFileType() == 0) {
					Toast.makeText(context,
							"视频[" + downloadFileHandler.getResource().getTitle() + "]下载失败，请到[我的下载]重新尝试",
							Toast.LENGTH_SHORT).show();
				} else if (downloadFileHandler.getResource().getFileType() == 1) {
					Toast.makeText(context,
							"舞曲[" + downloadFileHandler.getResource().getTitle() + "]下载失败，请到[我的下载]重新尝试",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context,
							"文件[" + downloadFileHandler.getResource().getTitle() + "]下载失败，请到[我的下载]重新尝试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	public VideoDownloader(Context context) {
		this.context = context;
	}

	/**
	 * An empty id ends with a toast. Off Wi-Fi, the download starts only if the user picks the
	 * continue button; cancel just dismisses the dialog.
	 */
	public void downloadVideo(final String videoId, final String title, final String imgUrl) {
		if (videoId == null || videoId.length() <= 0) {
			Toast.makeText(context, "获取视频信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		if (NetworkUtils.isWifi() == false) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setTitle(R.string.notice_title)
			.setMessage(R.string.not_wifi_download_tip);
			builder.setPositiveButton(context.getString(R.string.not_wifi_download_goon),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startVideoDownload(context, videoId, title, imgUrl);
				}
			});
			builder.setNegativeButton(context.getString(R.string.not_wifi_download_cancle),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			return;
		}
		startVideoDownload(context, videoId, title, imgUrl);
	}

	/**
	 * Validates audioId, but videoId is what the info request sends, so both are needed.
	 */
	public void downloadAudio(final String videoId, final String audioId, final String title, final String imgUrl) {
		if (audioId == null || audioId.length() <= 0) {
			Toast.makeText(context, "获取舞曲信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		if (NetworkUtils.isWifi() == false) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.notice_title)
					.setMessage(R.string.not_wifi_download_tip);
			builder.setPositiveButton(context.getString(R.string.not_wifi_download_goon),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					startAudioDownload(videoId, audioId, title, imgUrl);
				}
			});
			builder.setNegativeButton(context.getString(R.string.not_wifi_download_cancle),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			return;
		}
		startAudioDownload(videoId, audioId, title, imgUrl);
	}

	/**
	 * The placeholder is saved before the request, because handleVideoInfo looks it up by id to
	 * fill in the URL. videoId must be numeric, since Integer.valueOf throws NumberFormatException
	 * otherwise.
	 */
	public void startVideoDownload(Context videoFragment, String videoId, String title, String imgUrl) {
		cacheManager = MediaResourceStore.getInstance();
		DownloadToastDialog downloadDialog = new DownloadToastDialog(videoFragment);
		// 提示开始下载
		downloadDialog.setDelay(3000L);
		downloadDialog.show();
		DownloadResource cacheResource = new DownloadResource(videoId);
		cacheResource.setFileType(0);
		if (title != null) {
			cacheResource.setTitle(title);
		}
		if (imgUrl != null) {
			cacheResource.setImgUrl(imgUrl);
			fetchImage(imgUrl);
		}
		cacheManager.saveResource(cacheResource);
		// 发送获得视频下载地址的请求
		DownloadVideoInfoParam downloadVideoInfoParam = new DownloadVideoInfoParam();
		downloadVideoInfoParam.setVideoId(Integer.valueOf(videoId));
		String params = downloadVideoInfoParam.toJson().toString();
		sendInfoRequest(params, 60);
	}

	/**
	 * The placeholder is keyed by audioId, type 1. The reply's audioId must equal it for
	 * handleAudioInfo to find the record.
	 */
	private void startAudioDownload(String videoId, String audioId, String title, String imgUrl) {
		cacheManager = MediaResourceStore.getInstance();
		DownloadToastDialog downloadDialog = new DownloadToastDialog(context);
		// 提示开始下载
		downloadDialog.setDelay(3000L);
		downloadDialog.show();
		DownloadResource cacheResource = new DownloadResource(audioId);
		cacheResource.setFileType(1);
		if (title != null) {
			cacheResource.setTitle(title);
		}
		if (imgUrl != null) {
			cacheResource.setImgUrl(imgUrl);
			fetchImage(imgUrl);
		}
		cacheManager.saveResource(cacheResource);
		DownloadAudioInfoParam downloadAudioInfoParam = new DownloadAudioInfoParam();
		downloadAudioInfoParam.setVideoId(Integer.valueOf(videoId));
		String params = downloadAudioInfoParam.toJson().toString();
		sendInfoRequest(params, 61);
	}

	/**
	 * Both request types go to the head of the task queue without caching. The type becomes the
	 * requestCode that onNetResult switches on. This class only passes 60 or 61.
	 */
	private void sendInfoRequest(String params, int type) {
		NetTask netTask = null;
		switch (type) {
		case 61:
			netTask = new NetTask(netHandler);
			netTask.url = "audio/downloadaudioinfo.json";
			netTask.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			netTask.needCache = false;
			netTask.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 60:
			netTask = new NetTask(netHandler);
			netTask.url = "video/downloadvideoinfo.json";
			netTask.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			netTask.needCache = false;
			netTask.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		}
		netTask.requestCode = type;
		netTask.params = params;
		// TaskDispatcher.prepare is applied to the info requests before queuing; fetchImage skips
		// it.
		TaskDispatcher.prepare(netTask);
		TaskManager.getInstance().addTask(netTask);
	}

	/**
	 * Queues the cover image in order behind other tasks. onNetResult has no case for 10010, so
	 * the result is not used in this class.
	 */
	private void fetchImage(String imgUrl) {
		NetTask netTask = new NetTask(netHandler);
		netTask.url = imgUrl;
		netTask.requestCode = 10010;
		netTask.needCache = false;
		netTask.taskType = MainConstants.NET_TASK_TYPE.IMAGE;
		netTask.addType = MainConstants.NET_ADD_TYPE.ADD_ONORDER;
		TaskManager.getInstance().addTask(netTask);
	}

	/**
	 * A null result is ignored. Only a status code of 0 leads on, and other codes are dropped
	 * without a message.
	 */
	protected void onNetResult(NetTask resultTask) {
		if (resultTask.result == null) {
			return;
		}
		switch (resultTask.requestCode) {
		case 60:
			DownloadVideoInfoResult downloadVideoInfoResult = (DownloadVideoInfoResult) resultTask.result;
			if (downloadVideoInfoResult.bStatus.code == 0) {
				handleVideoInfo(downloadVideoInfoResult);
				break;
			}
			break;
		case 61:
			DownloadAudioInfoResult downloadAudioInfoResult = (DownloadAudioInfoResult) resultTask.result;
			if (downloadAudioInfoResult.bStatus.code == 0) {
				handleAudioInfo(downloadAudioInfoResult);
				break;
			}
			break;
		}
	}

	private void handleVideoInfo(DownloadVideoInfoResult result) {
		// The reply must carry a positive videoId and a non-blank URL, otherwise nothing is stored
		// or started.
		if (result.dvi == null || result.dvi.videoId <= 0 || result.dvi.url == null || result.dvi.url.trim().length() <= 0) {
			return;
		}
		cacheManager = MediaResourceStore.getInstance();
		// The numeric id is turned into a string key with + "". For example, 123 becomes "123",
		// matching the key saved from the videoId string.
		cacheManager.updateResourceInfo(result.dvi.videoId + "", result.dvi.url, result.dvi.userAgent, result.dvi.extension);
		DownloadResource resource = cacheManager.findByResourceId(result.dvi.videoId + "");
		if (resource != null) {
			startDownload(resource, null);
		}
	}

	private void handleAudioInfo(DownloadAudioInfoResult result) {
		if (result.dai == null || result.dai.videoId <= 0 || result.dai.audioId == null || result.dai.url == null || result.dai.url.trim().length() <= 0) {
			return;
		}
		cacheManager = MediaResourceStore.getInstance();
		cacheManager.updateResourceInfo(result.dai.audioId, result.dai.url, result.dai.userAgent, result.dai.extension);
		DownloadResource resource = cacheManager.findByResourceId(result.dai.audioId);
		if (resource != null) {
			// The title is prefixed with aId and a dash, so aId 7 and title "Song" give "7-Song".
			// This is set on the returned object, and no saveResource call follows here.
			resource.setTitle(result.dai.aId + "-" + resource.getTitle());
			startDownload(resource, result.dai);
		}
	}

	/**
	 * A download is queued and started only if the file isn't already downloaded and the resource
	 * has a non-blank URL.
	 */
	private void startDownload(DownloadResource resource, DownloadAudioInfo info) {
		DownloadFileHandler downloadFileHandler = new DownloadFileHandler(resource, context, progressListener, false);
		if (!downloadFileHandler.isDownloaded()) {
			if (downloadFileHandler.getResource().getUrl() == null
					|| downloadFileHandler.getResource().getUrl().trim().length() <= 0) {
				Toast.makeText(context, "视频或舞曲下载地址获取中，请稍后尝试", Toast.LENGTH_SHORT).show();
			} else {
				DownloadQueue.getInstance().addTask(downloadFileHandler);
				DownloadQueue.getInstance().startTask(downloadFileHandler.getResource().getResourceId());
			}
		}
		// For audio, an album record of type 3, keyed "audioId" + aId, is saved even when the file
		// was already downloaded. Its url field holds the local file path and its fileKey the
		// album name.
		if (info != null) {
			cacheManager = MediaResourceStore.getInstance();
			DownloadResource albumResource = new DownloadResource("audioId" + info.aId);
			albumResource.setFileType(3);
			albumResource.setTitle(info.title);
			albumResource.setUrl(resource.getFilePath());
			albumResource.setFileKey(info.albumName);
			cacheManager.saveResource(albumResource);
		}
	}
}
