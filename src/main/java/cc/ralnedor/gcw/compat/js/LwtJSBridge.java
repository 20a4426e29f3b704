/*
 * Exposes app actions to page script running in an FWebView. Each @JavascriptInterface method does
 * one of these: starts an activity, sends a numbered message to the hosting WebActivity's handler,
 * reads settings or device state, or fills the share caches in MainConstants. Video and audio
 * downloads take several steps: the entry point checks Wi-Fi and may ask first, goDownload* saves
 * a DownloadResource in MediaResourceStore and queues an info request, handler routes the reply to
 * onMsgRequestComplete, the handle* methods store the returned URL, and
 * addNoUIUpdateDownloadResource queues the file in DownloadQueue. Progress and failure callbacks
 * pass through rdHandler, which finishes or reports each download with a toast.
 */
package cc.ralnedor.gcw.compat.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.MallCheckstandActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.activity.me.DownloadVideoActivity;
import cc.ralnedor.gcw.activity.me.MyPhoneSetActivity;
import cc.ralnedor.gcw.activity.me.PictureSeeActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterActivity;
import cc.ralnedor.gcw.activity.me.PrivateLetterDetailActivity;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.compat.NetworkUtils;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.DownloadCallbacks;
import cc.ralnedor.gcw.compat.download.DownloadFileHandler;
import cc.ralnedor.gcw.compat.download.DownloadQueue;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowShare;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.param.DownloadAudioInfoParam;
import cc.ralnedor.gcw.param.DownloadVideoInfoParam;
import cc.ralnedor.gcw.param.LocationParam;
import cc.ralnedor.gcw.result.DownloadAudioInfoResult;
import cc.ralnedor.gcw.result.DownloadVideoInfoResult;
import cc.ralnedor.gcw.utils.ApkInstaller;
import cc.ralnedor.gcw.utils.AppRunState;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.views.FWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Methods that need the hosting WebActivity test webActivity for null. They then do nothing, or
 * fall back to context or MainActivity, when the bridge sits in another activity.
 */
public class LwtJSBridge implements IBridge {

	/**
	 * Receives replies for every NetTask this bridge queues: the info requests 60 and 61 and the
	 * image request 10010 alike. A MSG_SUCCESS message carries its NetTask in obj, and any other
	 * what value, from whichever request, shows the download-address failure toast.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TaskManager.MSG_SUCCESS:
				NetTask task = (NetTask) msg.obj;
				onMsgRequestComplete(task);
				break;
			default:
				Toast.makeText(context, "获取视频或舞曲下载地址失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	/**
	 * Set only when the context is a WebActivity, and null otherwise, which several methods test.
	 */
	private WebActivity webActivity;
	private Context context;
	private FWebView fWebView;

	public LwtJSBridge(Context context, FWebView fW) {
		this.context = context;
		this.fWebView = fW;
		// The cast requires context to be an Activity; any other Context type throws
		// ClassCastException here.
		Activity activity = (Activity) context;
		if (activity instanceof WebActivity) {
			webActivity = (WebActivity) activity;
		}
	}

	@JavascriptInterface
	public void Browser(String url) {  //用浏览器打开链接
		// ACTION_VIEW lets the system pick the handling app; startActivity throws
		// ActivityNotFoundException if no activity matches the parsed Uri.
		Intent intent = new Intent();  
		intent.setAction("android.intent.action.VIEW");
		Uri content_uri_browsers = Uri.parse(url); 
		intent.setData(content_uri_browsers);
		context.startActivity(intent);
	}
	
	@JavascriptInterface
	public int CheckInstall(String packageName) {  //检查应用是否安装
		// Maps the installed check to 1 for installed and 0 otherwise, giving the script a plain
		// number.
		return AppRunState.isAppInstalled(context, packageName)?1:0;
	}
	
	@JavascriptInterface
	public void InstallAPP(String down_path) {
		// Only an APK on the app's own server host is downloaded and offered for install.
		if(StringUtils.isBlank(down_path) || !Uri.parse(AppSettings.getInstance().getDefaultDomain()).getHost().equalsIgnoreCase(Uri.parse(down_path).getHost()))return;
		// A previous download is found by the MD5 of the full download URL: a file whose name
		// starts with that hash and ends in .apk. When several files match, the last one listed
		// wins.
		String apkName = StringUtils.md5(down_path);
		File souceFileDir = new File(MainConstants.rootDirPath);
		
		File resultfile = null;
		if(souceFileDir.listFiles()!=null&&souceFileDir.listFiles().length>0){
			for(final File file:souceFileDir.listFiles()){  
				String f_name = file.getName();
				if(f_name.startsWith(apkName) && f_name.endsWith(".apk")){
					resultfile = file;
				}
	        }  
		}
		
		// With a local copy the APK is installed at once; otherwise installFromUrl fetches it from
		// down_path.
		if(resultfile!=null&&resultfile.exists()){
			ApkInstaller.installApk(webActivity, resultfile);  //如果下载，立马安装
		}else{
			ApkInstaller.installFromUrl(webActivity, down_path, "", true);
		}
	}
	
	@JavascriptInterface
	public void OpenAPP(String packageName) {
		PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        // getLaunchIntentForPackage returns null for a package that is not installed or has no
        // launcher entry, and then nothing happens.
        intent = packageManager.getLaunchIntentForPackage(packageName);
        if(intent !=null) {
        	context.startActivity(intent);
		} 
	}
	
	@JavascriptInterface
	public void goLabelDetail(String labJsonStr,int labId) {
	}
	
	@JavascriptInterface
	public int getStatusBarHeight(){
		if (webActivity != null) {
			// Initialises ImagePickHelper with the hosting activity on every call before reading
			// the height, preferring webActivity and falling back to context cast to Activity.
			ImagePickHelper.init(webActivity);
		} else if (context != null) {
			ImagePickHelper.init((Activity) context);
		}
		return ImagePickHelper.getStatusBarHeight();
	}
	@JavascriptInterface
	public void commitJSBridge(String valueString) {
		Log.d("test", "commitJSBridge");
		// Hands the raw string from script to the JSBridgeDeal singleton together with
		// webActivity, which may be null.
		JSBridgeDeal.getInstance().callJava(this.webActivity, valueString);
	}
	
	@JavascriptInterface
	public void downloadVideo(final String videoId,final String title, final String url) {
		Log.d("test", "downloadVideo");
		// A null or empty id shows the failure toast. Off Wi-Fi, the user must confirm in a dialog
		// before goDownloadVideo runs, and the negative button only dismisses it.
		if(videoId != null && videoId.length()>0){
			if(!NetworkUtils.isWifi()){
				//非wifi下弹出对话框
				AlertDialog.Builder build = new AlertDialog.Builder(context).setTitle(R.string.notice_title).setMessage(R.string.not_wifi_download_tip);
				build.setPositiveButton(context.getString(R.string.not_wifi_download_goon), new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();  
						goDownloadVideo(videoId, title, url);
					} 
				});
				build.setNegativeButton(context.getString(R.string.not_wifi_download_cancle), new DialogInterface.OnClickListener() {
					@Override 
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
					} 
				});
				build.show();
			}else{
				goDownloadVideo(videoId, title, url);
			}
		}else{
			Toast.makeText(context, "获取视频信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	@JavascriptInterface
	public void reload() {
		if (webActivity != null) {
			Message msg = new Message();
			// Code 4 goes to the WebActivity's own handler, which decides what to do; without a
			// WebActivity the call is ignored.
			msg.what = 4;
			webActivity.getHandler().sendMessage(msg);
		}
	}
	
	@JavascriptInterface
	public void webBack() {
		if (webActivity != null) {
			Message msg = new Message();
			// Same pattern as reload, with code 5.
			msg.what = 5;
			webActivity.getHandler().sendMessage(msg);
		}
	}
	
	@JavascriptInterface
	public void webClose() {
		if (webActivity != null) {
			Message msg = new Message();
			// Same pattern, with code 6.
			msg.what = 6;
			webActivity.getHandler().sendMessage(msg);
		}
	}
	
	@JavascriptInterface
	public void copyToClipboard(String str){
		// Blank text is ignored, and the success toast is shown before the clipboard write.
		if(StringUtils.isBlank(str))return;
		Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
		clip.setText(str);
	}
	
	@JavascriptInterface
	public void downloadAudio(final String videoId, final String audioId, final String title, final String url){
		// Only audioId is checked here; videoId is parsed later in goDownloadAudio, and a
		// non-numeric value stops there with a toast.
		if(audioId != null && audioId.length()>0){
			if(!NetworkUtils.isWifi()){
				//非wifi下弹出对话框
				AlertDialog.Builder build = new AlertDialog.Builder(context).setTitle(R.string.notice_title).setMessage(R.string.not_wifi_download_tip);
				build.setPositiveButton(context.getString(R.string.not_wifi_download_goon), new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();  
						goDownloadAudio(videoId, audioId, title, url);
					} 
				});
				build.setNegativeButton(context.getString(R.string.not_wifi_download_cancle), new DialogInterface.OnClickListener() {
					@Override 
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
					} 
				});
				build.show();
			}else{
				goDownloadAudio(videoId, audioId, title, url);
			}
		}else{
			Toast.makeText(context, "获取舞曲信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
	@JavascriptInterface
	public void goToLogin(){
		goToLogin("");
	}
	@JavascriptInterface
	public void goToLogin(String reUrl){
		Log.d("test", "goToLogin");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The login screen always gets isWeb=true, and gets reUrl only when it is non-blank. From
		// a WebActivity it is started for result with request code 5, so that activity receives
		// the result; otherwise it is started plainly.
		bundle.putBoolean("isWeb", true);
		if(StringUtils.isNotBlank(reUrl)){
			intent.putExtra("reUrl", reUrl);
		}
		intent.putExtras(bundle);
		intent.setClass(context, UserLoginActivity.class);
		if(webActivity != null)
			webActivity.startActivityForResult(intent, 5);
		else
			context.startActivity(intent);
	}
	
	//保存url
	@JavascriptInterface
	public void setShareImg(String url, String imgUrl) {
		Log.d("test", "setShareImg");
		// The cache is not trimmed entry by entry: once it holds more than 10 entries it is
		// emptied completely before the put, so it never exceeds 11. For example, at size 11 it is
		// cleared and then holds only the new entry.
		if(MainConstants.stringCache.size() > 10){
			MainConstants.stringCache.clear();
		}
		MainConstants.stringCache.put(url, imgUrl);
	}
	//保存分享数据
	@JavascriptInterface
	public void setShareData(String url, String title, String imgUrl, String content, String targetUrl){
		Log.d("test", "setShareImg");
		// Same clear-when-over-10 rule. Each page URL maps to its own map with four fixed keys,
		// and putting an existing URL replaces its map.
		if(MainConstants.nestedStringCache.size() > 10){
			MainConstants.nestedStringCache.clear();
		}
		Map<String,String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("imgUrl", imgUrl);
		map.put("content", content);
		map.put("targetUrl", targetUrl);
		MainConstants.nestedStringCache.put(url, map);
	}
	@JavascriptInterface
	public void goToShare(String id, String title, String img, String content, String url){
		// The id argument is dropped; both short overloads forward with a null image list and an
		// empty imgsContent.
		Log.d("test", "goToShare");
		goToShare(title, img, content, url, null ,"");
	}
	
	@JavascriptInterface
	public void goToShare(String title, String img, String content, String url){
		Log.d("test", "goToShare");
		goToShare(title, img, content, url, null ,"");
	}
	
	//分享多图
	@JavascriptInterface
	public void goToShare(String title, String img, String content, String url, String[] imgs, String imgsContent){
		Log.d("test", "goToShareMore");
		// Packs every argument into a serializable ShowShare under "showShare" and sends code 3.
		// The message goes to the WebActivity handler, or to MainActivity.instance's handler when
		// no WebActivity hosts the bridge. With a null context nothing is sent.
		Message msg = new Message();
		if(context != null){
			Bundle bundle = new Bundle();
			ShowShare show =new ShowShare();
			show.setImgsContent(imgsContent);
			show.setTitle(title);
			show.setImg(img);
			show.setImgUrls(imgs);
			show.setUrl(url);
			show.setContent(content);
			bundle.putSerializable("showShare", show);
			msg.what = 3;
			msg.setData(bundle);
			(webActivity != null ? webActivity.getHandler() : MainActivity.instance.getHandler()).sendMessage(msg);
		}
	}
	@JavascriptInterface
	public void goToVerification(){
		Log.d("test", "goToVerification");
		if(webActivity != null){
			Message msg = new Message();
			// Code 7 goes to the WebActivity handler; the call is ignored without one.
			msg.what = 7;
			webActivity.getHandler().sendMessage(msg);
		}
	}
	
	@JavascriptInterface
	public void showShareBtn(){
		if(webActivity == null)return;
		// Passes state 1 here and state 2 in hideShareBtn; outside a WebActivity both calls do
		// nothing.
		webActivity.setShareBtnState(1);
	}
	
	@JavascriptInterface
	public void hideShareBtn(){
		if(webActivity == null)return;
		webActivity.setShareBtnState(2);
	}
	
	@JavascriptInterface
	public void openVideoDetail(int id){
		// Any available connection is enough here, unlike the download paths, which treat Wi-Fi
		// separately.
		if(NetworkUtils.isNetworkAvailable(context)){
			Intent intent = new Intent();
			intent.putExtra("videoId", id);
			intent.setClass(context, MediaPlayerActivity.class);
			context.startActivity(intent);
		}else{
			Toast.makeText(context, "请联网重试……", Toast.LENGTH_SHORT).show();
		}
	}
	
	@JavascriptInterface
	public void goBindPhone() {
		Intent intent = new Intent();
		intent.setClass(context, MyPhoneSetActivity.class);
		context.startActivity(intent);
	}
	
	@JavascriptInterface
	public void myDownloadVideo(){
		Intent intent = new Intent();
		intent.setClass(context, DownloadVideoActivity.class);
		context.startActivity(intent);
	}
	
	@JavascriptInterface
	public void openShowDetail(int showId) {
		Log.d("test", "openShowDetail"+showId);
		Intent intent = new Intent();
		// Only the id of a new Show is filled in, and the detail screen receives it inside a
		// nested bundle stored under "bundle".
		Bundle bundle = new Bundle();
		Show show = new Show();
		show.setId(showId);
		bundle.putSerializable("show", show);
		intent.putExtra("bundle", bundle);
		intent.setClass(context, ShowDetailActivity.class);
		context.startActivity(intent);
	}
	
	@JavascriptInterface
	public void openShowTopic(int showTopicId){
		Log.d("test", "openShowTopic");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(context, ShowTopicDetailActivity.class);
		// Same nested-bundle form as openShowDetail, with a ShowTopic carrying only its id.
		ShowTopic showTopic = new ShowTopic();
		showTopic.setId(showTopicId);
		bundle.putSerializable("showTopic", showTopic);
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}
	
	@JavascriptInterface
	public String getLocation() {
		LocationParam locParam = new LocationParam();
		
		String longitude = AppSettings.getInstance().getString("longitude","");
		String latitude = AppSettings.getInstance().getString("latitude","");
		String locCity = AppSettings.getInstance().getString("locCity","");

		// Coordinates are stored as strings. A missing or empty value leaves that coordinate unset
		// in the JSON, and a non-numeric value makes Double.valueOf throw NumberFormatException.
		// The city is set in every case, defaulting to an empty string.
		if (null != longitude && !longitude.equals("")) {
			locParam.setLongitude(Double.valueOf(longitude));
		}
		if (null != latitude && !latitude.equals("")) {
			locParam.setLatitude(Double.valueOf(latitude));
		}
		locParam.setCity(locCity);
		Log.d("test", locParam.toJson().toString());
		return locParam.toJson().toString();
	}

	@JavascriptInterface
	public int getNetworkStatus() {
		boolean isWIFI = NetworkUtils.isWifi();
		boolean isOpenNetwork = NetworkUtils.isNetworkAvailable(context);
		
		// Returns 0 for Wi-Fi, 1 for a connection that is not Wi-Fi, and 2 for none. For example,
		// Wi-Fi reported while the network is unavailable still gives 2.
		if(isOpenNetwork ==true && isWIFI==true){
			return 0;  //当前网络是Wifi连接
		}else if(isOpenNetwork ==true){
			return 1;  //有网络，但不是wifi
		}
		return 2;  //没有网络
	}
	
	@JavascriptInterface
	public void newSession(int userId) {
		// Opens a conversation screen for the given user id, passed under "otherUserId".
		Intent intent = new Intent(context, PrivateLetterDetailActivity.class);
		intent.putExtra("otherUserId", userId);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void sessionList() {
		Intent intent = new Intent();
		intent.setClass(context, PrivateLetterActivity.class);
		context.startActivity(intent);
	}
	
	@JavascriptInterface
	public void goCashier(String token,
			String merchantCode, String ext, String fkey) {
				// The four script values are passed to the checkout screen unchanged and
				// unchecked.
				Intent intent = new Intent();
				intent.setClass(context,
						MallCheckstandActivity.class);
				intent.putExtra("token", token);
				intent.putExtra("merchantCode", merchantCode);
				intent.putExtra("ext", ext);
				intent.putExtra("fkey", fkey);
				context.startActivity(intent);
			}
	
	@JavascriptInterface
	public void setDomineeringShare(String shareJson) {
		Log.d("test", "shareJson="+shareJson);
	}
	@JavascriptInterface
	public void openQQDialog(final String qqNum){

		// The number is appended to the URI without encoding. isIntentAvailable decides whether
		// any app handles it; otherwise a toast says the client is missing or too old.
		String urlStr="mqqwpa://im/chat?chat_type=wpa&uin="+qqNum;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
		if(AppRunState.isIntentAvailable(context, intent)){
			context.startActivity(intent);
		}else{
			Toast.makeText(context, "您未安装QQ客户端或版本过低",Toast.LENGTH_SHORT).show();
		}
	
	}
	@JavascriptInterface
	public void imagePreview(int pos,String[] urlStrings){
		if(urlStrings!=null&&urlStrings.length>0){
			// Copies the array into an ArrayList for putStringArrayList. Null or empty input opens
			// nothing, and pos is passed as given without a range check.
			ArrayList<String> photoStrings = new ArrayList<String>();
			for(int i = 0; i<urlStrings.length;i++){
				photoStrings.add(urlStrings[i]);
			}
			Intent intent = new Intent(context, PictureSeeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("photoStrings", photoStrings);
			bundle.putInt("position", pos);
			// photoType 1 is fixed for every preview opened from a page.
			bundle.putInt("photoType", 1);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Runs directly or after the Wi-Fi dialog, and keys the MediaResourceStore record by the
	 * videoId string.
	 */
	public void goDownloadVideo(final String videoId,final String title,final String url) {
		downloadManager = MediaResourceStore.getInstance();
		// A resource id already present in the store counts as downloaded or in progress, and the
		// method stops here.
		if(downloadManager.findByResourceId(videoId) != null){
			Toast.makeText(context, "您已经下载过此视频，请在[我的下载]查看", Toast.LENGTH_SHORT).show();
		}else{
			DownloadVideoInfoParam params = new DownloadVideoInfoParam();
			// The id is parsed before anything is saved, so a non-numeric id leaves the store
			// unchanged. For example, "123" becomes 123 in the request while the record keeps the
			// key "123".
			try {
				params.setVideoId(Integer.valueOf(videoId));
			} catch (NumberFormatException e) {
				Toast.makeText(context, "获取视频信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(context, "视频已经添加到下载列表，请在[我的下载]查看", Toast.LENGTH_SHORT).show();
			DownloadResource videoResource = new DownloadResource(videoId);
			videoResource.setFileType(0); //0：视频，1：舞曲
			if(title != null){
				videoResource.setTitle(title);
			}
			
			// A non-null cover URL is kept on the record and also fetched as an image request.
			if(url != null){
				videoResource.setImgUrl(url); 
				startRequest(url);//开始异步请求图片
			}
			// The record is saved before info request 60 is queued, because
			// handleDownloadVideoInfoResult looks it up by id and starts nothing if it is absent.
			downloadManager.saveResource(videoResource);
			//异步请求下载信息
			startRequest(params.toJson().toString(),60);
		}
	}
	
	private void goDownloadAudio(final String videoId, final String audioId, final String title, final String url){
		downloadManager = MediaResourceStore.getInstance();
		// Duplicates are detected by audioId and the record is keyed by audioId, but the info
		// request carries only the numeric videoId.
		if(downloadManager.findByResourceId(audioId) != null){
			Toast.makeText(context, "您已经下载过此舞曲，请在[我的下载]查看", Toast.LENGTH_SHORT).show();
		}else{
			DownloadAudioInfoParam params = new DownloadAudioInfoParam();
			try {
				params.setVideoId(Integer.valueOf(videoId));
			} catch (NumberFormatException e) {
				Toast.makeText(context, "获取舞曲信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(context, "舞曲已经添加到下载列表，请在[我的下载]查看", Toast.LENGTH_SHORT).show();
			DownloadResource videoResource = new DownloadResource(audioId);
			videoResource.setFileType(1); //0：视频，1：舞曲
			if(title != null){
				videoResource.setTitle(title);
			}
			
			if(url != null){
				videoResource.setImgUrl(url); 
				startRequest(url);//开始异步请求图片
			}
			
			// Saved before request 61 for the same lookup reason as the video path.
			downloadManager.saveResource(videoResource);
			//异步请求下载信息
			startRequest(params.toJson().toString(),61);
		}
	}
	
	protected void onMsgRequestComplete(NetTask task) {
		// A null result is dropped silently. Only codes 60 and 61 are handled, and only when
		// status code is 0; the image reply with 10010 also reaches here and falls through the
		// switch.
		if (task.result == null)
			return;
		switch (task.requestCode) {
		case 60:
		{
			DownloadVideoInfoResult downloadResult = (DownloadVideoInfoResult) task.result;
			if (downloadResult.bStatus.code == 0) {
				handleDownloadVideoInfoResult(downloadResult);
			}
			break;
		}
		case 61:{
			DownloadAudioInfoResult audioResult = (DownloadAudioInfoResult) task.result;
			if (audioResult.bStatus.code == 0) {
				handleDownloadAudioInfoResult(audioResult);
			}
			break;
		}
		}

	}
	
	private void handleDownloadVideoInfoResult(
			DownloadVideoInfoResult downloadResult) {
		// Rejects a missing payload, a non-positive videoId or a blank URL. Otherwise the id is
		// turned into a string, for example 123 into "123", to match the key saved by
		// goDownloadVideo.
		if(!(downloadResult.dvi==null||downloadResult.dvi.videoId<=0||downloadResult.dvi.url==null||downloadResult.dvi.url.trim().length()<=0)){
			downloadManager=MediaResourceStore.getInstance();
			downloadManager.updateResourceInfo(downloadResult.dvi.videoId+"", downloadResult.dvi.url, downloadResult.dvi.userAgent, downloadResult.dvi.extension);
			DownloadResource resource = downloadManager.findByResourceId(downloadResult.dvi.videoId+"");
			if(null != resource)
				addNoUIUpdateDownloadResource(resource);
		}
	}
	
	private void handleDownloadAudioInfoResult(
			DownloadAudioInfoResult audioResult) {
		// Same checks, plus a non-null audioId, which is the key used by goDownloadAudio.
		if(!(audioResult.dai==null||audioResult.dai.videoId<=0||audioResult.dai.audioId==null||audioResult.dai.url==null||audioResult.dai.url.trim().length()<=0)){
			downloadManager=MediaResourceStore.getInstance();
			downloadManager.updateResourceInfo(audioResult.dai.audioId, audioResult.dai.url, audioResult.dai.userAgent, audioResult.dai.extension);
			DownloadResource resource = downloadManager.findByResourceId(audioResult.dai.audioId);
			if(null != resource) {
				// The returned aId is prefixed to the stored title; for example, aId 7 and title
				// "Song" give "7-Song".
				resource.setTitle(audioResult.dai.aId + "-" + resource.getTitle());
				addNoUIUpdateDownloadResource(resource);
			}
		}
	}
	
	private void addNoUIUpdateDownloadResource(DownloadResource resource){
		DownloadFileHandler downloadFileHandler;
		// A fresh DownloadFileHandler wraps the record with progressChangeListener, and a file it
		// reports as already downloaded is not queued again.
		downloadFileHandler=new DownloadFileHandler(resource, context,progressChangeListener, false);
		if(!downloadFileHandler.isDownloaded()){
			// The task is added and then started by resource id; a blank URL shows a toast and
			// queues nothing.
			if(downloadFileHandler.getResource().getUrl()!=null&&downloadFileHandler.getResource().getUrl().trim().length()>0){
				DownloadQueue.getInstance().addTask(downloadFileHandler);
				DownloadQueue.getInstance().startTask(downloadFileHandler.getResource().getResourceId());
			}else{
				Toast.makeText(context, "视频或舞曲下载地址获取中，请稍后尝试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Reassigned from the MediaResourceStore singleton before each use in this class.
	 */
	private MediaResourceStore downloadManager;
	private File file;
	
	/**
	 * Builds the info request for cmd 60 (video) or 61 (audio); the callers here pass only those
	 * two codes. Tasks go to the head of the queue, uncached, and TaskDispatcher.prepare runs
	 * before addTask.
	 */
	private void startRequest(String params, int cmd) {
		NetTask task = null;
		switch (cmd) {
		
		case 60:
			task = new NetTask(handler);
			task.url = "video/downloadvideoinfo.json";
			task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			task.needCache = false;
			task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		case 61:
			task = new NetTask(handler);
			task.url = "audio/downloadaudioinfo.json";
			task.taskType = MainConstants.NET_TASK_TYPE.CONTROL;
			task.needCache = false;
			task.addType = MainConstants.NET_ADD_TYPE.ADD_INSERT2HEAD;
			break;
		}
		task.requestCode = cmd;
		task.params = params;
		TaskDispatcher.prepare(task);
		TaskManager.getInstance().addTask(task);
	}
	
	// 请求单个图片
	private void startRequest(String logoUrl) {
		// Image requests use requestCode 10010, are appended in order, skip
		// TaskDispatcher.prepare, and reply to the same handler as the info requests.
		NetTask task = new NetTask(handler);
		task.url = logoUrl;
		task.requestCode = 10010;
		task.needCache = false;
		task.taskType = MainConstants.NET_TASK_TYPE.IMAGE;
		task.addType = MainConstants.NET_ADD_TYPE.ADD_ONORDER;
		TaskManager.getInstance().addTask(task);
	}
	
	// 下载更新回调
	private DownloadCallbacks.Callback progressChangeListener = new DownloadCallbacks.Callback() {

		@Override
		public void onProgressChange(DownloadFileHandler handler) {
			// Both callbacks only post to rdHandler, so queue, store and toast work runs on the
			// thread whose looper rdHandler was bound to when it was constructed.
			if (handler == null || handler.getResource() == null)
				return;
			Message msg = rdHandler.obtainMessage(1001, handler);
			rdHandler.sendMessage(msg);
		}

		@Override
		public void onDownloadFailure(DownloadFileHandler handler) {
			Message msg = rdHandler.obtainMessage(1002, handler);
			rdHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Message code 1001 carries a progress update and 1002 a failure, each with its
	 * DownloadFileHandler in obj.
	 */
	private Handler rdHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1001: {
				DownloadFileHandler downloadFileHandler = (DownloadFileHandler) msg.obj;
				// A download counts as finished only when completeSize equals fileSize, which also
				// holds when both are 0. It is then removed from the queue and its record deleted,
				// so goDownload* accepts the same id again; the toast wording follows fileType 0,
				// 1 or other.
				if(downloadFileHandler.getResource().getCompleteSize() == downloadFileHandler.getResource().getFileSize()){
					DownloadQueue.getInstance().remove(downloadFileHandler.getResource().getResourceId());
					MediaResourceStore.getInstance().deleteByResourceId(downloadFileHandler.getResource().getResourceId());
					if(downloadFileHandler.getResource().getFileType() == 0){
						Toast.makeText(context, "视频["+downloadFileHandler.getResource().getTitle()+"]下载成功", Toast.LENGTH_SHORT).show();
					}else if(downloadFileHandler.getResource().getFileType() == 1){
						Toast.makeText(context, "舞曲["+downloadFileHandler.getResource().getTitle()+"]下载成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "文件["+downloadFileHandler.getResource().getTitle()+"]下载成功", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case 1002:
				// A failure is only reported by fileType. The task stays in DownloadQueue and the
				// record stays in the store, so goDownload* refuses that id as already downloaded.
				DownloadFileHandler downloadFileHandler = (DownloadFileHandler) msg.obj;
				if(downloadFileHandler.getResource().getFileType() == 0){
					Toast.makeText(context, "视频["+downloadFileHandler.getResource().getTitle()+"]下载失败，请到[我的下载]重新尝试", Toast.LENGTH_SHORT).show();
				}else if(downloadFileHandler.getResource().getFileType() == 1){
					Toast.makeText(context, "舞曲["+downloadFileHandler.getResource().getTitle()+"]下载失败，请到[我的下载]重新尝试", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "文件["+downloadFileHandler.getResource().getTitle()+"]下载失败，请到[我的下载]重新尝试", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

}
