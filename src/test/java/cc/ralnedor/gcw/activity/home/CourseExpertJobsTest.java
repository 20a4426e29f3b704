/*
 * Exercises the home area's screens (courses and their homework, experts, rankings, tunes,
 * history, favourites and learning videos) against the fake backend in AppHost. Each test logs in
 * when it needs to, launches or follows an activity, moves the clock on with settle, then acts on
 * views through the static helpers. It checks the results in store rows read by where, find and
 * all, and in intents caught by Robolectric shadows. findText searches visible views in
 * depth-first order. rowsText, tapRow and tapId build each adapter row through getView, so rows
 * that are not laid out still count. listShowing climbs from a matched text to its enclosing
 * ListView.
 */
package cc.ralnedor.gcw.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import cc.ralnedor.gcw.AppHost;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.activity.me.ZoneActivity;
import cc.ralnedor.gcw.activity.show.CaptureActivity;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshExpandableListView;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshGridView;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseExpertJobsTest {

	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	/**
	 * Text of the whole window, as AppHost.screenText renders it from the decor view.
	 */
	static String text(Activity a) {
		return AppHost.screenText(a.getWindow().getDecorView());
	}

	/**
	 * Depth-first and pre-order: it returns the first visible TextView whose text contains the
	 * string, taken in child order.
	 */
	static View findText(View view, String text) {
		// The visibility check comes before the recursion, so an INVISIBLE or GONE group hides its
		// whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contains, not equals: a partial text matches, and an ancestor's match wins over its
		// children's.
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

	/** The texts of every row the list's adapter holds, on screen or not. */
	static String rowsText(AdapterView<?> list) {
		StringBuilder out = new StringBuilder();
		for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
			// A null convertView makes the adapter build a fresh row for each position, so rows
			// off screen are included; the texts are joined with no extra separator.
			out.append(AppHost.screenText(list.getAdapter().getView(pos, null, list)));
		}
		return out.toString();
	}

	/** Taps the list row that shows text, as a user does (the list's item click). */
	static void tapRow(ListView list, String text) {
		for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
			View row = list.getAdapter().getView(pos, null, list);
			if (findText(row, text) != null) {
				// performItemClick calls the list's OnItemClickListener with the built row, its
				// position and its adapter id, which is how a user's tap arrives.
				list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		// The failure message dumps what the list shows, to tell a missing row from a wrong title.
		throw new AssertionError("no row " + text + " in\n" + AppHost.screenText(list));
	}

	/** Taps the row of the list whose adapter id is id (the boards that show only a banner image). */
	static void tapId(ListView list, long id) {
		for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
			// Matches on adapter ids, for rows that hold no text to search.
			if (list.getItemIdAtPosition(pos) == id) {
				list.performItemClick(list.getAdapter().getView(pos, null, list), pos, id);
				return;
			}
		}
		throw new AssertionError("no row with id " + id);
	}

	/** The list on screen that shows text. */
	static ListView listShowing(Activity a, String text) {
		View v = findText(a.getWindow().getDecorView(), text);
		// Walks up from the matched text to the nearest ListView; a null from findText goes
		// straight to the assertion.
		while (v != null && !(v instanceof ListView)) {
			v = (View) v.getParent();
		}
		assertNotNull("no list shows " + text, v);
		return (ListView) v;
	}

	@Test
	public void joinsCourseAndFollowsTeacher() throws Exception {
		// The store queries below use userId 1 for this login.
		host.login("13800000001", "dance123");
		Activity list = host.launch(CourseActivity.class);
		AppHost.settle(1500);
		// getRefreshableView is the inner ListView that the pull-to-refresh wrapper holds.
		tapRow(((PullToRefreshListView) list.findViewById(R.id.course_list)).getRefreshableView(), "广场舞入门课");
		Activity detail = host.follow(list);
		AppHost.settle(1500);
		// the course shows when its newest lesson came, and opens on its introduce tab, red from the start
		String updated = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(host.server.store.find("videos", "id", 2).getLong("time")));
		assertEquals("更新于" + updated, ((TextView) detail.findViewById(R.id.course_detail_updateTime)).getText().toString());
		assertTabOn(detail, R.id.course_detail_introduceText, R.id.course_detail_introduceLine, R.id.course_detail_diretoryLine);
		detail.findViewById(R.id.course_detail_joinBtn).performClick();
		AppHost.settle(1500);
		// Joining course 1 writes exactly one subscription, with albumId 1.
		assertEquals(1, host.server.store.where("subscribes", "userId", 1, "albumId", 1).size());
		assertTrue(text(detail).contains("退出课程"));
		// the tab tapped is on: its own word turns red and its underline lies right under it
		detail.findViewById(R.id.course_detail_diretory).performClick();
		AppHost.settle(100);
		assertTabOn(detail, R.id.course_detail_diretoryText, R.id.course_detail_diretoryLine, R.id.course_detail_introduceLine);
		detail.findViewById(R.id.course_detail_introduce).performClick();
		AppHost.settle(100);
		assertTabOn(detail, R.id.course_detail_introduceText, R.id.course_detail_introduceLine, R.id.course_detail_diretoryLine);
		// following the teacher subscribes to the teacher's own album, not to another course
		detail.findViewById(R.id.course_detail_attitudeBtn).performClick();
		AppHost.settle(1500);
		// The teacher's album is found by teacherId 2, the teacher whose zone opens below.
		int teacherAlbum = host.server.store.find("teacherAlbums", "teacherId", 2).getInt("id");
		assertEquals(1, host.server.store.where("subscribes", "userId", 1, "albumId", teacherAlbum).size());
		// Two rows in all: the course's album and the teacher's album.
		assertEquals(2, host.server.store.where("subscribes", "userId", 1).size());
		assertTrue(text(detail).contains("已关注"));
		// leaving the course keeps the teacher followed
		detail.findViewById(R.id.course_detail_joinSmallBtn).performClick();
		AppHost.settle(1500);
		// The course's row is gone; the teacher's row is left, which the text check confirms.
		assertEquals(0, host.server.store.where("subscribes", "userId", 1, "albumId", 1).size());
		assertTrue(text(detail).contains("参加课程") && text(detail).contains("已关注"));
		detail.findViewById(R.id.course_detail_teacherImg).performClick();
		// The zone is started for a result, so it is read from the for-result queue; userId 2 is
		// the teacher.
		Intent zone = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(ZoneActivity.class.getName(), zone.getComponent().getClassName());
		assertEquals(2, zone.getIntExtra("userId", 0));
		// sharing shows the course's card
		detail.findViewById(R.id.share).performClick();
		AppHost.settle(1500);
		assertEquals("广场舞入门课", shareCard());
	}

	/**
	 * Checks one tab: its word is shown, is not empty and has exactly the expected colour; its
	 * underline is shown with some height and starts at the word's bottom; the other tab's
	 * underline is hidden.
	 */
	static void assertTabOn(Activity detail, int word, int line, int otherLine) {
		TextView on = (TextView) detail.findViewById(word);
		View under = detail.findViewById(line);
		assertTrue(on.isShown() && on.getText().length() > 0 && on.getCurrentTextColor() == 0xfff83e3f);
		// getTop and getBottom are measured from each view's own parent, so this comparison holds
		// only while the word and its line share one.
		assertTrue(under.isShown() && under.getHeight() > 0 && under.getTop() == on.getBottom());
		assertTrue(!detail.findViewById(otherLine).isShown());
	}

	/** The card text on the share sheet that is open. */
	static String shareCard() {
		// Reads the card from whatever dialog opened last, so call it right after the share sheet
		// opens.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat_desc)).getText().toString();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void unpaidCourseAsksForCoinsAndStaysUnjoined() throws Exception {
		host.login("13800000001", "dance123");
		Activity detail = host.launch(new Intent(RuntimeEnvironment.getApplication(), VideoCourseDetailActivity.class).putExtra("courseId", 2));
		AppHost.settle(1500);
		// after following the teacher the join is sent, and the server refuses an unpaid course
		detail.findViewById(R.id.course_detail_attitudeBtn).performClick();
		AppHost.settle(1500);
		detail.findViewById(R.id.course_detail_joinBtn).performClick();
		AppHost.settle(1500);
		// The refusal comes back as a toast, and no subscription is stored.
		assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast());
		assertEquals(0, host.server.store.where("subscribes", "userId", 1, "albumId", 2).size());
		// After that refusal, a second tap opens the pay dialog.
		detail.findViewById(R.id.course_detail_joinBtn).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		AppHost.settle(200);
		// the price has room for all its characters on one line, on the dialog's own ground, and the pay button shows its word
		android.graphics.drawable.Drawable ground = ((android.view.ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0).getBackground();
		// The dialog's content root has its own background, and that background is not
		// transparent.
		assertTrue(ground != null && ground.getOpacity() != android.graphics.PixelFormat.TRANSPARENT);
		TextView price = pay.findViewById(R.id.text_content);
		assertEquals("整套课程：50金币", price.getText().toString());
		// The price 整套课程：50金币 has 9 characters, so the view must be at least 9 × textSize pixels
		// wide, treating each glyph as one em square.
		assertTrue(price.getWidth() >= price.length() * price.getTextSize());
		assertEquals("支付", ((TextView) pay.findViewById(R.id.goto_btn)).getText().toString());
		pay.findViewById(R.id.goto_btn).performClick();
		AppHost.settle(1500);
		// Paying does not complete here: a toast says so, and the course stays unjoined.
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		assertEquals(0, host.server.store.where("subscribes", "userId", 1, "albumId", 2).size());
		assertTrue(text(detail).contains("参加课程"));
	}

	@Test
	public void joiningWhileLoggedOutAsksToLogIn() throws Exception {
		Activity detail = host.launch(new Intent(RuntimeEnvironment.getApplication(), VideoCourseDetailActivity.class).putExtra("courseId", 1));
		AppHost.settle(1500);
		detail.findViewById(R.id.course_detail_joinBtn).performClick();
		assertEquals("登录才能参加哦", ShadowToast.getTextOfLatestToast());
		// Login is started for a result, and no subscription is stored at all.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals(0, host.server.store.all("subscribes").size());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void courseHomeworkShowsTaskAndOthersWorksAndOpensRecorder() throws Exception {
		host.login("13800000001", "dance123");
		// Both extras are 1, and they are checked again on the recorder's intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseTaskActivity.class).putExtra("courseTaskId", 1).putExtra("audioId", 1);
		Activity task = host.launch(intent);
		AppHost.settle(2000);
		assertTrue(text(task).contains("跟着老师跳一遍"));
		assertTrue(text(task).contains("1人已参与"));
		// The staggered grid's inner view is a ListView, so rowsText can read it.
		ListView works = ((PullToRereshStaggeredGridView) task.findViewById(R.id.listview_shows)).getRefreshableView();
		assertTrue(rowsText(works), rowsText(works).contains("张姐的课堂作业"));
		// the publish button reads its word on the 360x640 screen
		View publish = findText(task.getWindow().getDecorView(), "我要参与");
		// getGlobalVisibleRect returns true only if part of the button is on screen.
		assertTrue(publish != null && publish.getGlobalVisibleRect(new android.graphics.Rect()));
		publish.performClick();
		Intent capture = shadowOf(task).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
		assertEquals(1, capture.getIntExtra("courseTaskId", 0));
		assertEquals(1, capture.getIntExtra("audioId", 0));
		// the recorder's publish stores the work under the task; back on the task the newest tab shows it
		host.server.store.add("videos", new org.json.JSONObject().put("userId", 1).put("title", "小王交的作业").put("mineType", 2).put("courseTaskId", 1).put("time", System.currentTimeMillis()));
		// Delivers RESULT_OK for the capture intent, so the task screen reloads its works.
		shadowOf(task).receiveResult(capture, Activity.RESULT_OK, null);
		AppHost.settle(1500);
		assertTrue(rowsText(works), rowsText(works).contains("小王交的作业"));
		// a pull down on the newest works, then the hot tab before the reply: the hot tab keeps its own works
		((PullToRereshStaggeredGridView) task.findViewById(R.id.listview_shows)).setRefreshing(false);
		task.findViewById(R.id.layout_hot).performClick();
		AppHost.settle(1500);
		// split with limit -1 keeps empty pieces, so a length of 2 means the title appears exactly
		// once; a duplicate row would make it 3.
		assertEquals(rowsText(works), 2, rowsText(works).split("张姐的课堂作业", -1).length);
	}

	@Test
	public void courseHomeworkWhoseDetailFailsPlaysNothingAndStillPublishesUnderTheTask() throws Exception {
		host.login("13800000001", "dance123");
		// the server has no task 9: its detail fails, and the screen has no demo video to play
		Activity task = host.launch(new Intent(RuntimeEnvironment.getApplication(), CourseTaskActivity.class).putExtra("courseTaskId", 9));
		AppHost.settle(1500);
		task.findViewById(R.id.mediaPlayer_VideoPlayImg).performClick();
		AppHost.settle(300);
		// Tapping play opens no dialog and leaves the play image in place.
		assertTrue(ShadowDialog.getLatestDialog() == null && task.findViewById(R.id.mediaPlayer_VideoPlayImg).isShown());
		// with no tune, publish opens the menu, whose recorder still takes the task's id
		findText(task.getWindow().getDecorView(), "我要参与").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sendtext).performClick();
		// The recorder intent still carries task 9 from the launch extras.
		assertEquals(9, shadowOf(task).getNextStartedActivityForResult().intent.getIntExtra("courseTaskId", 0));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void expertsHubListsExpertsByTypeAndApplyForBadge() throws Exception {
		host.login("13800000001", "dance123");
		// A second auth type with typeFlag "1", so the hub has more than one type tab.
		host.server.store.add("authTypes", new org.json.JSONObject().put("id", 2).put("name", "广场舞领队").put("authenticationFlag", "leader").put("typeFlag", "1"));
		Activity hub = host.launch(ExpertActivity.class);
		AppHost.settle(2500);
		assertTrue(text(hub).contains("舞蹈老师李"));
		// each type's tab lies beside 筛选, not under it, and a tap on it shows that type's list
		ViewGroup tabs = (ViewGroup) ((ViewGroup) hub.findViewById(R.id.label_detail_tabs)).getChildAt(0);
		// Reaches the pager by its place in the layout: the third child of the first child of
		// mhvp_parent.
		ViewPager pages = (ViewPager) ((ViewGroup) ((ViewGroup) hub.findViewById(R.id.mhvp_parent)).getChildAt(0)).getChildAt(2);
		Rect filter = new Rect();
		hub.findViewById(R.id.tabs_conditionLayout).getGlobalVisibleRect(filter);
		// Walks the tabs from last to first, so the final check is on page 0.
		for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
			Rect tab = new Rect();
			assertTrue(tabs.getChildAt(i).getGlobalVisibleRect(tab) && !Rect.intersects(tab, filter));
			tabs.getChildAt(i).performClick();
			AppHost.settle(1500);
			assertEquals(i, pages.getCurrentItem());
			View page = null;
			for (int c = 0; c < pages.getChildCount(); c++) {
				// Picks the page laid out at index i; with pages one pager width apart, page 1
				// starts at x = width.
				page = pages.getChildAt(c).getLeft() == i * pages.getWidth() ? pages.getChildAt(c) : page;
			}
			// Only the first type's page lists the seeded teacher.
			assertEquals(i == 0, AppHost.screenText(page).contains("舞蹈老师李"));
		}
		Activity auth = host.launch(ExpertAuthListActivity.class);
		AppHost.settle(1500);
		tapRow(((PullToRefreshListView) auth.findViewById(R.id.listview)).getRefreshableView(), "有教学经验的舞蹈老师");
		Activity detail = host.follow(auth);
		AppHost.settle(1500);
		// the type's privileges are listed, in the seed's order
		assertEquals("专属老师标识\n作品优先推荐\n", AppHost.screenText(detail.findViewById(R.id.listview_power)));
		assertTrue(text(detail).contains("立即申请"));
		detail.findViewById(R.id.text_share).performClick();
		AppHost.settle(1500);
		// Applying stores one apply row with the teacher flag, and the page then reads 认证中.
		assertEquals(1, host.server.store.where("authApplies", "userId", 1, "authenticationFlag", "teacher").size());
		assertTrue(text(detail).contains("认证中"));
		// once approved, the page offers to show it off and shares the expert type's card
		host.server.store.find("authApplies", "userId", 1).put("status", 2);
		tapRow(((PullToRefreshListView) auth.findViewById(R.id.listview)).getRefreshableView(), "有教学经验的舞蹈老师");
		detail = host.follow(auth);
		AppHost.settle(1500);
		detail.findViewById(R.id.text_share).performClick();
		AppHost.settle(1500);
		assertEquals("舞蹈老师", shareCard());
		Activity teachers = host.launch(ExpertTeacherActivity.class);
		AppHost.settle(1500);
		// the grid shows each certified teacher's badge picture; a teacher opens their zone
		GridView grid = ((PullToRefreshGridView) teachers.findViewById(R.id.gridView_expert)).getRefreshableView();
		assertEquals(1, grid.getAdapter().getCount());
		// getChildAt needs the grid to be laid out, which the settle above allows.
		ImageView head = grid.getChildAt(0).findViewById(R.id.image);
		assertTrue(head.isShown() && head.getHeight() > 0 && head.getDrawable() != null);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent zone = shadowOf(teachers).getNextStartedActivity();
		assertEquals(ZoneActivity.class.getName(), zone.getComponent().getClassName());
		assertEquals(2, zone.getIntExtra("userId", 0));
		Activity az = host.launch(ExpertListActivity.class);
		AppHost.settle(1500);
		String albums = rowsText(((PullToRefreshExpandableListView) az.findViewById(R.id.aldum_expandableList)).getRefreshableView());
		// The album list starts with its hot header, then has letter sections; "\nZ\n水兵舞基础" means
		// that album comes first under Z.
		assertTrue(albums, albums.startsWith("热门达人") && albums.contains("\nL\n") && albums.contains("\nZ\n水兵舞基础"));
		// an album opens its course
		tapRow(((PullToRefreshExpandableListView) az.findViewById(R.id.aldum_expandableList)).getRefreshableView(), "广场舞入门课");
		Intent course = shadowOf(az).getNextStartedActivity();
		assertEquals(VideoCourseDetailActivity.class.getName(), course.getComponent().getClassName());
		assertEquals(1, course.getIntExtra("courseId", 0));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void rankingsOpenRankedVideosAndPeople() throws Exception {
		Activity ranks = host.launch(RankActivity.class);
		AppHost.settle(1500);
		// every board, video and people, shows its picture on screen, and a tap on it opens that board
		java.util.Set<Integer> opened = new java.util.TreeSet<Integer>(), colours = new java.util.HashSet<Integer>();
		// rank_video is wrapped by pull-to-refresh, while rank_people is a plain ListView.
		for (ListView list : new ListView[] {((PullToRefreshListView) ranks.findViewById(R.id.rank_video)).getRefreshableView(), ranks.findViewById(R.id.rank_people)}) {
			for (int i = 0; i < list.getChildCount(); i++) {
				// Only ImageView children are boards; other child views are skipped.
				if (list.getChildAt(i) instanceof ImageView) {
					ImageView board = (ImageView) list.getChildAt(i);
					assertTrue(board.isShown() && board.getHeight() > 0 && board.getDrawable() instanceof BitmapDrawable && board.getGlobalVisibleRect(new Rect()));
					colours.add(((BitmapDrawable) board.getDrawable()).getBitmap().getPixel(0, 0));
					// Maps the laid-out child to its adapter position, whatever the scroll.
					int pos = list.getPositionForView(board);
					list.performItemClick(board, pos, list.getItemIdAtPosition(pos));
					// getNextStartedActivity takes each started intent off the queue, so every
					// click is read once.
					opened.add(shadowOf(ranks).getNextStartedActivity().getIntExtra("rankId", 0));
				}
			}
		}
		assertEquals("[1, 2, 3]", opened.toString());
		assertEquals(3, colours.size());
		tapId(((PullToRefreshListView) ranks.findViewById(R.id.rank_video)).getRefreshableView(), 1);
		Activity videoRank = host.follow(ranks);
		AppHost.settle(1500);
		ListView ranked = ((PullToRefreshListView) videoRank.findViewById(R.id.rank_detail_listView)).getRefreshableView();
		String rows = rowsText(ranked);
		// Video 2's title must rank above the home video's title.
		assertTrue(rows, rows.indexOf("健身操第一节") >= 0 && rows.indexOf("健身操第一节") < rows.indexOf("零基础学广场舞"));
		tapRow(ranked, "健身操第一节");
		Intent play = shadowOf(videoRank).getNextStartedActivity();
		assertEquals(MediaPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(2, play.getIntExtra("videoId", 0));
		// Board id 3 is a people board, opened in RankDetailActivity.
		tapId((ListView) ranks.findViewById(R.id.rank_people), 3);
		Intent people = shadowOf(ranks).getNextStartedActivity();
		assertEquals(RankDetailActivity.class.getName(), people.getComponent().getClassName());
		// a people rank lists each author once, by the rank's count over their videos; a person opens their zone
		host.server.store.add("collects", new org.json.JSONObject().put("userId", 1).put("videoId", 1));
		Activity peopleRank = host.launch(people);
		AppHost.settle(1500);
		ListView ranked2 = ((PullToRefreshListView) peopleRank.findViewById(R.id.rank_listView)).getRefreshableView();
		rows = rowsText(ranked2);
		// indexOf equal to lastIndexOf means the teacher's name appears once, and before the other
		// author.
		assertTrue(rows, rows.indexOf("舞蹈老师李") >= 0 && rows.indexOf("舞蹈老师李") == rows.lastIndexOf("舞蹈老师李") && rows.indexOf("舞蹈老师李") < rows.indexOf("快乐舞步张姐"));
		tapRow(ranked2, "舞蹈老师李");
		Intent zone = shadowOf(peopleRank).getNextStartedActivity();
		assertEquals(ZoneActivity.class.getName(), zone.getComponent().getClassName());
		assertEquals(2, zone.getIntExtra("userId", 0));
	}

	@Test
	public void musicListOpensTheTunesVideos() throws Exception {
		Activity audios = host.launch(AudioListActivity.class);
		AppHost.settle(1500);
		// 新曲推荐 lists each tune once
		String tunes = rowsText(listShowing(audios, "最炫民族风"));
		// The first and last index are equal only if the tune appears at most once; the tap below
		// fails if it is missing.
		assertEquals(tunes, tunes.indexOf("最炫民族风"), tunes.lastIndexOf("最炫民族风"));
		tapRow(listShowing(audios, "最炫民族风"), "最炫民族风");
		Activity videos = host.follow(audios);
		AppHost.settle(1500);
		assertTrue(text(videos).contains("最炫民族风"));
		assertTrue(text(videos).contains("零基础学广场舞"));
	}

	@Test
	public void historyEditModeDeletesCheckedRecords() throws Exception {
		host.login("13800000001", "dance123");
		host.server.store.add("history", new org.json.JSONObject().put("userId", 1).put("videoId", 1).put("time", 1L));
		// Two history rows with times 1 and 2, for videos 1 and 4.
		host.server.store.add("history", new org.json.JSONObject().put("userId", 1).put("videoId", 4).put("time", 2L));
		Activity history = host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeHistoryActivity.class).putExtra("title", "观看历史").putExtra("type", 2));
		AppHost.settle(1500);
		ListView list = ((PullToRefreshListView) history.findViewById(R.id.history_listView)).getRefreshableView();
		// In this screen, setting switches on edit mode, so the next row tap checks the row and
		// the delete label counts 1.
		history.findViewById(R.id.setting).performClick();
		tapRow(list, "水兵舞分解教学");
		assertEquals("删除(1)", ((TextView) history.findViewById(R.id.history_delete)).getText().toString());
		history.findViewById(R.id.history_delete).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(1500);
		assertEquals(0, host.server.store.where("history", "userId", 1, "videoId", 4).size());
		assertEquals(1, host.server.store.where("history", "userId", 1, "videoId", 1).size());
		// Only video 4's row goes, both in the store and on screen.
		assertTrue(!rowsText(list).contains("水兵舞分解教学") && rowsText(list).contains("零基础学广场舞"));
	}

	@Test
	public void favouriteRemovedFromCollection() throws Exception {
		host.login("13800000001", "dance123");
		host.server.store.add("collects", new org.json.JSONObject().put("userId", 1).put("videoId", 2));
		Activity favs = host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeHistoryActivity.class).putExtra("title", "我的收藏").putExtra("type", 1));
		AppHost.settle(1500);
		ListView list = ((PullToRefreshListView) favs.findViewById(R.id.history_listView)).getRefreshableView();
		assertNotNull(text(favs), findText(list, "健身操第一节"));
		// Taps the first 取消收藏 in the list, which belongs to the only favourite.
		findText(list, "取消收藏").performClick();
		AppHost.settle(1500);
		assertEquals(0, host.server.store.where("collects", "userId", 1).size());
		// With no favourites left, the empty-state text shows.
		assertTrue(text(favs).contains("您暂时没有收藏任何视频哦"));
	}

	@Test
	public void teamLeaderSetsLearningVideo() throws Exception {
		// The store rows below use userId 2 for this member.
		host.login("13800000002", "dance456");
		host.server.store.add("collects", new org.json.JSONObject().put("userId", 2).put("videoId", 4));
		Activity learn = host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeHistoryActivity.class).putExtra("title", "学舞视频").putExtra("type", 3));
		AppHost.settle(1500);
		assertTrue(text(learn).contains("零基础学广场舞"));
		// Here setting opens a new screen, which follow picks up.
		learn.findViewById(R.id.setting).performClick();
		Activity set = host.follow(learn);
		AppHost.settle(1500);
		ListView list = ((PullToRefreshListView) set.findViewById(R.id.history_listView)).getRefreshableView();
		View button = null;
		// Scans only the laid-out children, and takes the button from the same row as the title.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (findText(list.getChildAt(i), "水兵舞分解教学") != null) {
				button = findText(list.getChildAt(i), "设为课程");
			}
		}
		assertNotNull(text(set), button);
		button.performClick();
		AppHost.settle(1500);
		// Setting the course stores a learning video for departmentId 1 and video 4.
		assertEquals(1, host.server.store.where("learnVideos", "departmentId", 1, "videoId", 4).size());
		assertTrue(text(set).contains("取消课程"));
		set.findViewById(R.id.back).performClick();
		// Goes back from the set screen to the learning list, which then shows the new video.
		host.back(set, learn);
		AppHost.settle(1500);
		assertTrue(text(learn).contains("水兵舞分解教学"));
	}
}
