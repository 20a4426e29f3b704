/*
 * Robolectric tests that drive the app's show section through its real screens and check both what
 * those screens display and what AppHost's in-process server recorded in its store or counted in
 * its hits. Each test logs a user in, or stays logged out, and launches a screen. It then clicks
 * views found by id or by visible text and opens each activity the app starts through host.follow,
 * calling AppHost.settle between steps so that asynchronous replies arrive before the asserts. The
 * static helpers at the end search view trees by text or type, tap the way a finger would, fake
 * the device's picture store for the photo wall and hand activity results back to their callers.
 * Each test gets its own AppHost, created in start and stopped in stop.
 */
package cc.ralnedor.gcw.activity.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cc.ralnedor.gcw.AppHost;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.CoinShowActivity;
import cc.ralnedor.gcw.activity.home.UmengShareActivity;
import cc.ralnedor.gcw.activity.me.PictureSeeActivity;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.fragments.show.ShowMainFragment;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.views.item.ShowDetailImgView;
import cc.ralnedor.gcw.views.item.ShowItemView;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 舞友秀 jobs: feeds, photo show publishing, show detail, topics, the song page, the short-video page and sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowJobsTest {

	/**
	 * Per-test harness. It logs users in, launches activities, opens whatever an activity started,
	 * and exposes the fake server whose store and hit counts the asserts read.
	 */
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		// Camera and external storage reads are granted on the shadowed application before any
		// screen starts, so permission checks for them pass without a prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	@After
	public void stop() {
		// Runs after every test whether it passed or failed, because JUnit calls @After methods
		// either way.
		host.stop();
	}

	@Test
	public void showTabListsFeaturedAndFollowedWorksAndFiltersPictures() throws Exception {
		// Logging in before the launch makes the main screen start signed in as user 1, whose
		// follows decide what the following feed and its header show.
		host.login("13800000001", "dance123");
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600);
		main.findViewById(R.id.btnShow).performClick();
		AppHost.settle(2500);
		// the new-works dots have a picture; 筛选 shows its word and icon for 全部 from the start
		assertNotNull(((ImageView) main.findViewById(R.id.attention_dots)).getDrawable());
		assertNotNull(((ImageView) main.findViewById(R.id.recommend_dots)).getDrawable());
		assertTrue(main.findViewById(R.id.text_filter).isShown() && ((TextView) main.findViewById(R.id.text_filter)).getText().toString().equals("全部"));
		assertTrue(main.findViewById(R.id.img_filter).isShown() && ((ImageView) main.findViewById(R.id.img_filter)).getDrawable() != null);
		// Under the default 全部 filter, the featured feed lists both a photo show and a work that
		// the picture filter later removes.
		String featured = AppHost.screenText(feed(R.id.radio_show_best));
		assertTrue(featured, featured.contains("张姐的课堂作业") && featured.contains("第一次学水兵舞"));
		// the works grid takes the whole page under the tab's controls (筛选 and the others in one row)
		View grid = feed(R.id.radio_show_best).findViewById(R.id.show_new_pull_refresh_list);
		View filter = main.findViewById(R.id.layout_filter);
		int[] gridAt = new int[2], filterAt = new int[2];
		grid.getLocationOnScreen(gridAt);
		filter.getLocationOnScreen(filterAt);
		// The grid must start at or below the bottom of the filter row and above 200 px. For
		// example, a filter row at y 120 that is 40 px tall allows a grid top from 160 to 199.
		assertTrue(gridAt[1] >= filterAt[1] + filter.getHeight() && gridAt[1] < 200);
		// The grid may be at most 32 px shorter than the fragment's content area, so it fills the
		// page below the controls.
		assertTrue(grid.getHeight() >= main.findViewById(R.id.show_fragment_content).getHeight() - 32);

		main.findViewById(R.id.radio_show_attention).performClick();
		AppHost.settle(1500);
		// user 1 follows the teacher (user 2), whose works are the following feed
		String following = AppHost.screenText(feed(R.id.radio_show_attention));
		assertTrue(following, following.contains("健身操第一节"));
		assertFalse(following, following.contains("第一次学水兵舞"));
		// the header offers the users not followed yet
		clickText(feed(R.id.radio_show_attention), "+ 关注");
		AppHost.settle(1000);
		// The header's first "+ 关注" is expected to belong to user 3, so exactly one follows row
		// links user 1 to user 3 afterwards.
		assertEquals(1, host.server.store.where("follows", "userId", 1, "followUserId", 3).size());
		assertTrue(AppHost.screenText(feed(R.id.radio_show_attention)).contains("已关注"));

		// Going back to 精选 first makes the filter dialog's choice apply to the featured feed,
		// which is the one checked next.
		main.findViewById(R.id.radio_show_best).performClick();
		main.findViewById(R.id.layout_filter).performClick();
		// layout_picture keeps photo shows only, so the classwork entry disappears while the
		// picture show stays.
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_picture).performClick();
		AppHost.settle(1500);
		featured = AppHost.screenText(feed(R.id.radio_show_best));
		assertFalse(featured, featured.contains("张姐的课堂作业"));
		assertTrue(featured, featured.contains("第一次学水兵舞"));

		// the featured header's "hot" entry lists the most praised shows
		feed(R.id.radio_show_best).findViewById(R.id.layout_hot).performClick();
		// host.follow launches the activity that main just started, here the hot shows list opened
		// from the header.
		Activity hot = host.follow(main);
		AppHost.settle(1500);
		assertTrue(text(hot), text(hot).contains("热门秀") && text(hot).contains("今天和姐妹们在公园跳舞"));

		clickText(feed(R.id.radio_show_best), "第一次学水兵舞");
		Activity detail = host.follow(main);
		AppHost.settle(1500);
		// Tapping a work's title in the feed opens ShowDetailActivity for that work.
		assertEquals(ShowDetailActivity.class, detail.getClass());
		assertTrue(text(detail), text(detail).contains("第一次学水兵舞"));
	}

	@Test
	public void openingAShowStaysInTheForegroundAndHomeFromItIsReportedAsBackground() throws Exception {
		host.login("13800000001", "dance123");
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600);
		main.findViewById(R.id.btnShow).performClick();
		AppHost.settle(1500);
		clickText(feed(R.id.radio_show_best), "第一次学水兵舞");
		Activity detail = host.follow(main);
		// the show covers the main screen, which the system then stops
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
		AppHost.settle(1500);
		assertEquals(0, host.server.store.where("events", "operateType", 2).size());
		// home from the show: the app is reported as gone to the background (state 2)
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(detail);
		AppHost.settle(1500);
		assertEquals(1, host.server.store.where("events", "operateType", 2).size());
	}

	@Test
	public void aFollowingFeedThatFitsOnTheScreenIsAskedForOnce() throws Exception {
		// The extra follow is stored before login, so user 3's work joins the following feed. The
		// 1600dp screen holds the whole feed, which leaves the list no reason to ask for a second
		// page.
		host.server.store.add("follows", new JSONObject().put("userId", 1).put("followUserId", 3));
		host.login("13800000001", "dance123");
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600);
		main.findViewById(R.id.btnShow).performClick();
		AppHost.settle(1000);
		main.findViewById(R.id.radio_show_attention).performClick();
		AppHost.settle(2000);
		assertTrue(AppHost.screenText(feed(R.id.radio_show_attention)).contains("张姐的课堂作业"));
		// The hit count for the following-feed endpoint must be exactly 1. A second request would
		// mean the list asked for more even though everything already fit.
		assertEquals(Integer.valueOf(1), host.server.hits.get("mine/getlistbyfollow.json"));
	}

	/**
	 * The show belongs to user 9 and is fetched with no user logged in, so the list has to draw a
	 * row whose author data is absent.
	 */
	@Test
	public void aShowWhoseMakerIsGoneListsAndItsAvatarOpensNothing() throws Exception {
		// the server sends such a show without its maker
		host.server.store.add("shows", new JSONObject().put("userId", 9).put("mineType", 4).put("type", 1).put("msg", "无主的秀")
				.put("img", "").put("photoList", new JSONArray()).put("time", System.currentTimeMillis()));
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600);
		main.findViewById(R.id.btnShow).performClick();
		AppHost.settle(1500);
		View row = findText(feed(R.id.radio_show_best), "无主的秀");
		// The loop climbs from the matched text to its enclosing ShowMineItemView, so the avatar
		// that gets clicked belongs to that very row.
		while (!(row instanceof ShowMineItemView)) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.img_header).performClick();
		AppHost.settle(300);
		// The avatar click must start no activity at all.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** New shows dot 舞友秀 and, for what each lists, 精选 and 关注 on the next tab change, until each is opened. */
	@Test
	public void newShowsDotTheShowTabsUntilTheyAreOpened() throws Exception {
		host.login("13800000001", "dance123");
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600);
		// The badge is looked up inside the 舞友秀 tab button, so it is the section-level dot rather
		// than the dot of either inner tab.
		View dot = main.findViewById(R.id.btnShow).findViewById(R.id.dots);
		main.findViewById(R.id.btnShow).performClick();
		AppHost.settle(1000);
		// 关注 is selected before the loop starts. In the first pass 精选 is therefore the tab out of
		// view. Each pass then selects the other tab, so the second pass checks 关注 while 精选 is in
		// view.
		main.findViewById(R.id.radio_show_attention).performClick();
		for (int author : new int[] {3, 2}) { // one not followed by user 1 (精选 only), then one followed (关注 as well)
			main.findViewById(R.id.btnHome).performClick();
			AppHost.settle(5000); // the app asks at most every 5 s
			// The show is added after the wait, so it is newer than anything the app saw at its
			// last check.
			host.server.store.add("shows", new JSONObject().put("userId", author).put("mineType", 4).put("type", 1).put("msg", "新秀" + author)
					.put("img", "").put("photoList", new JSONArray()).put("time", System.currentTimeMillis()));
			// Opening 我的 rather than 舞友秀 keeps the show section closed while the app notices the
			// new show, so its badge has to appear.
			main.findViewById(R.id.btnMe).performClick();
			AppHost.settle(1000);
			assertEquals(View.VISIBLE, dot.getVisibility());
			main.findViewById(R.id.btnShow).performClick();
			AppHost.settle(500);
			assertEquals(View.GONE, dot.getVisibility());
			// Trace of the two passes. For author 3, who is unfollowed, only 精选 lists the show, so
			// recommend_dots shows and attention_dots stays gone. For author 2, who is followed,
			// the current tab is 精选 after the first pass, so attention_dots is the one that
			// appears.
			int other = author == 3 ? R.id.radio_show_best : R.id.radio_show_attention;
			View otherDot = main.findViewById(author == 3 ? R.id.recommend_dots : R.id.attention_dots);
			assertEquals(View.VISIBLE, otherDot.getVisibility());
			assertEquals(View.GONE, main.findViewById(author == 3 ? R.id.attention_dots : R.id.recommend_dots).getVisibility());
			main.findViewById(other).performClick();
			assertEquals(View.GONE, otherDot.getVisibility());
		}
	}

	/**
	 * On the shorter 640dp screen the followed feed no longer fits, which is where repeated
	 * load-more requests could happen.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theFollowedFeedStandingStillAsksNoMoreAndFiltersVideosOnce() throws Exception {
		// user 1 follows the teacher (user 2) and, here, user 3: their four videos and two photo shows
		host.server.store.add("follows", new JSONObject().put("userId", 1).put("followUserId", 3));
		// A photo show by user 2 with time 1 sorts as the oldest entry. It is the only photo show
		// in the feed, so the video filter must drop it.
		host.server.store.add("shows", new JSONObject().put("userId", 2).put("mineType", 4).put("type", 1).put("msg", "老师的练功照").put("time", 1));
		host.login("13800000001", "dance123");
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600);
		main.findViewById(R.id.btnShow).performClick();
		AppHost.settle(1000);
		main.findViewById(R.id.radio_show_attention).performClick();
		// Each pass first checks that the list stays idle, then applies the next filter. The first
		// pass checks the unfiltered feed and the second pass checks the feed under the video
		// filter.
		for (int filter : new int[] { R.id.layout_video, R.id.layout_all }) {
			AppHost.settle(2000);
			// The hit count is read after the first settle and must be unchanged after the next
			// 3000, so a feed that isn't moving sends no further requests.
			int asked = host.server.hits.get("mine/getlistbyfollow.json");
			AppHost.settle(3000);
			assertEquals(Integer.valueOf(asked), host.server.hits.get("mine/getlistbyfollow.json"));
			main.findViewById(R.id.layout_filter).performClick();
			ShadowDialog.getLatestDialog().findViewById(filter).performClick();
			AppHost.settle(2000);
			String works = works(feed(R.id.radio_show_attention));
			for (String title : new String[] { "零基础学广场舞", "健身操第一节", "水兵舞分解教学", "张姐的课堂作业" }) {
				// split with limit -1 returns one more part than there are matches, so a length of
				// 2 means the title occurs exactly once. For example, a text containing the title
				// twice would split into 3 parts.
				assertEquals(works, 2, works.split(title, -1).length);
			}
			// The teacher's photo show must be present under 全部 and absent under the video filter.
			assertEquals(works, filter == R.id.layout_all, works.contains("老师的练功照"));
		}
	}

	@Test
	public void topicListOpensATopicWhoseJoinPublishesAPhotoShowAndOffersSharing() throws Exception {
		// The fake media store must hold three pictures before the photo wall opens, because the
		// wall lists whatever the provider returns.
		photo(3);
		host.login("13800000003", "dance789");
		Activity list = host.launch(ShowTopicListActivity.class);
		AppHost.settle(1500);
		clickText(list, "每天一练");
		Activity topic = host.follow(list);
		AppHost.settle(1500);
		assertTrue(text(topic), text(topic).contains("#水兵舞打卡#") && text(topic).contains("第一次学水兵舞"));
		topic.findViewById(R.id.btn_share).performClick();
		AppHost.settle(1000);
		Dialog topicShare = ShadowDialog.getLatestDialog();
		assertTrue(topicShare.isShowing());
		topicShare.findViewById(R.id.share_cancel_btn).performClick();
		AppHost.settle(1000);
		// Cancelling the topic's share panel has to dismiss it before the join flow starts.
		assertFalse(topicShare.isShowing());

		// the topic takes photo shows only, so joining goes straight to the photo wall
		clickText(topic, "我要参与");
		Activity wall = host.follow(topic);
		assertEquals(PhotoWallActivity.class, wall.getClass());
		pickPhotos(wall, 3);
		// back() delivers the wall's result to the topic screen and then opens the publish screen
		// that the topic starts in reply.
		Activity publish = back(topic, wall);
		assertEquals(NewShowActivity.class, publish.getClass());
		assertTrue(text(publish), text(publish).contains("水兵舞打卡"));

		((EditText) publish.findViewById(R.id.edittext_new_show)).setText("今天练了水兵舞");
		publish.findViewById(R.id.btn_new_show_submit).performClick();
		AppHost.settle(3000);
		JSONObject show = host.server.store.find("shows", "msg", "今天练了水兵舞");
		assertNotNull(host.server.store.all("shows").toString(), show);
		// topicId 2 comes from the topic the publish screen was opened from. userId 3 is the
		// logged-in user.
		assertEquals(2, show.getInt("topicId"));
		assertEquals(3, show.getInt("userId"));
		// each picked photo uploaded as its own file, and sent at the server's address of the upload
		JSONArray photos = show.getJSONArray("photoList");
		assertEquals(3, photos.length());
		// The first two URLs must differ, which shows that the photos were not all sent as one
		// uploaded file.
		assertFalse(photos.toString(), photos.getJSONObject(0).getString("photoUrl").equals(photos.getJSONObject(1).getString("photoUrl")));
		// The server base is read from the app's own settings key, so the check follows whatever
		// address the app is using.
		String server = AppSettings.getInstance().getString("app_default_domin", "");
		for (int i = 0; i < 3; i++) {
			assertTrue(photos.toString(), photos.getJSONObject(i).getString("photoUrl").startsWith(server));
			assertNotNull(photos.toString(), host.server.store.find("qiniuFiles", "key", photos.getJSONObject(i).getString("photoUrl").substring(server.length())));
		}

		// the share panel opens over the publish screen; with no WeChat installed the share fails and the screen closes
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		clickText(share.getWindow().getDecorView(), "微信");
		AppHost.settle(1500);
		assertEquals("微信好友 分享失败", ShadowToast.getTextOfLatestToast());
		assertTrue(publish.isFinishing());
		// The publish screen still ends with RESULT_OK even though the share failed, so its caller
		// treats the show as published.
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		picturesShowAndOpen("今天练了水兵舞", photos);
	}

	@Test
	public void anEndedTopicRefusesToBeJoined() throws Exception {
		// The stored topic is marked joinStatus 2 before the screen opens, so the detail screen
		// reads it as ended.
		host.server.store.find("showTopics", "id", 2).put("joinStatus", 2);
		host.login("13800000003", "dance789");
		Bundle b = new Bundle();
		ShowTopic topic = new ShowTopic();
		topic.setId(2);
		b.putSerializable("showTopic", topic);
		// The ShowTopic carries only an id under "showTopic", wrapped in the "bundle" extra the
		// screen reads. Everything else is expected to come from the server.
		Activity detail = host.launch(new Intent(RuntimeEnvironment.getApplication(), ShowTopicDetailActivity.class).putExtra("bundle", b));
		AppHost.settle(1500);
		clickText(detail, "已结束");
		assertEquals("该活动已结束", ShadowToast.getTextOfLatestToast());
		// Tapping the ended-topic button must start no activity.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());

		// a pull down on the hottest works, then the newest tab before the reply: the newest tab lists its work once
		PullToRereshStaggeredGridView grid = detail.findViewById(R.id.listview_shows);
		String shown = text(detail);
		// This starts a refresh of the hottest list as if pulled down. The tab switch then happens
		// before that refresh's reply arrives.
		grid.setRefreshing(false);
		clickText(detail, "最新");
		AppHost.settle(1500);
		// The screen's text must match the text captured before the refresh. If the late reply
		// were also added to the newest tab, its work would appear twice.
		assertEquals(shown, text(detail));
		// with the network down, more asked for at the end of the list fails: the refresh ends, and a pull down works again
		String server = AppSettings.getInstance().getString("app_default_domin", "");
		// Port 1 on loopback refuses connections, so the next request fails quickly.
		AppSettings.getInstance().putString("app_default_domin", "http://127.0.0.1:1/");
		// An idle scroll state at the end of the list makes the grid ask for more, which is
		// expected to put it into the refreshing state.
		grid.onScrollStateChanged(grid.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(grid.isRefreshing());
		AppHost.settle(1500);
		// The failed request must end the refresh. Otherwise the next pull could not start.
		assertFalse(grid.isRefreshing());
		// The real server address is restored before the pull, so the pull's own request can reach
		// the server.
		AppSettings.getInstance().putString("app_default_domin", server);
		// A synthetic drag from y 10 to y 260, 250 px downward in total, followed by a finger up,
		// is expected to start a new pull refresh.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 60, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 260, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 260, 0));
		assertTrue(grid.isRefreshing());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void publishMenuPhotoShowTakesATopicAndLabelsAndChecksItsText() throws Exception {
		photo(5);
		host.login("13800000001", "dance123");
		Activity main = host.launch(MainActivity.class);
		// a tap beside the menu's entries closes the menu
		main.findViewById(R.id.captureLayout).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		AppHost.settle(600);
		int[] at = new int[2];
		menu.findViewById(R.id.layout_1).getLocationInWindow(at);
		// The tap lands 10 px from the right edge of the dialog, level with the first entry and 10
		// px below its top, so it hits the dialog's background rather than an entry. For example,
		// a 720 px wide decor gives x 710.
		tap(menu.getWindow().getDecorView(), menu.getWindow().getDecorView().getWidth() - 10, at[1] + 10);
		AppHost.settle(700);
		assertFalse(menu.isShowing());
		main.findViewById(R.id.captureLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takephoto).performClick();
		Activity wall = host.follow(main);
		pickPhotos(wall, 5);
		Activity publish = back(main, wall);
		assertEquals(NewShowActivity.class, publish.getClass());
		// the face button opens the face panel, then goes back to the keyboard
		publish.findViewById(R.id.image_face).performClick();
		AppHost.settle(100);
		// The first press of the face button must show the face pager at a real height, not merely
		// set it visible.
		assertTrue(publish.findViewById(R.id.face_viewpager).isShown() && publish.findViewById(R.id.face_viewpager).getHeight() > 0);
		// in view on the 640dp screen, faces without their file names
		View faces = publish.findViewById(R.id.face_viewpager);
		faces.getLocationInWindow(at);
		// The pager's bottom must not pass the window's bottom on this 640dp screen.
		assertTrue(at[1] + faces.getHeight() <= publish.getWindow().getDecorView().getHeight());
		// This takes the first cell of the pager's first page.
		View face = ((ViewGroup) ((ViewGroup) faces).getChildAt(0)).getChildAt(0);
		assertTrue(face.findViewById(R.id.face_img).isShown() && ((ImageView) face.findViewById(R.id.face_img)).getDrawable() != null);
		// No visible text may contain ".png", so faces are drawn as pictures and not labelled with
		// file names.
		assertFalse(text(publish), text(publish).contains(".png"));
		publish.findViewById(R.id.image_face).performClick();
		assertFalse(publish.findViewById(R.id.face_viewpager).isShown());

		publish.findViewById(R.id.linear_topic).performClick();
		Activity topics = host.follow(publish);
		AppHost.settle(1500);
		clickText(topics, "带上你的舞队");
		back(publish, topics);
		// The chosen topic's name is shown in the publish screen's topic line.
		assertTrue(text(publish), text(publish).contains("我要上 “晒晒我的舞队”"));

		publish.findViewById(R.id.layout_label_recommend).performClick();
		Activity labels = host.follow(publish);
		AppHost.settle(1500);
		// a touch on a row checks its label, two at most
		touch(labels, "水兵舞");
		touch(labels, "健身操");
		touch(labels, "广场舞");
		// The third label is refused with a toast. The first two stay checked and the third stays
		// unchecked.
		assertEquals("最多只能选择2个哦", ShadowToast.getTextOfLatestToast());
		assertTrue(((RadioButton) findText(labels.getWindow().getDecorView(), "健身操")).isChecked());
		assertFalse(((RadioButton) findText(labels.getWindow().getDecorView(), "广场舞")).isChecked());
		// Pressing back finishes the label screen, and back() then hands its result to the publish
		// screen.
		labels.findViewById(R.id.back).performClick();
		back(publish, labels);

		EditText content = (EditText) publish.findViewById(R.id.edittext_new_show);
		content.setText("好");
		publish.findViewById(R.id.btn_new_show_submit).performClick();
		// A one-character description is refused with a toast before anything is sent.
		assertEquals("描述太短，至少两个字", ShadowToast.getTextOfLatestToast());
		content.setText("舞队合影");
		publish.findViewById(R.id.btn_new_show_submit).performClick();
		AppHost.settle(3000);
		JSONObject show = host.server.store.find("shows", "msg", "舞队合影");
		assertNotNull(host.server.store.all("shows").toString(), show);
		// topicId 1 comes from the topic picked from the list. The labels are stored in the order
		// they were checked.
		assertEquals(1, show.getInt("topicId"));
		assertEquals("[\"水兵舞\",\"健身操\"]", show.getJSONArray("labels").toString());
		assertEquals(5, show.getJSONArray("photoList").length());
		picturesShowAndOpen("舞队合影", show.getJSONArray("photoList"));
	}

	@Test
	public void showDetailTakesAnEmojiCommentAPraiseAFollowAndAShare() throws Exception {
		host.login("13800000003", "dance789");
		Activity detail = host.launch(showDetail(1));
		AppHost.settle(1500);
		assertTrue(text(detail), text(detail).contains("今天和姐妹们在公园跳舞"));
		// the comments get the page: the author's head is head-sized, the list takes most of the height
		assertTrue(detail.findViewById(R.id.view_header).getHeight() < 100);
		assertTrue(detail.findViewById(R.id.listview_comments).getHeight() > detail.getWindow().getDecorView().getHeight() / 2);

		// the face button shows the face grid and hides it again
		detail.findViewById(R.id.image_face).performClick();
		AppHost.settle(100);
		assertTrue(detail.findViewById(R.id.face_viewpager).isShown() && detail.findViewById(R.id.face_viewpager).getHeight() > 0);
		detail.findViewById(R.id.image_face).performClick();
		assertFalse(detail.findViewById(R.id.face_viewpager).isShown());
		// The third press opens the face pager again, so its first face can be clicked.
		detail.findViewById(R.id.image_face).performClick();
		GridView faces = (GridView) ((ViewGroup) detail.findViewById(R.id.face_viewpager)).getChildAt(0);
		// Clicking the first face of the first page puts that face's token into the comment field.
		// The typed text is appended after it, which is why the stored comment starts with the
		// token.
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		((EditText) detail.findViewById(R.id.edit_text_comment)).append("跳得好");
		detail.findViewById(R.id.btn_comment_submit).performClick();
		AppHost.settle(1500);
		assertNotNull(host.server.store.find("comments", "comment", "[爱你]跳得好"));
		assertEquals(3, host.server.store.find("comments", "comment", "[爱你]跳得好").getInt("userId"));
		assertTrue(text(detail), text(detail).contains("跳得好"));

		detail.findViewById(R.id.img_praise).performClick();
		AppHost.settle(1500);
		// The praise is stored with kind show and the show's id as its target.
		assertEquals(1, host.server.store.where("praises", "userId", 3, "kind", "show", "targetId", 1).size());

		detail.findViewById(R.id.mediaPlayer_attentionBtn).performClick();
		AppHost.settle(1500);
		// The follow goes to the show's author, user 1.
		assertEquals(1, host.server.store.where("follows", "userId", 3, "followUserId", 1).size());

		detail.findViewById(R.id.btn_shares).performClick();
		AppHost.settle(1500);
		Activity share = host.follow(detail);
		assertEquals(UmengShareActivity.class, share.getClass());
		assertEquals("今天和姐妹们在公园跳舞，开心！", share.getIntent().getStringExtra("shareTitle"));
		// with WeChat on the device the share goes through; the show records it and the reward pops up
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Installing a package record under that name on the shadow package manager is what makes
		// the share screen find the app present.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		share.findViewById(R.id.share_wechat).performClick();
		AppHost.settle(500);
		// host.back hands the share screen's result to the detail screen, which then records the
		// share.
		host.back(share, detail);
		AppHost.settle(1500);
		assertEquals(1, host.server.store.where("shares", "userId", 3, "shareType", 1).size());
		// The user's stored coin total after the shared show is checked against the fixed expected
		// value.
		assertEquals(7, host.server.store.find("users", "userId", 3).getInt("coin"));
		// The next screen the detail screen starts is CoinShowActivity.
		assertEquals(CoinShowActivity.class, host.follow(detail).getClass());
	}

	@Test
	public void showDetailAsksLoginBeforeCommentingAndRefusesAnEmptyComment() throws Exception {
		// No login happens, so commenting has to ask for one.
		Activity detail = host.launch(showDetail(1));
		AppHost.settle(1500);
		((EditText) detail.findViewById(R.id.edit_text_comment)).setText("好看");
		detail.findViewById(R.id.btn_comment_submit).performClick();
		assertEquals("登录才能评论哦", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		host.login("13800000003", "dance789");
		// The login happens first and the result is delivered afterwards, as if the login screen
		// had returned RESULT_OK, so the detail screen can carry on signed in.
		shadowOf(detail).receiveResult(new Intent(detail, UserLoginActivity.class), Activity.RESULT_OK, null);
		AppHost.settle(1000);
		((EditText) detail.findViewById(R.id.edit_text_comment)).setText("   ");
		detail.findViewById(R.id.btn_comment_submit).performClick();
		assertEquals("评论内容不能为空哦!", ShadowToast.getTextOfLatestToast());
		// The comment count is unchanged at 2, so neither refused attempt reached the server.
		assertEquals(2, host.server.store.all("comments").size());
	}

	@Test
	public void aCommentNoticeOpensTheShowToReplyToThatComment() throws Exception {
		host.login("13800000001", "dance123");
		Intent intent = showDetail(1);
		Bundle b = intent.getBundleExtra("bundle");
		// type 3 together with the three beComment values opens the screen as a reply to comment 1
		// by user 2.
		b.putInt("type", 3);
		b.putInt("beCommentId", 1);
		b.putString("beCommentNickname", "舞蹈老师李");
		b.putInt("beCommentUserId", 2);
		Activity detail = host.launch(intent.putExtra("bundle", b));
		AppHost.settle(1500);
		EditText edit = (EditText) detail.findViewById(R.id.edit_text_comment);
		assertEquals("回复 舞蹈老师李", edit.getHint().toString());
		edit.setText("谢谢老师");
		detail.findViewById(R.id.btn_comment_submit).performClick();
		AppHost.settle(1500);
		JSONObject reply = host.server.store.find("comments", "comment", "谢谢老师");
		assertEquals(1, reply.getInt("beCommentId"));
		assertEquals(2, reply.getInt("beCommentUserId"));
		// Once the reply is sent, the hint goes back to the default prompt, so the next comment is
		// no longer a reply.
		assertEquals("写下你想说的话...", edit.getHint().toString());
		// the rows read their reply counts: 跳得真好！ has the one reply, the reply none
		Activity again = host.launch(intent);
		AppHost.settle(1500);
		ListView rows = (ListView) find(again.findViewById(R.id.listview_comments), ListView.class);
		String shown = "";
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// getView with no recycled view builds each row, so every row is read whether or not
			// it is on screen.
			shown += counts(rows.getAdapter().getView(i, null, rows));
		}
		// Each row contributes its count text followed by a space, so a row showing 0 and then a
		// row showing 1 make "0 1 ".
		assertEquals("0 1 ", shown);
	}

	/** The reply counts the comment rows show, in order. */
	static String counts(View view) {
		// A view with the count id adds its own text and a space, even when that view is hidden.
		// Only the descent into children stops at a group that isn't VISIBLE, so counts inside
		// hidden parts of a row are left out.
		String out = view.getId() == R.id.comment_text_show_user_comment ? ((TextView) view).getText() + " " : "";
		for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++) {
			out += counts(((ViewGroup) view).getChildAt(i));
		}
		return out;
	}

	@Test
	public void aRemovedShowTellsWhy() throws Exception {
		// Show 99 is not in the store, so the detail screen reports that the work does not exist.
		host.launch(showDetail(99));
		AppHost.settle(1500);
		assertEquals("作品不存在", ShadowToast.getTextOfLatestToast());
		// opened with a bundle that holds no show, the screen closes
		assertTrue(host.launch(new Intent(RuntimeEnvironment.getApplication(), ShowDetailActivity.class).putExtra("bundle", new Bundle())).isFinishing());
	}

	@Test
	public void authorDeletesOwnShowAfterTwoConfirmations() throws Exception {
		host.login("13800000001", "dance123");
		Activity detail = host.launch(showDetail(1));
		AppHost.settle(1500);
		detail.findViewById(R.id.video_moreLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_text).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The short settle lets the second confirmation dialog come up before it is read from
		// ShadowDialog.
		AppHost.settle(100);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(1500);
		assertEquals(null, host.server.store.find("shows", "id", 1));
		assertTrue(detail.isFinishing());
		// The result bundle carries btype 2, which the caller can read to tell that the show was
		// deleted.
		assertEquals(2, shadowOf(detail).getResultIntent().getBundleExtra("bundle").getInt("btype"));
	}

	@Test
	public void songPageListsItsWorksOpensAShortVideoAndShootsTheSameAfterLogin() throws Exception {
		// The song page takes the audio's id and name as plain extras, not inside a bundle.
		Activity song = host.launch(new Intent(RuntimeEnvironment.getApplication(), MusicListDetailActivity.class)
				.putExtra("audioId", 1).putExtra("audioName", "最炫民族风"));
		AppHost.settle(1500);
		String works = text(song);
		assertTrue(works, works.contains("最炫民族风") && works.contains("我的舞友秀") && works.contains("零基础学广场舞"));
		// A work not made with this song must not be listed.
		assertFalse(works, works.contains("健身操第一节"));

		song.findViewById(R.id.new_show_btn).performClick();
		assertEquals("登录才能拍摄哦", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class, host.follow(song).getClass());
		host.login("13800000003", "dance789");
		song.findViewById(R.id.new_show_btn).performClick();
		// After login the same button starts CaptureActivity with the song's audioId.
		Intent capture = shadowOf(song).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
		assertEquals(1, capture.getIntExtra("audioId", 0));

		// the short video made with the song: praise, collect and follow its author; the song has a file to download
		host.server.store.find("audios", "id", 1).put("url", AppSettings.getInstance().getString("app_default_domin", "") + "media/tune1.mp3");
		host.server.store.add("qiniuFiles", new JSONObject().put("key", "media/tune1.mp3").put("data", java.util.Base64.getEncoder().encodeToString(new byte[2048])));
		clickText(song, "我的舞友秀");
		Activity player = host.follow(song);
		AppHost.settle(2000);
		assertEquals(MediaPlayerCaptureActivity.class, player.getClass());
		assertTrue(text(player), text(player).contains("我的舞友秀"));
		clickText(player, "制作影集");
		// 制作影集 opens the photo wall straight from the player.
		assertEquals(PhotoWallActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		player.findViewById(R.id.mediaPlayer_praiseImg).performClick();
		player.findViewById(R.id.mediaPlayer_collectLayout).performClick();
		player.findViewById(R.id.mediaPlayer_attentionBtn).performClick();
		AppHost.settle(1500);
		// The praise, the collect and the follow are each recorded once for user 3 on video 3.
		assertEquals(1, host.server.store.where("praises", "userId", 3, "kind", "video", "targetId", 3).size());
		assertEquals(1, host.server.store.where("collects", "userId", 3, "videoId", 3).size());
		assertEquals(1, host.server.store.where("follows", "userId", 3, "followUserId", 1).size());

		player.findViewById(R.id.mediaPlayer_flowerLayout).performClick();
		Dialog flowers = ShadowDialog.getLatestDialog();
		((EditText) flowers.findViewById(R.id.dialog_flower_count)).setText("2");
		flowers.findViewById(R.id.dialog_flower_giveBtn).performClick();
		AppHost.settle(1500);
		// The gift stores its count against the video, and the giver's stored flower balance is
		// then checked against the expected value.
		assertEquals(2, host.server.store.find("flowers", "resourceId", 3).getInt("count"));
		assertEquals(8, host.server.store.find("users", "userId", 3).getInt("flower"));

		// download: the tune and the video are preselected; the user keeps only the tune
		player.findViewById(R.id.mediaPlayer_downloadLayout).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		RadioButton video = choose.findViewById(R.id.download_videoBtn);
		// Both download choices start out checked.
		assertTrue(((RadioButton) choose.findViewById(R.id.download_audioBtn)).isChecked() && video.isChecked());
		// After the video button is clicked, the success toast names only the tune, so only the
		// tune is downloaded.
		video.performClick();
		choose.findViewById(R.id.download_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(3000);
		assertEquals("舞曲[1-我的舞友秀]下载成功", ShadowToast.getTextOfLatestToast());

		// The option button opens a separate comment editor activity. back() returns its result to
		// the player, which then sends the comment.
		player.findViewById(R.id.mediaPlayer_optionLayout).performClick();
		Activity editor = host.follow(player);
		((EditText) editor.findViewById(R.id.mediaPlayer_edit_text_comment)).setText("学会了");
		editor.findViewById(R.id.mediaPlayer_btn_comment_submit).performClick();
		back(player, editor);
		AppHost.settle(1500);
		assertEquals(3, host.server.store.find("comments", "comment", "学会了").getInt("userId"));
		// Video comments are stored with a target of the form kind:id.
		assertEquals("video:3", host.server.store.find("comments", "comment", "学会了").getString("target"));
		// the comments are below the video's header: the user scrolls down to them
		ListView comments = (ListView) find(player.findViewById(R.id.mediaPlayer_commentListview), ListView.class);
		// Selecting the last row scrolls the list down to the comments below the video's header,
		// so the new one is on screen for the text check.
		comments.setSelection(comments.getCount() - 1);
		AppHost.settle(300);
		assertTrue(text(player), text(player).contains("学会了"));
	}

	@Test
	public void ownerDeletesOwnShortVideo() throws Exception {
		host.login("13800000001", "dance123");
		// videoId 3 with mineType 2 opens the player for user 1's own video, so the delete option
		// is offered.
		Activity player = host.launch(new Intent(RuntimeEnvironment.getApplication(), MediaPlayerCaptureActivity.class)
				.putExtra("videoId", 3).putExtra("mineType", 2));
		AppHost.settle(1500);
		player.findViewById(R.id.video_moreLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_text).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(1500);
		assertEquals(null, host.server.store.find("videos", "id", 3));
		assertTrue(player.isFinishing());
		assertEquals(2, shadowOf(player).getResultIntent().getBundleExtra("bundle").getInt("btype"));
	}

	// ---- helpers

	private static View feed(int tab) {
		// Returns the root view of the fragment registered for that tab id on ShowMainFragment's
		// static instance. Every caller opens the show tab before using it.
		return ShowMainFragment.instance.fragmentsByTabId.get(tab).getView();
	}

	/** The texts of all the works a feed's grid holds, on screen or not. */
	private static String works(View feed) {
		// The first ListView inside the pull-refresh wrapper is the real list.
		ListView grid = (ListView) find(feed.findViewById(R.id.show_new_pull_refresh_list), ListView.class);
		String out = "";
		// Header and footer positions are skipped. For example, one header, six works and one
		// footer give a count of 8 and read positions 1 to 6.
		for (int i = grid.getHeaderViewsCount(); i < grid.getAdapter().getCount() - grid.getFooterViewsCount(); i++) {
			out += AppHost.screenText(grid.getAdapter().getView(i, null, grid));
		}
		return out;
	}

	private static Intent showDetail(int showId) {
		// The Show carries only its id, so the detail screen has to fetch the rest. With an
		// unknown id such as 99 it shows a toast.
		Show show = new Show();
		show.setId(showId);
		Bundle b = new Bundle();
		b.putSerializable("show", show);
		return new Intent(RuntimeEnvironment.getApplication(), ShowDetailActivity.class).putExtra("bundle", b);
	}

	/** count pictures on the device, listed in the media store the photo wall reads. */
	public static void photo(int count) throws Exception {
		String[] paths = new String[count];
		for (int i = 0; i < paths.length; i++) {
			// The files go in the app's cache directory and are named by index, so calling this
			// again with a count of N rewrites the first N files.
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dance" + i + ".jpg");
			Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
			// OR-ing in 0xff000000 keeps every picture fully opaque, and the per-index step gives
			// each file a different fill.
			bitmap.eraseColor(0xff000000 | (0xcc3344 + i * 0x113355));
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			paths[i] = file.getAbsolutePath();
		}
		// The provider is registered under the media store's authority, and the created instance
		// then gets the paths. A later call registers a fresh provider holding only its own list.
		Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY).get().paths = paths;
	}

	/** The device's media store as far as the photo wall reads it: the pictures' paths. */
	public static class Pictures extends ContentProvider {
		/**
		 * Starts empty, so a query made before photo() runs returns no rows.
		 */
		String[] paths = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri, projection, selection and order are all ignored. There is one DATA column
			// and one row per path, in the order they were set.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri is reported as a JPEG.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes change nothing. insert returns null, and delete and update report 0 rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public static void pickPhotos(Activity wall, int count) throws Exception {
		// Settling first lets the wall fill its grid from the provider before any cell is clicked.
		AppHost.settle(300);
		GridView grid = (GridView) find(wall.getWindow().getDecorView(), GridView.class);
		for (int i = 0; i < count; i++) {
			// Clicks cells 0 to count-1 with the child index used as the position. This assumes
			// those cells are laid out, which holds for the small counts used here.
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		// The done button's text starts with the picked count. For example, three picks match
		// "完成(3/".
		clickText(wall, "完成(" + count + "/");
	}

	/** The show of text shows its pictures in its row of the newest list, and its detail each one, which a tap opens in the picture viewer. */
	private void picturesShowAndOpen(String text, JSONArray photos) throws Exception {
		// type 3 opens the newest shows list, where the just-published show is expected.
		Activity newest = host.launch(new Intent(RuntimeEnvironment.getApplication(), ShowListActivity.class).putExtra("type", 3));
		AppHost.settle(1500);
		View row = findText(newest.getWindow().getDecorView(), text);
		// The loop climbs from the matched text to the row view, so the three picture slots read
		// belong to that show.
		while (!(row instanceof ShowItemView)) {
			row = (View) row.getParent();
		}
		// Both callers publish at least three photos, so all three row slots must show a laid-out
		// bitmap.
		for (int id : new int[] { R.id.show_img_1, R.id.show_img_2, R.id.show_img_3 }) {
			ImageView picture = row.findViewById(id);
			assertTrue(picture.isShown() && picture.getHeight() > 0 && picture.getDrawable() instanceof BitmapDrawable);
		}
		clickText(newest, text);
		Activity detail = host.follow(newest);
		AppHost.settle(1500);
		ListView rows = ((PullToRefreshListView) detail.findViewById(R.id.listview_comments)).getRefreshableView();
		int pictures = 0;
		for (int i = 0; i < rows.getCount(); i++) {
			// Selecting each position brings it on screen, and subtracting the first visible
			// position turns the adapter position into the child index.
			rows.setSelection(i);
			AppHost.settle(300);
			View item = rows.getChildAt(i - rows.getFirstVisiblePosition());
			if (item instanceof ShowDetailImgView) {
				ImageView picture = ((ShowDetailImgView) item).imageView;
				// Each detail picture must span the list's full width and hold a bitmap.
				assertTrue(picture.isShown() && picture.getWidth() == rows.getWidth() && picture.getHeight() > 0 && picture.getDrawable() instanceof BitmapDrawable);
				picture.performClick();
				Intent see = shadowOf(detail).getNextStartedActivity();
				assertEquals(PictureSeeActivity.class.getName(), see.getComponent().getClassName());
				// The picture viewer gets the index among picture rows, not the list position. The
				// first picture row reports 0, the next 1, and so on.
				assertEquals(pictures, see.getIntExtra("position", -1));
				// The viewer's URL list must hold, at that index, the stored photoUrl in the same
				// order as the photoList.
				assertEquals(photos.getJSONObject(pictures).getString("photoUrl"), see.getStringArrayListExtra("photoStrings").get(pictures));
				pictures++;
			}
		}
		// Every stored photo must have had its own picture row.
		assertEquals(photos.length(), pictures);
		detail.finish();
		newest.finish();
	}

	/** Hands the result child finished with back to caller, then launches what caller started in turn (or returns caller). */
	private Activity back(Activity caller, Activity child) throws Exception {
		// The child must already be finishing, which means its result is final.
		assertTrue(child.isFinishing());
		// The child's own intent is passed as the request intent, together with its result code
		// and data.
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppHost.settle(500);
		Activity next = host.follow(caller);
		// When the caller started nothing in reply, the caller itself is returned, so callers can
		// always go on with a non-null screen.
		return next == null ? caller : next;
	}

	static View find(View view, Class<?> type) {
		// This is a depth-first, pre-order search in which the root itself may match. Visibility
		// is not checked, so hidden views count. It returns null when nothing matches.
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View f = find(((ViewGroup) view).getChildAt(i), type);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static void tap(View view, float x, float y) {
		// Down and then up at the same point 50 ms apart, in the view's own coordinates, form one
		// tap that passes through the normal touch dispatch.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Touches the middle of the view showing text, as a finger would. */
	static void touch(Activity a, String text) throws Exception {
		View view = findText(a.getWindow().getDecorView(), text);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre is taken in window coordinates and sent to the decor view. For example, a
		// view at (40, 300) that is 200×80 is tapped at (140, 340).
		tap(a.getWindow().getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
		AppHost.settle(200);
	}

	static String text(Activity a) {
		// Gathers the text of the whole window, including any dialog-free part the activity shows.
		return AppHost.screenText(a.getWindow().getDecorView());
	}

	static View clickText(Activity a, String text) {
		return clickText(a.getWindow().getDecorView(), text);
	}

	/** Clicks the first visible text containing text: as a list item when it sits in a list, else its nearest clickable ancestor. */
	static View clickText(View root, String text) {
		View found = findText(root, text);
		assertNotNull("no text " + text + " in\n" + AppHost.screenText(root), found);
		// Walks up from the found text until an ancestor is either an item of an AdapterView or
		// has a click listener, whichever comes first.
		for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				// The item click goes through the list with the view's position and id, so the
				// list's item listener runs as it would for a real tap.
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return v;
			}
			if (v.hasOnClickListeners()) {
				v.performClick();
				return v;
			}
		}
		// Reached only when no ancestor up to the root can take the click.
		throw new AssertionError("nothing clickable around " + text);
	}

	public static View findText(View view, String text) {
		// A view that isn't VISIBLE stops the search for its whole subtree, so hidden screens and
		// rows are never matched.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matching uses contains, not equals. The first match in pre-order wins, so a longer text
		// holding the search string can be chosen.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View f = findText(((ViewGroup) view).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
