package cc.ralnedor.gcw.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.AppHost;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.TTNewsActivity;
import cc.ralnedor.gcw.activity.WelcomeActivity;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.activity.show.MediaPlayerCaptureActivity;
import cc.ralnedor.gcw.activity.show.MyRecordingActivity;
import cc.ralnedor.gcw.activity.show.NewShowActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.entity.show.ShowTopic;
import cc.ralnedor.gcw.entity.video.VideoTopic;
import cc.ralnedor.gcw.fragments.TTVideoFragment;
import cc.ralnedor.gcw.fragments.home.SearchAllFragment;
import cc.ralnedor.gcw.fragments.home.SearchAudioFragment;
import cc.ralnedor.gcw.fragments.show.ShowMainFragment;
import cc.ralnedor.gcw.library.appimagepick.ui.PhotoWallActivity;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshBase;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.library.staggeredgrid.StaggeredGridView;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.views.HomeBannerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The home area's jobs run from their screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {

	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		LocationManagerProxy.setLocation(null);
		host.stop();
	}

	/** Clicks the view showing text: its clickable ancestor, or its row in a list. */
	static void clickText(View root, String text) {
		View view = find(root, text);
		assertNotNull("no view shows " + text + " in\n" + AppHost.screenText(root), view);
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("nothing to click at " + text);
	}

	/** Clicks the row at position of the list inside a pull-to-refresh view. */
	static void clickRow(View pull, int position) {
		AdapterView<?> list = (AdapterView<?>) ((PullToRefreshBase<?>) pull).getRefreshableView();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String text(Activity activity) {
		return AppHost.screenText(activity.getWindow().getDecorView());
	}

	/** J5: the fix is stored; the floating ad opens its link once; the message tab shows the server's unread count; the tabs switch. */
	@Test
	public void mainShellSwitchesTabsAndShowsUnreadBadge() throws Exception {
		host.login("13800000001", "dance123");
		host.server.store.add("messages", new JSONObject().put("userId", 2).put("toUserId", 1).put("read", 0).put("sessionId", "1_2").put("content", "你好"));
		host.server.store.add("homeAds", new JSONObject().put("imgUrl", "").put("jumpUrl", "lwt://video/classify").put("cornerType", 1).put("cornerFlag", "new"));
		LocationManagerProxy.setLocation(new AMapLocation(34.75, 113.62, "河南", "郑州", "中原区"));
		MainActivity main = (MainActivity) host.launch(MainActivity.class);
		AppHost.settle(1500);
		assertEquals("郑州", AppSettings.getInstance().getString("locCity", ""));
		// the floating ad is shown until it is tapped once, and opens its link
		View ad = main.findViewById(R.id.img_ad);
		assertEquals(View.VISIBLE, ad.getVisibility());
		ad.performClick();
		assertEquals(VideoClassifyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, ad.getVisibility());
		TextView badge = main.findViewById(R.id.btnMessage).findViewById(R.id.text_dots);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString()); // the letter and the seed's official notice, as the tab's rows count them
		int[] tabs = { R.id.btnShow, R.id.btnMessage, R.id.btnMe, R.id.btnShop, R.id.btnHome };
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			AppHost.settle(600);
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag("" + tab);
			assertNotNull(shown);
			assertTrue(shown.isVisible());
			for (int other : tabs) {
				Fragment f = main.getSupportFragmentManager().findFragmentByTag("" + other);
				assertTrue(other == tab || f == null || f.isHidden());
			}
		}
		// back on the home tab, the feed is loaded from the server
		AppHost.settle(1500);
		String home = text(main);
		assertTrue(home, home.contains("零基础学广场舞"));
		// 消息 and 搜索 stand above the feed; 搜索 opens the search page
		View feed = main.findViewById(R.id.show_new_pull_refresh_list);
		assertTrue(main.findViewById(R.id.home_message).getBottom() <= feed.getTop() && main.findViewById(R.id.home_relative_search).getBottom() <= feed.getTop());
		clickText(main.findViewById(R.id.home_relative_search), "搜索");
		assertEquals(SearchActivity.class, host.follow(main).getClass());
	}

	/** A lwt://discover link tapped while the home tab is shown (here the floating ad) keeps the home tab on screen. */
	@Test
	public void discoverLinkOnTheHomeTabKeepsTheHomeTabShown() throws Exception {
		host.server.store.add("homeAds", new JSONObject().put("imgUrl", "").put("jumpUrl", "lwt://discover?categoryId=0").put("cornerType", 1).put("cornerFlag", "new"));
		MainActivity main = (MainActivity) host.launch(MainActivity.class);
		AppHost.settle(1500);
		main.findViewById(R.id.img_ad).performClick();
		AppHost.settle(600);
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("" + R.id.btnHome);
		assertTrue(home.isVisible());
		assertTrue(main.findViewById(R.id.show_new_pull_refresh_list).isShown());
		// 首页 stays the selected tab
		TextView label = main.findViewById(R.id.btnHome).findViewById(R.id.textView);
		assertEquals(main.getResources().getColor(R.color.color_main_red), label.getCurrentTextColor());
	}

	/** The home banner and the home ad show the server's pictures and open their links. */
	@Test
	public void homeBannerAndAdShowPicturesAndOpenLinks() throws Exception {
		MainActivity main = homeWithFeed(host);
		StaggeredGridView grid = ((PullToRereshStaggeredGridView) main.findViewById(R.id.show_new_pull_refresh_list)).getRefreshableView();
		ImageView banner = null;
		for (int i = 0; i < grid.getChildCount(); i++) {
			banner = grid.getChildAt(i) instanceof HomeBannerView ? (ImageView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0) : banner;
		}
		assertTrue(banner.getDrawable() != null && banner.getHeight() > 0);
		banner.performClick();
		assertEquals(CourseActivity.class, host.follow(main).getClass());
		// the ad sits under the last section
		ImageView ad = null;
		for (int header = 1; (ad == null || ad.getHeight() == 0) && header < grid.getHeaderViewsCount(); header++) {
			grid.setSelection(header);
			AppHost.settle(300);
			ad = main.findViewById(R.id.home_adImg);
		}
		assertTrue(ad.getDrawable() != null && ad.getHeight() > 0);
		// the picture spans the row at its own proportions
		assertEquals(((View) ad.getParent()).getWidth(), ad.getWidth());
		assertEquals(ad.getWidth() * ad.getDrawable().getIntrinsicHeight() / ad.getDrawable().getIntrinsicWidth(), ad.getHeight(), 1);
		ad.performClick();
		assertEquals(CourseActivity.class, host.follow(main).getClass());
	}

	/** J6: "+" asks a guest to log in; a member picks photos and lands on the new-show page, then the show tab. */
	@Test
	public void publishMenuLeadsToNewShowAndBackToShowTab() throws Exception {
		MainActivity main = (MainActivity) host.launch(MainActivity.class);
		main.findViewById(R.id.captureLayout).performClick();
		assertEquals("登录才能发布舞友秀哦", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		host.login("13800000001", "dance123");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		main.findViewById(R.id.captureLayout).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.takephoto).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PhotoWallActivity.class.getName(), pick.intent.getComponent().getClassName());
		ArrayList<String> paths = new ArrayList<String>();
		paths.add("/sdcard/DCIM/dance.jpg");
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
		ShadowActivity.IntentForResult publish = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(NewShowActivity.class.getName(), publish.intent.getComponent().getClassName());
		assertEquals(paths, publish.intent.getStringArrayListExtra("paths"));
		shadowOf(main).receiveResult(publish.intent, Activity.RESULT_OK, new Intent());
		AppHost.settle(500);
		Fragment show = main.getSupportFragmentManager().findFragmentByTag("" + R.id.btnShow);
		assertTrue(show instanceof ShowMainFragment && show.isVisible());
	}

	/** Pulls the home feed down, as the user does, and waits for the reply. */
	static MainActivity homeWithFeed(AppHost host) throws Exception {
		MainActivity main = (MainActivity) host.launch(MainActivity.class);
		((PullToRereshStaggeredGridView) main.findViewById(R.id.show_new_pull_refresh_list)).setRefreshing();
		AppHost.settle(2000);
		return main;
	}

	/** J7: the pulled home feed shows the server's picks; a work in the grid opens its player, a pick video the video player, a pick short video the short-video page, a featured topic its topic page. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void homeFeedOpensTappedWork() throws Exception {
		MainActivity main = homeWithFeed(host);
		PullToRereshStaggeredGridView feed = main.findViewById(R.id.show_new_pull_refresh_list);
		StaggeredGridView grid = feed.getRefreshableView();
		// the sections follow the banner
		grid.setSelection(1);
		AppHost.settle(300);
		String home = text(main);
		assertTrue(home, home.contains("每日精选") && home.contains("零基础学广场舞"));
		// each video in the picks sections shows its play count
		for (String title : new String[] {"每日精选", "人气视频"}) {
			AdapterView<?> picks = section(main, title).findViewById(R.id.home_expandable_gridView);
			for (int i = 0; i < picks.getAdapter().getCount(); i++) {
				View item = picks.getAdapter().getView(i, null, picks);
				String shown = AppHost.screenText(item);
				JSONObject video = host.server.store.select("videos", v -> shown.contains(v.optString("title"))).get(0);
				assertEquals(shown, String.valueOf(video.getInt("playCount")), ((TextView) item.findViewById(R.id.text_sign_count)).getText().toString());
			}
		}
		grid.setSelection(grid.getHeaderViewsCount());
		AppHost.settle(300);
		clickText(grid.getChildAt(0), "我的舞友秀");
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaPlayerCaptureActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(3, ((Mine) open.getSerializableExtra("mine")).getMineId());
		// members' shows are in the grid too, and open their show page
		clickText(grid, "第一次学水兵舞，请老师指点");
		open = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, ((Show) open.getBundleExtra("bundle").getSerializable("show")).getId());
		grid.setSelection(1);
		AppHost.settle(300);
		clickText(main.getWindow().getDecorView(), "零基础学广场舞");
		open = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaPlayerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, ((Mine) open.getSerializableExtra("mine")).getMineId());
		// the section's short video opens the short-video page, which loads the item's resourceId
		clickText(main.getWindow().getDecorView(), "我的舞友秀");
		open = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaPlayerCaptureActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(3, ((Mine) open.getSerializableExtra("mine")).getResourceId());
		// the featured-topic strip holds the show topics, newest first; one opens its topic page
		RecyclerView strip = main.findViewById(R.id.recyclerView_topic);
		for (int header = 1; strip.getChildCount() == 0 && header < grid.getHeaderViewsCount(); header++) {
			grid.setSelection(header);
			AppHost.settle(300);
		}
		strip.getChildAt(0).findViewById(R.id.home_gridview_image).performClick();
		open = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowTopicDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, ((ShowTopic) open.getBundleExtra("bundle").getSerializable("showTopic")).getId());
	}

	/** A fresh start brings the server's home modules: a module opens its page, one that needs login asks a guest to log in. */
	@Test
	public void homeModuleOpensItsPage() throws Exception {
		host.server.store.settings.getJSONObject("appLogin").getJSONArray("homeItemEnumList").getJSONObject(1).put("needLogin", 1);
		AppSettings.getInstance().putBoolean("isAgreementPolicy", true);
		host.launch(WelcomeActivity.class);
		AppHost.settle(1000);
		MainActivity main = homeWithFeed(host);
		clickText(main.getWindow().getDecorView(), "舞蹈课程");
		assertEquals(CourseActivity.class, host.follow(main).getClass());
		clickText(main.getWindow().getDecorView(), "排行榜");
		assertEquals("登录才能查看哦", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class, host.follow(main).getClass());
	}

	/** J8: a section's 查看更多 opens its list; "more" opens the category tabs on the dance-friend square; the daily-picks tab lists its videos. */
	@Test
	public void moreOpensCategoryTabs() throws Exception {
		for (int id = 91; id <= 94; id++) {
			host.server.store.add("videos", new JSONObject().put("id", id).put("title", "每日新选舞" + id).put("userId", 2).put("daily", 1));
		}
		MainActivity main = homeWithFeed(host);
		// a section's 查看更多 is laid out inside its block; its first tap loads the section's next page in place,
		// the next opens that section's list
		((PullToRereshStaggeredGridView) main.findViewById(R.id.show_new_pull_refresh_list)).getRefreshableView().setSelection(1);
		AppHost.settle(300);
		View more = (View) find(main.getWindow().getDecorView(), "查看更多").getParent();
		assertTrue(more.getHeight() > 0 && more.getBottom() <= ((View) more.getParent()).getHeight());
		// before a load the section shows no loading band
		assertEquals(View.GONE, ((View) more.getParent()).findViewById(R.id.progress).getVisibility());
		Adapter section = ((AdapterView<?>) ((View) more.getParent()).findViewById(R.id.home_expandable_gridView)).getAdapter();
		assertEquals(2, section.getCount());
		clickText(main.getWindow().getDecorView(), "查看更多");
		AppHost.settle(1000);
		assertEquals(4, section.getCount());
		clickText(main.getWindow().getDecorView(), "查看更多");
		assertEquals(0, host.follow(main).getIntent().getBundleExtra("bundle").getInt("position"));
		// once the header title row has scrolled past, the sticky title shows the feed's 更多
		View title = main.findViewById(R.id.home_item_titleLayout);
		assertEquals(View.GONE, title.getVisibility());
		StaggeredGridView feed = ((PullToRereshStaggeredGridView) main.findViewById(R.id.show_new_pull_refresh_list)).getRefreshableView();
		feed.setSelection(feed.getHeaderViewsCount());
		AppHost.settle(300);
		assertTrue(title.getVisibility() == View.VISIBLE && title.getHeight() > 0);
		clickText(title, "更多");
		Activity tabs = host.follow(main);
		assertEquals(VideoClassifyListActivity.class, tabs.getClass());
		AppHost.settle(1500);
		String square = text(tabs);
		assertTrue(square, square.contains("舞友广场") && square.contains("我的舞友秀"));
		((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(0).select();
		AppHost.settle(1500);
		String daily = text(tabs);
		// the daily-picks tab goes on after what the home showed
		assertTrue(daily, daily.contains("零基础学广场舞") && !daily.contains("每日新选舞94") && !daily.contains("健身操第一节"));
		clickText(tabs.getWindow().getDecorView(), "零基础学广场舞");
		Intent open = shadowOf(tabs).getNextStartedActivityForResult().intent;
		assertEquals(1, ((Mine) open.getSerializableExtra("mine")).getMineId());
	}

	/** A section's 查看更多 whose page does not come shows 查看更多 again, and the next tap opens the section's list. */
	@Test
	public void moreComesBackWhenAPageFails() throws Exception {
		MainActivity main = homeWithFeed(host);
		View daily = section(main, "每日精选");
		String domain = AppSettings.getInstance().getDefaultDomain();
		AppSettings.getInstance().putString("app_default_domin", "http://127.0.0.1:1/");
		clickText(daily, "查看更多");
		AppHost.settle(1000);
		assertEquals(View.GONE, daily.findViewById(R.id.progress).getVisibility());
		AppSettings.getInstance().putString("app_default_domin", domain);
		clickText(daily, "查看更多");
		assertEquals(VideoClassifyListActivity.class, host.follow(main).getClass());
	}

	/** The classify list's tabs stand above its pages on a phone screen. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void classifyListTabsStandAboveItsPages() throws Exception {
		ArrayList<Object[]> typeLists = new ArrayList<Object[]>();
		typeLists.add(new Object[] {"AIWU", 0, 0});
		Bundle bundle = new Bundle();
		bundle.putSerializable("typeLists", typeLists);
		bundle.putStringArrayList("videoType", new ArrayList<String>(java.util.Arrays.asList("舞友广场")));
		Activity tabs = host.launch(new Intent(RuntimeEnvironment.getApplication(), VideoClassifyListActivity.class).putExtra("bundle", bundle));
		AppHost.settle(1500);
		View bar = tabs.findViewById(R.id.tab_layout), pages = tabs.findViewById(R.id.viewpager);
		assertTrue(bar.getHeight() > 0 && bar.getBottom() <= pages.getTop() && pages.getHeight() > 0);
	}

	/** The home section titled title, one of the feed grid's headers. */
	static View section(MainActivity main, String title) {
		StaggeredGridView grid = ((PullToRereshStaggeredGridView) main.findViewById(R.id.show_new_pull_refresh_list)).getRefreshableView();
		for (int i = 0; i < grid.getHeaderViewsCount(); i++) {
			View header = grid.getAdapter().getView(i, null, grid);
			if (find(header, title) != null) {
				return header;
			}
		}
		throw new AssertionError("no section " + title);
	}

	/** 我的关注 and 人气视频: 查看更多 adds the next items in place, then opens the list, which goes on after them; each item once. */
	@Test
	public void followedAndHotMoreGoOnWithoutRepeats() throws Exception {
		host.server.store.add("videos", new JSONObject().put("id", 94).put("title", "老师新舞94").put("userId", 2).put("playCount", 1).put("time", 1700200000000L));
		host.server.store.add("videos", new JSONObject().put("id", 95).put("title", "老师新舞95").put("userId", 2).put("playCount", 2).put("time", 1700600000000L));
		host.server.store.add("shows", new JSONObject().put("userId", 2).put("mineType", 4).put("msg", "老师的舞友秀").put("img", "").put("time", 1700500000000L));
		host.login("13800000001", "dance123");
		MainActivity main = homeWithFeed(host);
		View followed = section(main, "我的关注");
		clickText(followed, "查看更多");
		AppHost.settle(1000);
		AdapterView<?> grid = followed.findViewById(R.id.home_expandable_gridView);
		Adapter items = grid.getAdapter();
		java.util.Set<String> seen = new java.util.HashSet<String>();
		for (int i = 0; i < items.getCount(); i++) {
			seen.add(AppHost.screenText(items.getView(i, null, grid)).split("\n")[0]);
		}
		assertEquals(4, items.getCount());
		assertEquals(4, seen.size());
		// the grid is as tall as its rows: its last cell lies inside it
		StaggeredGridView feed = ((PullToRereshStaggeredGridView) main.findViewById(R.id.show_new_pull_refresh_list)).getRefreshableView();
		for (int header = 1; !followed.isShown() && header < feed.getHeaderViewsCount(); header++) {
			feed.setSelection(header);
			AppHost.settle(300);
		}
		View last = grid.getChildAt(items.getCount() - 1);
		assertTrue(last != null && last.getBottom() <= grid.getHeight());
		clickText(followed, "查看更多");
		Activity list = host.follow(main);
		AppHost.settle(1500);
		String shown = text(list);
		assertTrue(shown, shown.split("零基础学广场舞", -1).length == 2 && !shown.contains("健身操第一节"));
		View hot = section(main, "人气视频");
		clickText(hot, "查看更多");
		AppHost.settle(1000);
		clickText(hot, "查看更多");
		list = host.follow(main);
		AppHost.settle(1500);
		shown = text(list);
		assertTrue(shown, shown.split("张姐的课堂作业", -1).length == 2 && !shown.contains("健身操第一节"));
	}

	/** J9: the dance categories come from the server; a category lists its videos, a video opens the player. */
	@Test
	public void danceCategoryListsItsVideos() throws Exception {
		Activity classify = host.launch(VideoClassifyActivity.class);
		AppHost.settle(1000);
		clickText(classify.getWindow().getDecorView(), "水兵舞");
		Activity list = host.follow(classify);
		assertEquals(VideoListActivity.class, list.getClass());
		AppHost.settle(1000);
		String shown = text(list);
		assertTrue(shown, shown.contains("水兵舞分解教学") && !shown.contains("零基础学广场舞"));
		clickText(list.getWindow().getDecorView(), "水兵舞分解教学");
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(MediaPlayerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(4, open.getIntExtra("videoId", 0));
	}

	/** J10: hot words from the server, suggestions while typing, a search kept in the history. */
	@Test
	public void searchShowsHotWordsSuggestsAndKeepsHistory() throws Exception {
		Activity search = host.launch(SearchActivity.class);
		AppHost.settle(1000);
		View hot = search.findViewById(R.id.layout_search_hot);
		assertTrue(AppHost.screenText(hot), AppHost.screenText(hot).contains("水兵舞"));
		// one search field shows: the second edit, there only to take the focus off it, takes no room yet can take the focus
		View focusTaker = search.findViewById(R.id.search_edit_2);
		assertTrue(focusTaker.getHeight() <= search.getResources().getDisplayMetrics().density && focusTaker.requestFocus());
		// with nothing typed, the hot word offered as the hint is searched
		EditText box = search.findViewById(R.id.search_edit);
		View panel = search.findViewById(R.id.search_suggest_list_relative);
		assertEquals(View.GONE, panel.getVisibility());
		clickText(search.getWindow().getDecorView(), "搜索");
		assertEquals(box.getHint().toString(), shadowOf(search).getNextStartedActivityForResult().intent.getStringExtra("keyword"));
		box.setText("水兵");
		AppHost.settle(1000);
		String suggest = AppHost.screenText(search.findViewById(R.id.search_suggest_list));
		assertTrue(suggest, suggest.contains("水兵舞分解教学"));
		// the suggestions cover the page under the search bar
		View below = (View) panel.getParent();
		assertTrue(panel.getVisibility() == View.VISIBLE && below.getTop() == search.findViewById(R.id.btn_search).getBottom());
		assertEquals(((View) below.getParent()).getHeight() - below.getTop(), panel.getHeight());
		// a suggestion opens what it names
		clickText(search.findViewById(R.id.search_suggest_list), "水兵舞分解教学");
		Intent video = shadowOf(search).getNextStartedActivityForResult().intent;
		assertEquals(MediaPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(4, video.getIntExtra("videoId", 0));
		search.findViewById(R.id.btn_search).performClick();
		Intent results = shadowOf(search).getNextStartedActivityForResult().intent;
		assertEquals(SearchMainActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("水兵", results.getStringExtra("keyword"));
		search.finish();
		Activity again = host.launch(SearchActivity.class);
		View history = again.findViewById(R.id.search_history_linear);
		assertTrue(AppHost.screenText(history).startsWith("水兵\n"));
		again.findViewById(R.id.search_history_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(100);
		assertEquals(View.GONE, history.getVisibility());
	}

	/** With no hot words from the server, searching an empty field searches nothing and keeps the screen. */
	@Test
	public void emptySearchWithoutHotWordsSearchesNothing() throws Exception {
		host.server.store.removeAll("searchWords");
		Activity search = host.launch(SearchActivity.class);
		AppHost.settle(1000);
		search.findViewById(R.id.btn_search).performClick();
		assertEquals(null, shadowOf(search).getNextStartedActivity());
		assertTrue(!search.isFinishing());
	}

	/** J11: results list the matching users; a guest's follow asks for login, a member's follow is stored. */
	@Test
	public void searchResultsFollowAUser() throws Exception {
		for (int i = 1; i <= 25; i++) {
			host.server.store.add("videos", new JSONObject().put("userId", 3).put("title", "快乐舞步第" + i + "节").put("mineType", 1));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMainActivity.class).putExtra("keyword", "快乐舞步");
		Activity results = host.launch(intent);
		AppHost.settle(1500);
		String all = text(results);
		assertTrue(all, all.contains("快乐舞步张姐"));
		// the results fill their page
		View list = results.findViewById(R.id.gridView);
		assertTrue(list.getHeight() > 0 && list.getHeight() == ((View) list.getParent().getParent()).getHeight());
		// at the end of 综合's videos the next page follows the first, each video once
		PullToRereshStaggeredGridView videos = null;
		for (Fragment f : ((SearchMainActivity) results).getSupportFragmentManager().getFragments()) {
			videos = f instanceof SearchAllFragment ? (PullToRereshStaggeredGridView) f.getView().findViewById(R.id.gridView) : videos;
		}
		ListView rows = videos.getRefreshableView();
		videos.onScroll(rows, 0, 1, 1);
		videos.onScrollStateChanged(rows, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.settle(1000);
		assertEquals(13, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		((TabLayout) results.findViewById(R.id.tab_layout)).getTabAt(3).select();
		AppHost.settle(1000);
		clickText(results.getWindow().getDecorView(), "+关注");
		assertEquals("登录才能关注哦", ShadowToast.getTextOfLatestToast());
		host.login("13800000001", "dance123");
		clickText(results.getWindow().getDecorView(), "+关注");
		AppHost.settle(1000);
		assertEquals(1, host.server.store.where("follows", "userId", 1, "followUserId", 3).size());
		assertTrue(text(results).contains("已关注"));
		// the title shows the searched word; a tap on it goes back to the search input
		clickText(results.getWindow().getDecorView(), "快乐舞步");
		assertTrue(results.isFinishing() && shadowOf(results).getResultCode() == Activity.RESULT_CANCELED);
	}

	/** J12: a tune found by search is downloaded where the recording screen looks, which plays it. */
	@Test
	public void tuneFromSearchOpensRecording() throws Exception {
		host.login("13800000001", "dance123");
		host.server.store.find("audios", "id", 1).put("url", AppSettings.getInstance().getString("app_default_domin", "") + "tunes/1.mp3");
		host.server.store.add("qiniuFiles", new JSONObject().put("key", "tunes/1.mp3").put("data", java.util.Base64.getEncoder().encodeToString(new byte[2048])));
		// lwt://search/list?keyword=..&searchType=3 opens the dance-music tab
		Activity results = host.launch(new Intent(RuntimeEnvironment.getApplication(), SearchMainActivity.class)
				.putExtra("keyword", "最炫").putExtra("searchType", 3));
		AppHost.settle(1500);
		View audioPage = null;
		for (Fragment f : ((SearchMainActivity) results).getSupportFragmentManager().getFragments()) {
			audioPage = f instanceof SearchAudioFragment ? f.getView() : audioPage;
		}
		assertTrue(AppHost.screenText(audioPage).contains("最炫民族风"));
		assertEquals(audioPage.getHeight(), audioPage.findViewById(R.id.listView).getHeight());
		audioPage.findViewById(R.id.layout_total).performClick();
		audioPage.findViewById(R.id.layout_choose).performClick();
		AppHost.settle(3000);
		Activity record = host.follow(results);
		assertEquals(MyRecordingActivity.class, record.getClass());
		OneMovieBean bean = (OneMovieBean) record.getIntent().getSerializableExtra("oneMovieBean");
		assertEquals(new File(MainConstants.videosDirPath, "1-最炫民族风.mp3").getPath(), new File(bean.getUrl()).getPath());
		assertEquals(2048, new File(bean.getUrl()).length());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.getUrl()), new ShadowMediaPlayer.MediaInfo(280000, 0));
		record.findViewById(R.id.form_button1).performClick();
		assertEquals("暂停", ((TextView) record.findViewById(R.id.form_button1)).getText().toString());
	}

	/**
	 * J29: the featured topics are the server's show topics; a topic opens its own topic page, whose hot tab
	 * puts the most praised work first and whose new tab the newest; or the topic is handed back when picking.
	 */
	@Test
	public void featuredTopicsOpenOrPick() throws Exception {
		// a topic row shows only its cover; the rows follow the list's loading header
		Activity topics = host.launch(VideoTopicListActivity.class);
		AppHost.settle(1000);
		clickRow(topics.findViewById(R.id.show_topic_list_pull_refresh_list), 2);
		Activity topic = host.follow(topics);
		AppHost.settle(1500);
		assertTrue(text(topic), text(topic).contains("#晒晒我的舞队#"));
		ListView works = ((PullToRereshStaggeredGridView) topic.findViewById(R.id.listview_shows)).getRefreshableView();
		String hot = CourseExpertJobsTest.rowsText(works);
		assertTrue(hot, hot.indexOf("今天和姐妹们在公园跳舞") >= 0 && hot.indexOf("今天和姐妹们在公园跳舞") < hot.indexOf("我的舞友秀"));
		topic.findViewById(R.id.layout_new).performClick();
		AppHost.settle(1500);
		String newest = CourseExpertJobsTest.rowsText(works);
		assertTrue(newest, newest.indexOf("我的舞友秀") >= 0 && newest.indexOf("我的舞友秀") < newest.indexOf("今天和姐妹们在公园跳舞"));
		Activity pick = host.launch(new Intent(RuntimeEnvironment.getApplication(), VideoTopicListActivity.class).putExtra("type", 1));
		AppHost.settle(1000);
		clickRow(pick.findViewById(R.id.show_topic_list_pull_refresh_list), 1);
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals("水兵舞打卡", ((VideoTopic) shadowOf(pick).getResultIntent().getSerializableExtra("topic")).getTitle());
	}

	/** J30: hot labels are picked (two at most) and handed back; a searched label is followed for the user. */
	@Test
	public void labelsPickAtMostTwoAndFollowSearched() throws Exception {
		Activity hot = host.launch(LabelHotActivity.class);
		AppHost.settle(1000);
		clickText(hot.getWindow().getDecorView(), "广场舞");
		clickText(hot.getWindow().getDecorView(), "水兵舞");
		clickText(hot.getWindow().getDecorView(), "健身操");
		assertEquals("最多只能选择2个哦", ShadowToast.getTextOfLatestToast());
		hot.findViewById(R.id.back).performClick();
		ArrayList<?> picked = (ArrayList<?>) shadowOf(hot).getResultIntent().getSerializableExtra("hotLabels");
		assertEquals(2, picked.size());

		host.login("13800000001", "dance123");
		Activity search = host.launch(new Intent(RuntimeEnvironment.getApplication(), LabelSearchActivity.class).putExtra("searchType", 1));
		((EditText) search.findViewById(R.id.search_edit)).setText("水兵");
		AppHost.settle(1000);
		clickText(search.findViewById(R.id.search_suggest_list), "水兵舞");
		AppHost.settle(1000);
		assertEquals(1, host.server.store.where("labelFollows", "userId", 1, "labelId", 2).size());
		assertTrue(search.isFinishing());
	}

	/** J31: the daily sign-in shows the week and signs in once a day for the coins of the streak's day. */
	@Test
	public void dailySignInOncePerDay() throws Exception {
		host.login("13800000001", "dance123");
		host.launch(SignEmptyActivity.class);
		AppHost.settle(1000);
		Dialog week = ShadowDialog.getLatestDialog();
		assertTrue(week.isShowing());
		int unsigned = signColour(week);
		// a press slid off the button before it is lifted signs nothing in
		View press = week.findViewById(R.id.dialog_sign_btn);
		press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		press.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, press.getWidth() + 50, 1, 0));
		AppHost.settle(1000);
		assertTrue(press.getWidth() > 0 && press.isEnabled());
		assertEquals(0, host.server.store.where("signins", "userId", 1).size());
		week.findViewById(R.id.dialog_sign_btn).performClick();
		AppHost.settle(1000);
		assertEquals(1, host.server.store.where("signins", "userId", 1).size());
		assertEquals(25, host.server.store.find("users", "userId", 1).getInt("coin"));
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(done != week && done.isShowing());
		assertTrue(AppHost.screenText(done.getWindow().getDecorView()).contains("金币+5"));
		// opened again the same day, the week shows today signed and the button is off, in its own colour
		host.launch(SignEmptyActivity.class);
		AppHost.settle(1000);
		assertTrue(!ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sign_btn).isEnabled());
		assertTrue(signColour(ShadowDialog.getLatestDialog()) != unsigned);
	}

	private static int signColour(Dialog sign) {
		return ((GradientDrawable) ((ImageButton) sign.findViewById(R.id.dialog_sign_btn)).getDrawable()).getColor().getDefaultColor();
	}

	/** J34: the handwriting pad confirms with result 2. */
	@Test
	public void writePadConfirms() throws Exception {
		Activity pad = host.launch(WritePadActivity.class);
		pad.findViewById(R.id.write_pad_repeal).performClick();
		pad.findViewById(R.id.write_pad_ok).performClick();
		assertEquals(2, shadowOf(pad).getResultCode());
		assertTrue(pad.isFinishing());
	}

	/** The video tab fragment puts the content SDK's draw widget into its own container. */
	@Test
	public void videoTabHoldsDrawWidget() throws Exception {
		// nothing in this version opens the tab: it is put where the main screen puts its tabs
		MainActivity main = (MainActivity) host.launch(MainActivity.class);
		main.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new TTVideoFragment()).commitNow();
		AppHost.settle(100);
		assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.video_view));
	}

	/** J35: the news feed screen starts and its back button closes it. */
	@Test
	public void newsFeedOpensAndBackCloses() throws Exception {
		TTNewsActivity news = (TTNewsActivity) host.launch(TTNewsActivity.class);
		news.findViewById(R.id.back).performClick();
		assertTrue(news.isFinishing());
	}
}
