package cc.ralnedor.gcw.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.AppHost;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.RalnedorApp;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.VideoCourseDetailActivity;
import cc.ralnedor.gcw.activity.AboutUSActivity;
import cc.ralnedor.gcw.activity.home.MallCheckstandActivity;
import cc.ralnedor.gcw.activity.home.RankActivity;
import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingListActivity;
import cc.ralnedor.gcw.adapter.RecordingAudioAdapter;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.compat.js.LwtJSBridge;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.service.DownloadAppService;
import cc.ralnedor.gcw.service.UpdateService;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.wxapi.WXEntryActivity;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.io.File;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadWebJobsTest {

	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	static String text(Activity a) {
		return AppHost.screenText(a.getWindow().getDecorView());
	}

	/** A file the server hands out at its address under key; returns that address. */
	private String serverFile(String key, int size) throws Exception {
		host.server.store.add("qiniuFiles", new JSONObject().put("key", key).put("data", Base64.getEncoder().encodeToString(new byte[size])));
		return AppSettings.getInstance().getString("app_default_domin", "") + key;
	}

	private WebActivity openPage(String url) {
		Bundle bundle = new Bundle();
		bundle.putString("toOpenUrl", url);
		return (WebActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("bundle", bundle));
	}

	/** Confirms the latest alert dialog when one is showing (the off-Wi-Fi question). */
	static void confirmIfAsked() throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog && d.isShowing()) {
			((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHost.settle(200);
		}
	}

	static void waitToast(String text) throws Exception {
		for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			AppHost.settle(100);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** True when view shows whole inside the window. */
	static boolean whole(android.view.View view) {
		android.graphics.Rect shown = new android.graphics.Rect();
		return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(shown)
				&& shown.width() == view.getWidth() && shown.height() == view.getHeight() && shown.bottom <= view.getRootView().getHeight();
	}

	/** A finger's tap on the window at the middle of where view is laid out. */
	static void tap(Activity a, android.view.View view) throws Exception {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		// the window draws its frames as a screen does, so a page's scroll runs to its end
		android.graphics.Canvas frame = new android.graphics.Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 25; i++) {
			AppHost.settle(20);
			a.getWindow().getDecorView().draw(frame);
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void pageDownloadsVideoThenMyDownloadsPlaysItOffline() throws Exception {
		host.server.store.find("videos", "id", 1).put("url", serverFile("dance1.mp4", 300000));
		WebActivity page = openPage("about:blank");
		LwtJSBridge bridge = (LwtJSBridge) shadowOf(page.webContainer.getWebView()).getJavascriptInterface("lwtJSBridge");
		bridge.downloadVideo("1", "零基础学广场舞", "");
		confirmIfAsked();
		waitToast("视频[零基础学广场舞]下载成功");
		bridge.myDownloadVideo();
		Activity downloads = host.follow(page);
		assertNotNull(downloads);
		AppHost.settle(1500);
		assertTrue(text(downloads), text(downloads).contains("已经下载(1)"));
		ListView list = (ListView) downloads.findViewById(R.id.download_video_ok_list);
		// on the finished page (a tap on its tab) the list has room for at least 3 rows at once
		tap(downloads, ((android.widget.TabWidget) downloads.findViewById(R.id.dv_tabWidget)).getChildTabViewAt(0));
		assertTrue(whole(list.getChildAt(0)) && list.getHeight() >= 3 * list.getChildAt(0).getHeight());
		// the edit button reads 删除 and the delete button shows only in edit mode
		TextView edit = (TextView) downloads.findViewById(R.id.setting);
		assertEquals("删除", edit.getText().toString());
		android.view.View delete = downloads.findViewById(R.id.history_delete);
		assertTrue(!delete.isShown());
		edit.performClick();
		assertTrue(delete.isShown());
		edit.performClick();
		assertTrue(!delete.isShown());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent play = shadowOf(downloads).getNextStartedActivityForResult().intent;
		assertEquals("零基础学广场舞", play.getStringExtra("name"));
		assertEquals(300000, new File(play.getStringExtra("url")).length());
		// the device's decoder knows the downloaded file as a one-minute video
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("url")), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Activity player = host.launch(play);
		AppHost.settle(1500);
		assertTrue(!player.isFinishing() && text(player).contains("01:00"));
		// it shows its video under its title bar and above its control bar
		for (int id : new int[] {R.id.title_fl, R.id.surface_view, R.id.buttom_lin}) {
			assertTrue(player.findViewById(id).getHeight() > 0);
		}
		// a tap on the video hides its title and control bars, the next shows them
		android.view.View touch = player.findViewById(R.id.layout_touth);
		for (int visibility : new int[] {android.view.View.GONE, android.view.View.VISIBLE}) {
			long t = android.os.SystemClock.uptimeMillis();
			touch.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
			touch.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
			assertEquals(visibility, player.findViewById(R.id.title_fl).getVisibility());
			assertEquals(visibility, player.findViewById(R.id.buttom_lin).getVisibility());
		}
		// its play button shows a picture and its speed button a word before any tap
		assertNotNull(((android.widget.ImageView) player.findViewById(R.id.play)).getDrawable());
		assertTrue(((android.widget.TextView) player.findViewById(R.id.btn_speed)).getText().length() > 0);
		// with a record of the file on the device (as an upload leaves one), a pause at the seek bar's 7th step (4.2 s) keeps that step
		DownloadResource kept = new DownloadResource("0");
		kept.setFilePath(play.getStringExtra("url"));
		MediaResourceStore.getInstance().saveResource(kept);
		((android.widget.SeekBar) player.findViewById(R.id.seekBar)).setProgress(7);
		player.findViewById(R.id.play).performClick();
		assertEquals(7, MediaResourceStore.getInstance().findByFilePath(play.getStringExtra("url")).getCompleteSize());
		// the recording player (timeline in microseconds) shows the same length
		DataSource file = DataSource.toDataSource(play.getStringExtra("url"));
		ShadowMediaMetadataRetriever.addMetadata(file, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
		// before the device can decode a frame of it, it opens in landscape
		Activity unread = host.launch(new Intent(play).setClass(player, DownVideoPlayerActivity.class));
		assertTrue(!unread.isFinishing() && unread.getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		ShadowMediaMetadataRetriever.addFrame(file, 1, Bitmap.createBitmap(128, 72, Bitmap.Config.ARGB_8888));
		Activity recorded = host.launch(new Intent(play).setClass(player, DownVideoPlayerActivity.class));
		assertEquals("01:00", ((TextView) recorded.findViewById(R.id.play_end_time)).getText().toString());
	}

	@Test
	public void pageToastShowsItsWordsAndOpensNothing() throws Exception {
		WebActivity page = openPage("about:blank");
		LwtJSBridge bridge = (LwtJSBridge) shadowOf(page.webContainer.getWebView()).getJavascriptInterface("lwtJSBridge");
		bridge.commitJSBridge("JSBridge://bridge:0/showToast?{\"msg\":\"保存成功\"}");
		AppHost.settle(200);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
		assertTrue(!page.isFinishing());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void pageDownloadsTuneThatLocalTunesLists() throws Exception {
		host.server.store.find("audios", "id", 1).put("url", serverFile("tunes/1.mp3", 2048));
		host.server.store.find("audios", "id", 2).put("url", serverFile("tunes/2.mp3", 2048));
		WebActivity page = openPage("about:blank");
		LwtJSBridge bridge = (LwtJSBridge) shadowOf(page.webContainer.getWebView()).getJavascriptInterface("lwtJSBridge");
		bridge.downloadAudio("1", "audio1", "最炫民族风", "");
		confirmIfAsked();
		waitToast("舞曲[1-最炫民族风]下载成功");
		bridge.downloadAudio("2", "audio2", "小苹果", "");
		confirmIfAsked();
		waitToast("舞曲[2-小苹果]下载成功");
		// 本地舞曲 lists it as it lists a tune downloaded from the player
		Activity studio = host.launch(MyRecordingListActivity.class);
		AppHost.settle(1000);
		studio.findViewById(R.id.recording_audio_moreLayout).performClick();
		Activity local = host.follow(studio);
		AppHost.settle(500);
		ListView list = ((PullToRefreshListView) local.findViewById(R.id.recording_audio_listView)).getRefreshableView();
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertTrue(text(local), text(local).contains("最炫民族风"));
		// 更多's list is its own: 本地舞曲's header keeps its tunes
		java.lang.reflect.Field header = MyRecordingListActivity.class.getDeclaredField("headerAdapter");
		header.setAccessible(true);
		RecordingAudioAdapter tunes = (RecordingAudioAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertNotSame(((RecordingAudioAdapter) header.get(studio)).movies, tunes.movies);
		// in edit mode a touch on a tune's row chooses it, a second touch leaves it, and 删除 removes the chosen tune
		local.findViewById(R.id.manager_text).performClick();
		AppHost.settle(200);
		TextView delete = local.findViewById(R.id.recording_audio_delete);
		int first = list.getHeaderViewsCount() - list.getFirstVisiblePosition();
		TextView chosen = list.getChildAt(first).findViewById(R.id.audio_item_name), kept = list.getChildAt(first + 1).findViewById(R.id.audio_item_name);
		String chosenName = chosen.getText().toString(), keptName = kept.getText().toString();
		File chosenFile = new File(tunes.movies.get(0).getUrl());
		tap(local, chosen);
		tap(local, kept);
		assertEquals("删除(2)", delete.getText().toString());
		tap(local, kept);
		assertEquals("删除(1)", delete.getText().toString());
		assertTrue(chosenFile.exists());
		tap(local, delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(2000);
		assertTrue(!chosenFile.exists());
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertTrue(text(local), text(local).contains(keptName) && !text(local).contains(chosenName));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void failedPageDownloadResumesInMyDownloads() throws Exception {
		// the server has no file at the videos' addresses yet: both of the page's downloads fail
		host.server.store.find("videos", "id", 1).put("url", AppSettings.getInstance().getString("app_default_domin", "") + "dance1.mp4");
		host.server.store.find("videos", "id", 2).put("url", AppSettings.getInstance().getString("app_default_domin", "") + "dance2.mp4");
		WebActivity page = openPage("about:blank");
		LwtJSBridge bridge = (LwtJSBridge) shadowOf(page.webContainer.getWebView()).getJavascriptInterface("lwtJSBridge");
		bridge.downloadVideo("1", "零基础学广场舞", "");
		confirmIfAsked();
		waitToast("视频[零基础学广场舞]下载失败，请到[我的下载]重新尝试");
		bridge.downloadVideo("2", "健身操第一节", "");
		confirmIfAsked();
		waitToast("视频[健身操第一节]下载失败，请到[我的下载]重新尝试");
		serverFile("dance1.mp4", 400000);
		bridge.myDownloadVideo();
		Activity downloads = host.follow(page);
		AppHost.settle(1500);
		ListView unfinished = (ListView) downloads.findViewById(R.id.download_video_on_list);
		// the unfinished rows show their %, 继续 and 删除, with room for at least 3 rows; the tabs stand side by side with their words
		android.view.View shown = unfinished.getChildAt(0);
		assertTrue(whole(shown) && unfinished.getHeight() >= 3 * shown.getHeight() && ((TextView) shown.findViewById(android.R.id.text2)).getText().toString().endsWith("%")
				&& whole(shown.findViewById(android.R.id.button1)) && whole(shown.findViewById(android.R.id.button2)));
		android.widget.TabWidget tabs = (android.widget.TabWidget) downloads.findViewById(R.id.dv_tabWidget);
		TextView done = (TextView) tabs.getChildTabViewAt(0), doing = (TextView) tabs.getChildTabViewAt(1);
		assertTrue(whole(done) && whole(doing) && done.getTop() == doing.getTop() && done.getRight() <= doing.getLeft()
				&& done.getText().toString().equals("已经下载(0)") && doing.getText().toString().equals("正在下载(2)"));
		// a tap on 已经下载 shows the empty page: its picture, words and 去排行榜, which opens the ranking
		tap(downloads, done);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) downloads.findViewById(R.id.dv_tabPager);
		assertEquals(0, pager.getCurrentItem());
		for (int id : new int[] {R.id.image_download_resource_empty, R.id.download_video_ok_no_item, R.id.download_video_ok_no_goRank}) {
			assertTrue(whole(downloads.findViewById(id)));
		}
		assertTrue(((TextView) downloads.findViewById(R.id.download_video_ok_no_item)).getText().length() > 0);
		tap(downloads, downloads.findViewById(R.id.download_video_ok_no_goRank));
		assertEquals(RankActivity.class.getName(), shadowOf(downloads).getNextStartedActivity().getComponent().getClassName());
		tap(downloads, doing);
		assertEquals(1, pager.getCurrentItem());
		int row = ((DownloadResource) unfinished.getAdapter().getItem(0)).getTitle().contains("零基础学广场舞") ? 0 : 1;
		unfinished.getAdapter().getView(row, null, unfinished).findViewById(android.R.id.button1).performClick();
		for (int i = 0; i < 100 && !text(downloads).contains("已经下载(1)"); i++) {
			AppHost.settle(100);
		}
		// the progress report at 256 KB is read after the download ended: it counts as no second finish
		AppHost.settle(500);
		assertTrue(text(downloads), text(downloads).contains("已经下载(1)") && text(downloads).contains("正在下载(1)"));
		assertEquals(1, unfinished.getAdapter().getCount());
	}

	@Test
	public void pageAppInstallFailsThenInstallsOnceTheServerHasTheApp() throws Exception {
		// the server has no file at the app's address yet: the first download fails and its service stops
		String apk = AppSettings.getInstance().getString("app_default_domin", "") + "shop.apk";
		WebActivity page = openPage("about:blank");
		LwtJSBridge bridge = (LwtJSBridge) shadowOf(page.webContainer.getWebView()).getJavascriptInterface("lwtJSBridge");
		bridge.InstallAPP(apk);
		Service failed = Robolectric.buildService(DownloadAppService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1).get();
		for (int i = 0; i < 100 && !shadowOf(failed).isStoppedBySelf(); i++) {
			AppHost.settle(100);
		}
		assertTrue(shadowOf(failed).isStoppedBySelf());
		// once the server has it, the page's next request downloads it and opens the installer
		serverFile("shop.apk", 1000);
		bridge.InstallAPP(apk);
		Robolectric.buildService(DownloadAppService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 2);
		Intent install = null;
		for (int i = 0; i < 100 && install == null; i++) {
			AppHost.settle(100);
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(install);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// another app may read the file only through this app's provider
		assertEquals("content", install.getData().getScheme());
	}

	@Test
	public void pageBridgeOpensCashierAndClosesThePage() throws Exception {
		host.login("13800000001", "dance123");
		WebActivity page = openPage("about:blank");
		LwtJSBridge bridge = (LwtJSBridge) shadowOf(page.webContainer.getWebView()).getJavascriptInterface("lwtJSBridge");
		bridge.commitJSBridge("JSBridge://bridge:7/goCashier?{\"token\":\"t1\",\"merchantCode\":\"shop\"}");
		assertEquals(MallCheckstandActivity.class, host.follow(page).getClass());
		bridge.webClose();
		AppHost.settle(200);
		assertTrue(page.isFinishing());
	}

	@Test
	public void pageVerificationAndPartnerLoginReachTheirServices() throws Exception {
		WebActivity page = openPage("about:blank");
		LwtJSBridge bridge = (LwtJSBridge) shadowOf(page.webContainer.getWebView()).getJavascriptInterface("lwtJSBridge");
		// WeChat verification: the sign-in service refuses, and the page is told
		bridge.goToVerification();
		AppHost.settle(200);
		assertEquals("授权错误", ShadowToast.getTextOfLatestToast());
		assertEquals("javascript:verificationCallback(1)", shadowOf(page.webContainer.getWebView()).getLastLoadedUrl());
		// another kind of identity check binds a phone number
		bridge.commitJSBridge("JSBridge://bridge:0/userIdentityAuth?{\"authType\":\"phone\"}");
		AppHost.settle(200);
		assertEquals(MyPhoneSetActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// the partner login page names its user: the server is asked, refuses, and the page stays
		bridge.commitJSBridge("JSBridge://bridge:0/youleLogin?{\"userId\":\"2\",\"loginType\":\"3\"}");
		AppHost.settle(1000);
		assertEquals(Integer.valueOf(1), host.server.hits.get("uc/login.json"));
		assertTrue(!page.isFinishing() && !UserSession.getInstance().isLoggedIn());
	}

	@Test
	public void pushClickIsCountedAndOpensItsPage() throws Exception {
		String custom = "{\"path\":\"/scheme\",\"params\":{\"schemeUrl\":\"lwt://course/detail?courseId=2\"}}";
		// what the push SDK's click handler hands on
		((RalnedorApp) RuntimeEnvironment.getApplication()).handleNotifyClick(custom);
		AppHost.settle(1500);
		assertEquals(1, host.server.store.where("events", "statisticKey", "S0000002", "ext", custom).size());
		// the app is not on screen: it starts its main screen, then the page the push names
		java.util.List<String> started = new java.util.ArrayList<String>();
		Intent second = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			started.add(i.getComponent().getClassName());
			second = i.getComponent().getClassName().equals(VideoCourseDetailActivity.class.getName()) ? i : second;
		}
		assertTrue(started.toString(), started.contains(MainActivity.class.getName()) && second != null);
		assertEquals(2, second.getIntExtra("courseId", 0));
		// a push that names a web page opens it in the app's browser
		String page = AppSettings.getInstance().getString("app_default_domin", "") + "notice.html";
		((RalnedorApp) RuntimeEnvironment.getApplication()).handleNotifyClick("{\"path\":\"/web\",\"params\":{\"url\":\"" + page + "\"}}");
		Intent web = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			web = i.getComponent().getClassName().equals(WebActivity.class.getName()) ? i : web;
		}
		assertEquals(page, web.getBundleExtra("bundle").getString("toOpenUrl"));
	}

	@Test
	public void wechatReturnFromMiniProgramOpensItsPage() throws Exception {
		// WeChat comes back from a mini program with the page to open, as its SDK sends it
		WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
		resp.extMsg = "lwt://course/detail?courseId=2";
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
		args.targetClassName = WXEntryActivity.class.getName();
		args.content = "weixin://sendresp";
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
		Intent fromWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity entry = host.launch(fromWechat.putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
		Intent course = shadowOf(entry).getNextStartedActivity();
		assertEquals(VideoCourseDetailActivity.class.getName(), course.getComponent().getClassName());
		assertEquals(2, course.getIntExtra("courseId", 0));
		assertTrue(entry.isFinishing());
	}
}
