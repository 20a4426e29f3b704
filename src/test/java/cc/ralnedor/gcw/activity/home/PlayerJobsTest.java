package cc.ralnedor.gcw.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.ralnedor.gcw.AppHost;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.library.videoListPlayer.PLVideoSuperPlayer;
import cc.ralnedor.gcw.library.videoListPlayer.VideoMediaController;
import cc.ralnedor.gcw.library.videoListPlayer.VideoPlayerManager;
import cc.ralnedor.gcw.library.videoListPlayer.VideoSuperPlayer;
import cc.ralnedor.gcw.utils.AppSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The player's jobs (J13-J22): play and comments, comment/reply/praise, praise and flowers, collect and
 * follow, download, share, the paid course, coins for watching, delete/report, the full-screen player
 * and the flower rank.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	/** Opens the player as the rank lists do (videoId + modulePageName) and lets detail, comments and recommendations arrive. */
	private Activity open(int videoId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class);
		intent.putExtra("videoId", videoId);
		intent.putExtra("modulePageName", "RANK");
		Activity player = host.launch(intent);
		AppHost.settle(1500);
		return player;
	}

	/** Gives a stored video a file the device's media player can play for ms. */
	private String playable(int videoId, int ms) throws Exception {
		String url = AppSettings.getInstance().getString("app_default_domin", "") + "media/" + videoId + ".mp4";
		host.server.store.find("videos", "id", videoId).put("url", url);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(ms, 0));
		return url;
	}

	private JSONObject stored(String name, Object... filter) {
		return host.server.store.where(name, filter).isEmpty() ? null : host.server.store.where(name, filter).get(0);
	}

	private static String screen(Activity activity) {
		return AppHost.screenText(activity.getWindow().getDecorView());
	}

	/** The visible text view showing text under root, or null. */
	private static TextView find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The list row (a direct child of the comment list) that shows text. */
	private static View row(Activity player, String text) {
		View view = find(player.findViewById(R.id.mediaPlayer_commentListview), text);
		assertNotNull(text, view);
		while (!(view.getParent() instanceof android.widget.ListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void videoPlaysAfterWifiConfirmAndShowsComments() throws Exception {
		playable(1, 60000);
		host.login("13800000001", "dance123");
		Activity player = open(1);
		String text = screen(player);
		assertTrue(text, text.contains("零基础学广场舞") && text.contains("老师讲得很清楚") && text.contains("所有评论(1)"));
		// not on wifi: the player asks before it plays
		AlertDialog wifi = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("当前不是WiFi网络，继续播放将消耗流量", shadowOf(wifi).getMessage());
		wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(7000);
		PLVideoSuperPlayer superPlayer = player.findViewById(R.id.video_superPlayer);
		assertTrue(superPlayer.getMediaPlayer().isPlaying());
		// the first screen shows the video, under it the title bar's controls in a row or two and the video's title;
		// 重播 / 下一个 wait for the end, the praise and flower buttons for full screen and the play picture for a stop
		for (int id : new int[] {R.id.video_superPlayer, R.id.mediaPlayer_title, R.id.video_back1, R.id.video_shareLayout,
				R.id.mediaPlayer_downloadLayout, R.id.mediaPlayer_captureLayout, R.id.mediaPlayer_userImg, R.id.mediaPlayer_name}) {
			assertTrue(player.getResources().getResourceEntryName(id), onFirstScreen(player.findViewById(id)));
		}
		assertTrue(!player.findViewById(R.id.mediaPlayer_layout1).isShown() && !player.findViewById(R.id.layout_video_option).isShown()
				&& !player.findViewById(R.id.mediaPlayer_VideoPlayImg).isShown());
		// a few seconds in, the share prompt shows its word
		TextView shareText = player.findViewById(R.id.mediaPlayer_shareText);
		assertTrue(shareText.isShown() && "分享".contentEquals(shareText.getText()));
		// the video shows at the page's top and fills its player, and a tap on it shows the controls without seeking
		View video = superPlayer.findViewById(R.id.video_view);
		assertEquals(superPlayer.getHeight(), video.getHeight());
		assertTrue(video.getGlobalVisibleRect(new android.graphics.Rect()));
		long at = superPlayer.getMediaPlayer().getCurrentPosition();
		tap(video);
		AppHost.settle(500);
		assertEquals(View.VISIBLE, controller(superPlayer).getVisibility());
		assertTrue(superPlayer.getMediaPlayer().getCurrentPosition() >= at);
		// closing the player keeps the play record on the server
		player.findViewById(R.id.mediaPlayer_closeImg).performClick();
		AppHost.settle(1000);
		assertEquals(121, host.server.store.find("videos", "id", 1).getInt("playCount"));
		assertNotNull(stored("history", "userId", 1, "videoId", 1));
		// the video's play picture lies on its cover and plays it again
		android.graphics.Rect cover = new android.graphics.Rect();
		android.graphics.Rect play = new android.graphics.Rect();
		player.findViewById(R.id.mediaPlayer_VideoImg).getGlobalVisibleRect(cover);
		player.findViewById(R.id.mediaPlayer_VideoPlayImg).getGlobalVisibleRect(play);
		assertTrue(play + " in " + cover, !play.isEmpty() && cover.contains(play));
		tapOnScreen(player, player.findViewById(R.id.mediaPlayer_VideoPlayImg));
		AppHost.settle(1000);
		assertTrue(superPlayer.getMediaPlayer() != null && superPlayer.getMediaPlayer().isPlaying());
		// back hands the video to the list that opened it
		player.findViewById(R.id.video_back1).performClick();
		assertTrue(player.isFinishing());
		assertEquals(1, shadowOf(player).getResultIntent().getBundleExtra("bundle").getInt("btype"));
	}

	/** True when view shows whole on the page's first screen. */
	private static boolean onFirstScreen(View view) {
		android.graphics.Rect shown = new android.graphics.Rect();
		return view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()
				&& shown.bottom <= view.getRootView().getHeight();
	}

	/** How many views under root carry id. */
	private static int count(View root, int id) {
		int found = root.getId() == id ? 1 : 0;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found += count(((ViewGroup) root).getChildAt(i), id);
			}
		}
		return found;
	}

	/** The title the video's own player shows. */
	private static String playerTitle(View superPlayer) {
		return ((TextView) superPlayer.findViewById(R.id.surface_name)).getText().toString();
	}

	@Test
	public void recommendationsReplayInPlaceOrOpenTheirLinkAndNextVideoPlaysTheFirst() throws Exception {
		playable(1, 60000);
		playable(2, 60000);
		host.server.store.add("videos", new JSONObject().put("userId", 2).put("title", "整套课程").put("mineType", 1).put("playType", 2)
				.put("jumpUrl", "https://course.example/1"));
		host.server.store.find("videos", "id", 1).put("labelIds", "2");
		Activity player = open(1);
		assertNotNull(find(player.getWindow().getDecorView(), "水兵舞"));
		android.widget.ListView recommended = player.findViewById(R.id.mediaPlayer_recommendListView);
		assertEquals(2, recommended.getAdapter().getCount());
		// another type (the newest) opens its link, then leaves the list
		recommended.performItemClick(null, 0, 0);
		Intent web = shadowOf(player).getNextStartedActivity();
		assertEquals("https://course.example/1", web.getBundleExtra("bundle").getString("toOpenUrl"));
		host.server.store.removeAll("videos", "title", "整套课程");
		// a native video replays in place
		recommended.performItemClick(null, 1, 1);
		AppHost.settle(1500);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(1000);
		PLVideoSuperPlayer superPlayer = player.findViewById(R.id.video_superPlayer);
		assertTrue(superPlayer.getMediaPlayer().isPlaying());
		assertEquals("健身操第一节", playerTitle(superPlayer));
		// the first video's label goes with it, as this one has none
		assertEquals(null, find(player.getWindow().getDecorView(), "水兵舞"));
		// "next video" plays the first of its recommendations
		player.findViewById(R.id.mediaPlayer_next_play_layout).performClick();
		AppHost.settle(1500);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(1000);
		superPlayer = player.findViewById(R.id.video_superPlayer);
		assertTrue(superPlayer.getMediaPlayer().isPlaying());
		assertEquals("零基础学广场舞", playerTitle(superPlayer));
	}

	@Test
	public void recommendationWithAnAppLinkThisVersionDoesNotKnowOpensNothing() throws Exception {
		playable(1, 60000);
		host.server.store.add("videos", new JSONObject().put("userId", 2).put("title", "直播课").put("mineType", 1).put("playType", 2)
				.put("jumpUrl", "lwt://live/room?roomId=1"));
		Activity player = open(1);
		((android.widget.ListView) player.findViewById(R.id.mediaPlayer_recommendListView)).performItemClick(null, 0, 0);
		assertEquals(null, shadowOf(player).getNextStartedActivity());
		assertTrue(!player.isFinishing());
	}

	/** A slow swipe up over view, the finger stopping before it lifts (no fling). */
	private static void swipeUp(View view) {
		swipe(view, 1100, 100);
	}

	/** A slow vertical swipe over view from y to y (no fling). */
	private static void swipe(View view, float from, float to) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, x, to, 0));
	}

	private static void tap(View view) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextCommentsUntilNoneAreLeft() throws Exception {
		for (int i = 1; i <= 25; i++) {
			host.server.store.add("comments", new JSONObject().put("target", "video:4").put("videoId", 4).put("userId", 2).put("comment", "评论" + i).put("time", i));
		}
		Activity player = open(4);
		View list = player.findViewById(R.id.mediaPlayer_commentListview);
		for (int swipe = 0; swipe < 9; swipe++) {
			swipeUp(list);
			AppHost.settle(500);
		}
		String text = screen(player);
		assertTrue(text, text.contains("评论1\n"));
		assertEquals(View.VISIBLE, player.findViewById(R.id.show_detail_noMoreData).getVisibility());
	}

	@Test
	public void missingVideoShowsTheServerMessage() throws Exception {
		open(99);
		assertEquals("视频不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentReplyAndPraiseAComment() throws Exception {
		host.login("13800000002", "dance456");
		Activity player = open(1);
		// a new comment through the editor
		player.findViewById(R.id.mediaPlayer_optionLayout).performClick();
		Activity editor = host.follow(player);
		assertEquals(CommentEditActivity.class, editor.getClass());
		((EditText) editor.findViewById(R.id.mediaPlayer_edit_text_comment)).setText("  跟着学会了 ");
		editor.findViewById(R.id.mediaPlayer_btn_comment_submit).performClick();
		assertTrue(editor.isFinishing());
		host.back(editor, player);
		AppHost.settle(1000);
		assertNotNull(stored("comments", "target", "video:1", "userId", 2, "comment", "跟着学会了"));
		String text = screen(player);
		assertTrue(text, text.contains("跟着学会了") && text.contains("所有评论(2)"));
		// a reply to user 1's comment
		row(player, "老师讲得很清楚").findViewById(R.id.comment_layout_reply).performClick();
		editor = host.follow(player);
		assertEquals("回复 广场舞小王", ((EditText) editor.findViewById(R.id.mediaPlayer_edit_text_comment)).getHint().toString());
		((EditText) editor.findViewById(R.id.mediaPlayer_edit_text_comment)).setText("谢谢");
		editor.findViewById(R.id.mediaPlayer_btn_comment_submit).performClick();
		host.back(editor, player);
		AppHost.settle(1000);
		assertEquals(2, stored("comments", "comment", "谢谢").getInt("beCommentId"));
		// praising user 1's comment
		row(player, "老师讲得很清楚").findViewById(R.id.comment_layout_praise).performClick();
		AppHost.settle(1000);
		assertNotNull(stored("praises", "userId", 2, "kind", "comment", "targetId", 2));
	}

	@Test
	public void emptyCommentIsRefused() throws Exception {
		host.login("13800000002", "dance456");
		Activity player = open(1);
		player.findViewById(R.id.mediaPlayer_optionLayout).performClick();
		Activity editor = host.follow(player);
		((EditText) editor.findViewById(R.id.mediaPlayer_edit_text_comment)).setText("   ");
		editor.findViewById(R.id.mediaPlayer_btn_comment_submit).performClick();
		assertEquals("评论内容不能为空哦!", ShadowToast.getTextOfLatestToast());
		assertTrue(!editor.isFinishing());
	}

	@Test
	public void praiseVideoAndGiveFlowers() throws Exception {
		host.login("13800000001", "dance123");
		Activity player = open(1);
		player.findViewById(R.id.mediaPlayer_praiseImg).performClick();
		AppHost.settle(1000);
		assertNotNull(stored("praises", "userId", 1, "kind", "video", "targetId", 1));
		// flowers from the header's flower area
		player.findViewById(R.id.mediaPlayer_flowerLayout).performClick();
		Dialog give = ShadowDialog.getLatestDialog();
		// it shows its words on its own ground, opens at 1, 加 and 减 step the count, and 送花 gives it
		android.graphics.drawable.Drawable ground = ((android.view.ViewGroup) give.findViewById(android.R.id.content)).getChildAt(0).getBackground();
		assertTrue(ground != null && ground.getOpacity() != android.graphics.PixelFormat.TRANSPARENT);
		EditText count = give.findViewById(R.id.dialog_flower_count);
		assertEquals("1", count.getText().toString());
		give.findViewById(R.id.dialog_flower_countAdd).performClick();
		assertEquals("2", count.getText().toString());
		give.findViewById(R.id.dialog_flower_countCut).performClick();
		assertEquals("1", count.getText().toString());
		give.findViewById(R.id.dialog_flower_giveBtn).performClick();
		AppHost.settle(1000);
		assertEquals("成功赠送了1朵花", ShadowToast.getTextOfLatestToast());
		// more than the 10 the user has is refused before anything is sent
		((EditText) give.findViewById(R.id.dialog_flower_count)).setText("11");
		give.findViewById(R.id.dialog_flower_giveBtn).performClick();
		assertEquals("鲜花数量不足", ShadowToast.getTextOfLatestToast());
		((EditText) give.findViewById(R.id.dialog_flower_count)).setText("3");
		give.findViewById(R.id.dialog_flower_giveBtn).performClick();
		AppHost.settle(1000);
		assertEquals("成功赠送了3朵花", ShadowToast.getTextOfLatestToast());
		assertEquals(6, host.server.store.find("users", "userId", 1).getInt("flower"));
		assertEquals("4", ((TextView) player.findViewById(R.id.mediaPlayer_flowerCountText)).getText().toString());
		// a cleared count gives nothing, and 减 then 加 start it again at 1
		count.setText("");
		give.findViewById(R.id.dialog_flower_giveBtn).performClick();
		give.findViewById(R.id.dialog_flower_countCut).performClick();
		give.findViewById(R.id.dialog_flower_countAdd).performClick();
		assertEquals("1", count.getText().toString());
		AppHost.settle(1000);
		assertEquals(6, host.server.store.find("users", "userId", 1).getInt("flower"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void collectAndFollowTheUploader() throws Exception {
		host.login("13800000001", "dance123");
		Activity player = open(4);
		player.findViewById(R.id.mediaPlayer_collectLayout).performClick();
		AppHost.settle(1000);
		assertNotNull(stored("collects", "userId", 1, "videoId", 4));
		assertEquals("取消", ((TextView) player.findViewById(R.id.mediaPlayer_collectText)).getText().toString());
		TextView follow = player.findViewById(R.id.mediaPlayer_attentionBtn);
		assertEquals("关注", follow.getText().toString());
		// the page scrolls to the follow button and the bottom bar below the comment list
		assertTrue(reached(follow) && reached(player.findViewById(R.id.mediaPlayer_optionLayout)));
		// swipes anywhere move the page both ways: down to the comment list (no comments) and back up to the video at its top
		View page = (View) follow.getParent().getParent();
		View comments = player.findViewById(R.id.mediaPlayer_commentListview);
		for (int i = 0; i < 8 && !comments.getGlobalVisibleRect(new android.graphics.Rect()); i++) {
			swipe(page, 600, 100);
		}
		assertTrue(comments.getGlobalVisibleRect(new android.graphics.Rect()));
		for (int i = 0; i < 8; i++) {
			swipe(page, 100, 600);
		}
		assertEquals(0, page.getScrollY());
		assertTrue(player.findViewById(R.id.layout_video).getGlobalVisibleRect(new android.graphics.Rect()));
		follow.performClick();
		AppHost.settle(1000);
		assertNotNull(stored("follows", "userId", 1, "followUserId", 3));
		assertEquals(View.GONE, follow.getVisibility());
	}

	/** Lets the page scroll view onto the screen, as a swipe would; true when it then shows there. */
	private static boolean reached(View view) {
		view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
		return view.getGlobalVisibleRect(new android.graphics.Rect());
	}

	@Test
	public void guestCollectPromptsLogin() throws Exception {
		Activity player = open(4);
		player.findViewById(R.id.mediaPlayer_collectLayout).performClick();
		assertEquals("登录才能收藏哦", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		assertTrue(host.server.store.all("collects").isEmpty());
	}
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void downloadTheVideoFile() throws Exception {
		String url = playable(1, 60000);
		String key = url.substring(url.indexOf("media/"));
		host.server.store.add("qiniuFiles", new JSONObject().put("key", key).put("data", java.util.Base64.getEncoder().encodeToString(new byte[4096])));
		host.login("13800000001", "dance123");
		Activity player = open(1);
		player.findViewById(R.id.mediaPlayer_downloadLayout).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		// the tune has no file, so only the video is offered
		android.widget.RadioButton video = choose.findViewById(R.id.download_videoBtn);
		assertTrue(video.isChecked());
		assertTrue(!choose.findViewById(R.id.download_audioLayout).isShown() && !choose.findViewById(R.id.download_videoText).isShown());
		// the dialog shows the option whole: its button and its four-character word
		AppHost.settle(100);
		assertTrue(video.getWidth() >= video.getCompoundPaddingLeft() + 4 * video.getTextSize());
		choose.findViewById(R.id.download_btn).performClick();
		AlertDialog wifi = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("当前不是WiFi网络，继续下载将消耗流量", shadowOf(wifi).getMessage());
		wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(3000);
		assertEquals("视频[零基础学广场舞]下载成功", ShadowToast.getTextOfLatestToast());
		DownloadResource saved = MediaResourceStore.getInstance().findByResourceId("1");
		assertNotNull(saved);
		assertEquals(4096, new java.io.File(saved.getFilePath()).length());
		// asked again, the dialog says the video is downloaded
		player.findViewById(R.id.mediaPlayer_downloadLayout).performClick();
		TextView done = ShadowDialog.getLatestDialog().findViewById(R.id.download_videoText);
		assertTrue(done.isShown() && "已下载".contentEquals(done.getText()));
	}

	@Test
	public void shareWithoutTheAppInstalledFails() throws Exception {
		host.login("13800000001", "dance123");
		Activity player = open(1);
		player.findViewById(R.id.video_shareLayout).performClick();
		assertEquals("正在获取分享信息，请稍后...", ShadowToast.getTextOfLatestToast());
		AppHost.settle(1000);
		Dialog sheet = ShadowDialog.getLatestDialog();
		android.widget.GridView grid = sheet.findViewById(R.id.gridview_share);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		AppHost.settle(500);
		assertEquals("微信好友 分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidCourseStaysLockedWhenPaymentFails() throws Exception {
		host.server.store.add("payContents", new JSONObject().put("id", 1).put("payContentCoinPrice", 30).put("payMethod", 1));
		host.server.store.find("videos", "id", 2).put("payContentId", 1);
		host.login("13800000001", "dance123");
		Activity player = open(2);
		assertEquals("整套课程：30金币", ((TextView) player.findViewById(R.id.text_content)).getText().toString());
		assertEquals(View.VISIBLE, player.findViewById(R.id.layout_pay).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.mediaPlayer_VideoPlayImg).getVisibility());
		player.findViewById(R.id.btn_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.goto_btn).performClick();
		AppHost.settle(1000);
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, player.findViewById(R.id.layout_pay).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.mediaPlayer_VideoPlayImg).getVisibility());
	}

	@Test
	public void watchingToTheEndAfterThreePlaysEarnsACoin() throws Exception {
		playable(1, 3000);
		for (int i = 0; i < 3; i++) {
			AppSettings.getInstance().incrementPlayVideoStandardCount();
		}
		host.login("13800000001", "dance123");
		Activity player = open(1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(500);
		// full screen, then the video plays to its end
		PLVideoSuperPlayer superPlayer = player.findViewById(R.id.video_superPlayer);
		superPlayer.clickControllerButton();
		// full screen shows the video's title where the page writes it (the page holds no other) and the praise and flower buttons
		TextView title = player.findViewById(R.id.surface_name);
		assertTrue(title.isShown() && "零基础学广场舞".contentEquals(title.getText()));
		assertEquals(1, count(player.getWindow().getDecorView(), R.id.surface_name));
		assertTrue(player.findViewById(R.id.layout_video_option).isShown());
		AppHost.settle(4000);
		// at the end 重播 / 下一个 show, the full-screen buttons go
		assertEquals(View.VISIBLE, player.findViewById(R.id.mediaPlayer_layout1).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.layout_video_option).getVisibility());
		assertEquals(21, host.server.store.find("users", "userId", 1).getInt("coin"));
		Activity popup = host.follow(player);
		assertEquals(CoinShowActivity.class, popup.getClass());
		assertTrue(screen(popup).contains("+1金币"));
		assertEquals(0, AppSettings.getInstance().getPlayVideoStandardCount());
		// 重播 plays the video again, and its row goes until the end
		player.findViewById(R.id.mediaPlayer_restart_play_layout).performClick();
		AppHost.settle(1000);
		assertTrue(superPlayer.getMediaPlayer().isPlaying());
		assertEquals(View.GONE, player.findViewById(R.id.mediaPlayer_layout1).getVisibility());
	}

	@Test
	public void aVideoPlayedToItsEndInFullScreenKeepsItsPlayRecord() throws Exception {
		playable(1, 8000);
		host.login("13800000001", "dance123");
		Activity player = open(1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(500);
		((PLVideoSuperPlayer) player.findViewById(R.id.video_superPlayer)).clickControllerButton();
		AppHost.settle(9000);
		assertEquals(View.VISIBLE, player.findViewById(R.id.mediaPlayer_layout1).getVisibility());
		assertEquals(121, host.server.store.find("videos", "id", 1).getInt("playCount"));
		assertNotNull(stored("history", "userId", 1, "videoId", 1));
	}

	@Test
	public void guestAfterThreePlaysLogsInForTheCoin() throws Exception {
		playable(1, 3000);
		AppSettings.getInstance().putInt("UNLOGIN_WATHC_VIDEO_GAIN_TYPE", 1);
		for (int i = 0; i < 3; i++) {
			AppSettings.getInstance().incrementPlayVideoStandardCount();
		}
		Activity player = open(1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(500);
		((PLVideoSuperPlayer) player.findViewById(R.id.video_superPlayer)).clickControllerButton();
		AppHost.settle(4000);
		Dialog task = ShadowDialog.getLatestDialog();
		assertEquals("成功观看3个完整视频", ((TextView) task.findViewById(R.id.text)).getText().toString());
		task.findViewById(R.id.login_text).performClick();
		Activity login = host.follow(player);
		assertEquals(UserLoginActivity.class, login.getClass());
		login.findViewById(R.id.login_passwordText).performClick();
		((EditText) login.findViewById(R.id.login_mobile_textview)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_passwd_textview)).setText("dance123");
		login.findViewById(R.id.btn_login_submit).performClick();
		AppHost.settle(1000);
		host.back(login, player);
		AppHost.settle(1000);
		assertEquals(21, host.server.store.find("users", "userId", 1).getInt("coin"));
	}

	@Test
	public void ownerDeletesTheVideo() throws Exception {
		host.login("13800000002", "dance456");
		Activity player = open(2);
		player.findViewById(R.id.video_moreLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_text).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定删除该视频吗？", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(1000);
		assertTrue(player.isFinishing());
		assertEquals(null, host.server.store.find("videos", "id", 2));
		android.os.Bundle back = shadowOf(player).getResultIntent().getBundleExtra("bundle");
		assertEquals(2, back.getInt("videoId"));
		assertEquals(2, back.getInt("btype"));
	}

	@Test
	public void othersOnlyReportTheVideo() throws Exception {
		AppSettings.getInstance().putString("COMMONS_MINE_REPORT_URL", "https://report.example/mine");
		host.login("13800000001", "dance123");
		Activity player = open(2);
		player.findViewById(R.id.video_moreLayout).performClick();
		Dialog more = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, more.findViewById(R.id.delete_text).getVisibility());
		more.findViewById(R.id.update_report_text).performClick();
		Intent web = shadowOf(player).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://report.example/mine?mineId=2", web.getBundleExtra("bundle").getString("toOpenUrl"));
	}

	/**
	 * Opens short video 3 as a list hands it over, a Mine item of the given size, and starts it after the wifi
	 * question. The page lists its header above the comments: a tall screen shows it.
	 */
	private Activity shortVideo(int width, int height) throws Exception {
		String url = playable(3, 6000);
		// the page starts the shared player before it sets the file, which a device's fresh player ignores;
		// Robolectric's needs a file for that, so each new player gets this one first
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
			try {
				shadow.setDataSource(DataSource.toDataSource(url));
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		});
		VideoPlayerManager.release();
		Mine mine = new Mine();
		mine.fillFromJson(new JSONObject().put("mineId", 3).put("resourceId", 3).put("mineType", 2).put("width", width).put("height", height));
		Activity player = host.launch(new Intent(RuntimeEnvironment.getApplication(), MediaPlayerCaptureActivity.class).putExtra("mine", mine));
		AppHost.settle(1500);
		// the detail starts playback through the play control, after the wifi question
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(1000);
		return player;
	}

	@Test
	@Config(qualifiers = "w360dp-h1600dp")
	public void shortVideoPlaysGoesFullScreenForFlowersAndEarnsTheWatchCoinAtTheEnd() throws Exception {
		for (int i = 0; i < 3; i++) {
			AppSettings.getInstance().incrementPlayVideoStandardCount();
		}
		host.server.store.add("videos", new JSONObject().put("userId", 1).put("title", "广场舞新秀").put("mineType", 2));
		host.login("13800000003", "dance789");
		// a wide item is offered full screen
		Activity player = shortVideo(1280, 720);
		VideoSuperPlayer superPlayer = player.findViewById(R.id.video_superPlayer);
		assertTrue(superPlayer.getMediaPlayer().isPlaying());
		assertEquals(View.VISIBLE, controller(superPlayer).fullScreenButton.getVisibility());
		controller(superPlayer).fullScreenButton.performClick();
		Activity full = host.follow(player);
		assertEquals(FullVideoActivity.class, full.getClass());
		AppHost.settle(500);
		full.findViewById(R.id.img_video_flower).performClick();
		AppHost.settle(100);
		assertNotNull(((android.widget.ImageView) full.findViewById(R.id.img_star_big)).getDrawable());
		full.findViewById(R.id.img_video_flower).performClick();
		AppHost.settle(3000);
		assertEquals(8, host.server.store.find("users", "userId", 3).getInt("flower"));
		full.findViewById(R.id.img_video_praise).performClick();
		assertNotNull(((android.widget.ImageView) full.findViewById(R.id.img_praise_success)).getDrawable());
		AppHost.settle(500);
		assertNotNull(stored("praises", "userId", 3, "kind", "video", "targetId", 3));
		// the user leaves full screen in the last seconds: the page counts the video as watched and claims the coin
		VideoSuperPlayer fullPlayer = full.findViewById(R.id.video);
		for (int i = 0; i < 100 && fullPlayer.getCurrentPosition() < 4000; i++) {
			AppHost.settle(100);
		}
		controller(fullPlayer).fullScreenButton.performClick();
		assertTrue(full.isFinishing());
		host.back(full, player);
		AppHost.settle(1000);
		assertEquals(6, host.server.store.find("users", "userId", 3).getInt("coin"));
		assertEquals(0, AppSettings.getInstance().getPlayVideoStandardCount());
		// and moves on to the author's next video
		assertEquals("广场舞新秀", ((TextView) player.findViewById(R.id.mediaPlayer_name)).getText().toString());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void shortVideoWithoutASizePlaysAtAVideosHeight() throws Exception {
		Activity player = shortVideo(0, 0);
		VideoSuperPlayer superPlayer = player.findViewById(R.id.video_superPlayer);
		assertTrue(superPlayer.getMediaPlayer().isPlaying());
		assertTrue(superPlayer.getHeight() + "", Math.abs(superPlayer.getHeight() - superPlayer.getWidth() * 9 / 16) <= 1);
		// closed, its cover fills the block
		player.findViewById(R.id.mediaPlayer_closeImg).performClick();
		AppHost.settle(500);
		View cover = player.findViewById(R.id.mediaPlayer_VideoImg);
		assertTrue(cover.isShown() && cover.getHeight() == superPlayer.getHeight());
	}

	@Test
	@Config(qualifiers = "w360dp-h1600dp")
	public void tallShortVideoIsSizedByItsRatioWithoutFullScreen() throws Exception {
		VideoSuperPlayer superPlayer = shortVideo(720, 1280).findViewById(R.id.video_superPlayer);
		assertTrue(superPlayer.getMediaPlayer().isPlaying());
		assertEquals(View.GONE, controller(superPlayer).fullScreenButton.getVisibility());
		assertEquals((int) (ImagePickHelper.getScreenWidth() * (1280f / 720)), superPlayer.getLayoutParams().height);
	}

	/** Swipes the short page's list until the recommendation showing title is laid out, taps it (the wifi question was answered for the page). */
	private static void playRecommended(Activity player, String title) throws Exception {
		android.widget.ListView recommended = player.findViewById(R.id.mediaPlayer_recommendListView);
		for (int swipe = 0; swipe < 5 && find(recommended, title) == null; swipe++) {
			swipeUp(player.findViewById(R.id.mediaPlayer_commentListview));
			AppHost.settle(500);
		}
		View row = find(recommended, title);
		assertNotNull(title, row);
		while (row.getParent() != recommended) {
			row = (View) row.getParent();
		}
		recommended.performItemClick(row, recommended.getPositionForView(row), 0);
		AppHost.settle(2500);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void shortVideoShowsItsHeaderAndMovesOnByTheRecommendationsItLists() throws Exception {
		host.server.store.add("videos", new JSONObject().put("userId", 1).put("title", "广场舞新秀").put("mineType", 2));
		host.server.store.add("videos", new JSONObject().put("userId", 1).put("title", "秧歌新编").put("mineType", 2).put("width", 1280).put("height", 720));
		// a tall video: its recommendations lie under it, within two screens' scroll (not under three video heights)
		Activity player = shortVideo(720, 1280);
		View recommended = player.findViewById(R.id.mediaPlayer_recommendListView);
		int[] at = new int[2];
		recommended.getLocationOnScreen(at);
		assertTrue(recommended.isAttachedToWindow() && at[1] < 3 * player.getWindow().getDecorView().getHeight());
		// the title under the video is laid out in the comment list, and the follow button has its word
		assertTrue(player.findViewById(R.id.mediaPlayer_name).getHeight() > 0);
		// the video fills its player, and the player and its box fill the tall block
		VideoSuperPlayer superPlayer = player.findViewById(R.id.video_superPlayer);
		assertEquals(superPlayer.getWidth() * 1280 / 720, superPlayer.getHeight());
		assertEquals(superPlayer.getHeight(), player.findViewById(R.id.mediaPlayer_video).getHeight());
		assertEquals(superPlayer.getHeight(), superPlayer.findViewById(R.id.video_view).getHeight());
		// one title: the player's, which the page writes
		assertEquals(1, count(player.getWindow().getDecorView(), R.id.surface_name));
		assertEquals("关注", ((TextView) player.findViewById(R.id.mediaPlayer_attentionBtn)).getText().toString());
		// from the page's end, swipes down over the empty area below the comments bring the page back to the video (taller than the screen)
		assertEquals(0, swipeDownFromTheEnd(player));
		assertTrue(superPlayer.isShown() && superPlayer.getGlobalVisibleRect(new android.graphics.Rect()));
		playRecommended(player, "秧歌新编");
		assertEquals("秧歌新编", ((TextView) player.findViewById(R.id.mediaPlayer_name)).getText().toString());
		// and so they do for the moved-on video, a wide one that shows with its title
		assertEquals(0, swipeDownFromTheEnd(player));
		assertTrue(onFirstScreen(player.findViewById(R.id.video_superPlayer)) && onFirstScreen(player.findViewById(R.id.mediaPlayer_name)));
		// the moved-on page lists the new video's recommendations, here the first video again
		playRecommended(player, "我的舞友秀");
		assertEquals("我的舞友秀", ((TextView) player.findViewById(R.id.mediaPlayer_name)).getText().toString());
		superPlayer = player.findViewById(R.id.video_superPlayer);
		assertTrue(superPlayer.getMediaPlayer().isPlaying());
		// closed, it shows its cover as wide as the video; its play picture, tapped where it shows, plays it again
		player.findViewById(R.id.mediaPlayer_closeImg).performClick();
		AppHost.settle(500);
		assertEquals(superPlayer.getWidth(), player.findViewById(R.id.mediaPlayer_VideoImg).getWidth());
		tapOnScreen(player, player.findViewById(R.id.mediaPlayer_VideoPlayImg));
		AppHost.settle(1000);
		assertTrue(superPlayer.getMediaPlayer() != null && superPlayer.getMediaPlayer().isPlaying());
		// while it plays, 制作影集 is reached by scrolling and opens the photo picker
		tapOnScreen(player, player.findViewById(R.id.mediaPlayer_next_play_layout));
		assertEquals(PhotoWallActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Puts the short page at its end, then swipes down a quarter screen at a time until the page stops; returns where it stopped.
	 * Each swipe starts on the empty area below the comment rows when that shows above the screen's last quarter, else mid-screen.
	 */
	private static int swipeDownFromTheEnd(Activity player) {
		View below = player.findViewById(R.id.mediaPlayer_title_backview);
		android.widget.ScrollView page = (android.widget.ScrollView) below.getParent().getParent();
		ViewGroup rows = (ViewGroup) ((ViewGroup) player.findViewById(R.id.mediaPlayer_commentListview)).getChildAt(1);
		page.scrollTo(0, page.getChildAt(0).getHeight());
		boolean fromTheEmptyArea = false;
		for (int i = 0, before = -1; i < 20 && page.getScrollY() != before; i++) {
			before = page.getScrollY();
			// the empty area: from the last row's bottom to the 1600dp box's end, where the views below it start
			View last = rows.getChildAt(rows.getChildCount() - 1);
			int top = Math.max(0, yOnPage(last, page) + last.getHeight()), bottom = Math.min(page.getHeight() * 3 / 4, yOnPage(below, page));
			float from = top < bottom ? (top + bottom) / 2f : page.getHeight() / 2f;
			fromTheEmptyArea |= top < bottom;
			swipe(page, from, from + page.getHeight() / 4f);
		}
		assertTrue(fromTheEmptyArea);
		return page.getScrollY();
	}

	private static int yOnPage(View view, View page) {
		int[] at = new int[2], pageAt = new int[2];
		view.getLocationInWindow(at);
		page.getLocationInWindow(pageAt);
		return at[1] - pageAt[1];
	}

	/** Scrolls the page until view shows (as the system does for a focused control), then taps the screen at its middle. */
	private static void tapOnScreen(Activity activity, View view) throws Exception {
		view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
		AppHost.settle(300);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		View screen = activity.getWindow().getDecorView();
		assertTrue(view.isShown() && y > 0 && y < screen.getHeight());
		long t = android.os.SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		AppHost.settle(300);
	}

	private static VideoMediaController controller(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof VideoMediaController) {
				return (VideoMediaController) child;
			}
			if (child instanceof ViewGroup && controller((ViewGroup) child) != null) {
				return controller((ViewGroup) child);
			}
		}
		return null;
	}

	@Test
	public void fullScreenOpenedBeforeAnyPlayerExistsPlaysItsFile() throws Exception {
		String url = playable(1, 6000);
		VideoPlayerManager.release();
		Activity full = host.launch(new Intent(RuntimeEnvironment.getApplication(), FullVideoActivity.class).putExtra("filePath", url));
		AppHost.settle(1500);
		assertTrue(((VideoSuperPlayer) full.findViewById(R.id.video)).getMediaPlayer().isPlaying());
	}

	@Test
	public void flowerRankListsTheGivers() throws Exception {
		host.server.store.add("flowers", new JSONObject().put("userId", 3).put("resourceId", 1).put("recordType", 1).put("count", 5));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowerRankActivity.class);
		intent.putExtra("resourceId", 1);
		intent.putExtra("flowerRecordType", 1);
		Activity rank = host.launch(intent);
		AppHost.settle(1000);
		String text = screen(rank);
		assertTrue(text, text.contains("快乐舞步张姐") && text.contains("5"));
	}
}
