package cc.ralnedor.gcw.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.AppHost;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.show.ShowJobsTest;
import cc.ralnedor.gcw.entity.show.Mine;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRereshStaggeredGridView;
import cc.ralnedor.gcw.listeners.PhotoPickListener;
import cc.ralnedor.gcw.utils.SchemeUtil;
import cc.ralnedor.gcw.views.item.ShowMineItemView;

import java.io.FileOutputStream;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal zone jobs: a zone and its works, following its owner, its background and album, the fans and labels lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoneJobsTest {

	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	private static String text(Activity a) {
		// Reads the text of the whole decor view, so dialogs and toasts outside the window are not
		// included.
		return AppHost.screenText(a.getWindow().getDecorView());
	}

	/** The Me tab of a fresh main screen. */
	private Activity meTab() throws Exception {
		// The main screen gets a settle before the Me tab is clicked and another after it, so the
		// tab's header is in place when the caller clicks it.
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600);
		main.findViewById(R.id.btnMe).performClick();
		AppHost.settle(500);
		return main;
	}

	@Test
	public void anotherUsersZoneShowsTheOwnerAndFollowingMakesAFan() throws Exception {
		// The visit and follow queries below use userId 3, so this account is user 3 in the store.
		host.login("13800000003", "dance789");
		Activity zone = host.launch(SchemeUtil.parseSchemeIntent(RuntimeEnvironment.getApplication(), Uri.parse("lwt://uc/zone?userId=1")));
		AppHost.settle(1500);
		String screen = text(zone);
		System.out.println("== zone of user 1\n" + screen);
		assertTrue(screen, screen.contains("广场舞小王"));
		assertTrue(screen, screen.contains("作品（2）"));
		// the visit is recorded for the owner's visitor list
		assertEquals(1, host.server.store.where("visits", "userId", 3, "zoneUserId", 1).size());
		TextView follow = (TextView) zone.findViewById(R.id.zone_attention_text);
		assertEquals("关注", follow.getText().toString());

		// One click must do three things: add a follows row, turn the button text to 已关注, and
		// raise the fans counter to 1.
		zone.findViewById(R.id.zone_attention_btn).performClick();
		AppHost.settle(1000);
		assertEquals(1, host.server.store.where("follows", "userId", 3, "followUserId", 1).size());
		assertEquals("已关注", follow.getText().toString());
		assertEquals("1", ((TextView) zone.findViewById(R.id.zone_fans_text)).getText().toString());
	}

	@Test
	public void myZoneFromTheMeHeaderListsMyVideos() throws Exception {
		host.login("13800000002", "dance456");
		Activity main = meTab();
		main.findViewById(R.id.login_head_layout0).performClick();
		Activity zone = host.follow(main);
		assertEquals(ZoneActivity.class, zone.getClass());
		AppHost.settle(1500);
		// On one's own zone the modify button is visible while the follow button is hidden.
		assertEquals(View.VISIBLE, zone.findViewById(R.id.zone_modify_btn).getVisibility());
		assertFalse(zone.findViewById(R.id.zone_attention_btn).isShown()); // no following oneself
		assertTrue(text(zone), text(zone).contains("舞蹈老师李"));

		zone.findViewById(R.id.layout_video).performClick();
		Activity works = host.follow(zone);
		assertEquals(ZoneShowListActivity.class, works.getClass());
		AppHost.settle(1500);
		String screen = text(works);
		System.out.println("== works of user 2\n" + screen);
		assertTrue(screen, screen.contains("零基础学广场舞") && screen.contains("健身操第一节"));
		// a video work opens the player
		View work = find(works.getWindow().getDecorView(), v -> v instanceof TextView && "健身操第一节".equals(((TextView) v).getText().toString()));
		while (!work.hasOnClickListeners()) {
			work = (View) work.getParent();
		}
		work.performClick();
		Intent play = shadowOf(works).getNextStartedActivity();
		assertEquals(cc.ralnedor.gcw.activity.home.MediaPlayerActivity.class.getName(), play.getComponent().getClassName());
		// The player receives the work as the Serializable extra "mine"; here its id is 2.
		assertEquals(2, ((Mine) play.getSerializableExtra("mine")).getMineId());
		// a pull down on the videos, then the photos tab before the reply: the photos tab gets no videos
		View grid = work;
		while (!(grid instanceof PullToRereshStaggeredGridView)) {
			grid = (View) grid.getParent();
		}
		((PullToRereshStaggeredGridView) grid).setRefreshing(false);
		((ViewPager) works.findViewById(R.id.viewpager)).setCurrentItem(1);
		AppHost.settle(1500);
		// A split with limit -1 yields one piece more than the number of matches; for example,
		// "a健身操第一节b" gives 2. So the title appears exactly once on screen, and the photos tab
		// shows none of the videos.
		assertEquals(text(works), 2, text(works).split("健身操第一节", -1).length);
	}

	@Test
	public void fansCounterListsTheFansWhoCanBeFollowedBack() throws Exception {
		host.login("13800000002", "dance456");
		Activity main = meTab();
		main.findViewById(R.id.login_head_fansLayout).performClick();
		Activity list = host.follow(main);
		assertEquals(AttentionMainActivity.class, list.getClass());
		AppHost.settle(1500);
		String screen = text(list);
		System.out.println("== fans of user 2\n" + screen);
		assertTrue(screen, screen.contains("广场舞小王") && screen.contains("快乐舞步张姐"));
		// following a fan back
		find(list.getWindow().getDecorView(), v -> v instanceof TextView && "回粉".equals(((TextView) v).getText().toString())).performClick();
		AppHost.settle(1000);
		assertEquals(1, host.server.store.where("follows", "userId", 2).size());
		assertTrue(text(list), text(list).contains("互相关注"));
	}

	@Test
	public void ownLabelsCanBeDeletedFromTheLabelTab() throws Exception {
		host.login("13800000001", "dance123");
		Activity main = meTab();
		main.findViewById(R.id.login_head_labelLayout).performClick();
		Activity list = host.follow(main);
		AppHost.settle(1500);
		assertTrue(text(list), text(list).contains("广场舞"));
		list.findViewById(R.id.setting).performClick(); // 删除: edit mode
		AdapterView<?> grid = findGrid(list.findViewById(R.id.label_listView));
		// The item view comes from the adapter for position 0 rather than from the grid's
		// children, so the click does not depend on the grid having laid out rows.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		TextView delete = (TextView) list.findViewById(R.id.history_delete);
		// The delete button counts the selected labels, here one.
		assertEquals("删除(1)", delete.getText().toString());
		delete.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the dialog is confirmed, user 1 has no labelFollows rows. The button then reads ＋
		// 添加标签 and the adapter is empty.
		AppHost.settle(1500);
		assertEquals(0, host.server.store.where("labelFollows", "userId", 1).size());
		assertEquals("＋ 添加标签", delete.getText().toString());
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void zoneBackgroundFromTheCameraIsCroppedUploadedAndSaved() throws Exception {
		host.login("13800000001", "dance123");
		Activity zone = host.launch(SchemeUtil.parseSchemeIntent(RuntimeEnvironment.getApplication(), Uri.parse("lwt://uc/myzone?")));
		AppHost.settle(1500);
		zone.findViewById(R.id.zone_more).performClick();
		// The click helper returns whether a view with the given text was found and clicked in the
		// dialog.
		assertTrue(DanceTeamJobsTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更换背景"));
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
		// backing out of the gallery without a choice (a cancel with no data) leaves the zone as it was
		items.performItemClick(null, 0, 0);
		// Item 0 opened the gallery. A RESULT_CANCELED with null data must neither finish the zone
		// nor start another activity.
		shadowOf(zone).receiveResult(shadowOf(zone).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(!zone.isFinishing() && shadowOf(zone).getNextStartedActivity() == null);
		// Item 1 starts the camera. Its result carries no data, so the photo must already sit at
		// the path PhotoPickListener reports as the last photo.
		items.performItemClick(null, 1, 0);
		Intent camera = shadowOf(zone).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// A 200 by 200 blue PNG is written to that path before the result is delivered.
		try (FileOutputStream out = new FileOutputStream(PhotoPickListener.getLastPhotoPath())) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(zone).receiveResult(camera, Activity.RESULT_OK, null);
		// The camera result opens the crop screen, where 确定 confirms the crop. host.back then
		// returns to the zone with the crop's result.
		Activity clip = host.follow(zone);
		find(clip.getWindow().getDecorView(), v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString())).performClick();
		host.back(clip, zone);
		AppHost.settle(3000);
		// The zoneBgUrl saved on user 1 is looked up as a qiniuFiles key, so the background is
		// stored under the key of the uploaded file.
		String bg = host.server.store.find("users", "userId", 1).optString("zoneBgUrl");
		assertTrue(bg, host.server.store.find("qiniuFiles", "key", bg) != null);
	}

	@Test
	public void albumTabShowsTheUsersPhotoShows() throws Exception {
		// The album is opened directly with friendType 0 and userId 1, and no login takes place.
		Activity album = host.launch(new Intent(RuntimeEnvironment.getApplication(), ZoneShowMainActivity.class).putExtra("friendType", 0).putExtra("userId", 1));
		AppHost.settle(1500);
		// the album grid shows user 1's one photo show
		assertEquals(1, findGrid(album.findViewById(R.id.label_listView)).getAdapter().getCount());
		// and the photo opens its show
		AdapterView<?> grid = findGrid(album.findViewById(R.id.label_listView));
		// The grid's first laid-out child is clicked, and the opened show must stay open and show
		// its text.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity show = host.follow(album);
		AppHost.settle(1500);
		assertTrue(text(show), !show.isFinishing() && text(show).contains("今天和姐妹们在公园跳舞"));
	}

	@Test
	public void followingFromAZoneWhileLoggedOutAsksForLogin() throws Exception {
		// No login takes place, so the follow click must ask for one, and no follows row for user
		// 1 may appear.
		Activity zone = host.launch(SchemeUtil.parseSchemeIntent(RuntimeEnvironment.getApplication(), Uri.parse("lwt://uc/zone?userId=1")));
		AppHost.settle(1000);
		zone.findViewById(R.id.zone_attention_btn).performClick();
		assertEquals("登录才能关注哦", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class, host.follow(zone).getClass());
		assertEquals(0, host.server.store.where("follows", "followUserId", 1).size());
	}

	@Test
	public void zoneOfAnUnknownUserShowsTheServersError() throws Exception {
		// User 99 does not exist in the store, and the server's error message is shown as a toast.
		Activity zone = host.launch(SchemeUtil.parseSchemeIntent(RuntimeEnvironment.getApplication(), Uri.parse("lwt://uc/zone?userId=99")));
		AppHost.settle(1000);
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void filterPanelOpensOverTheZoneAndASecondTouchClosesIt() throws Exception {
		// The test runs at a 360 by 640 dp screen so that positions and sizes are fixed. The tap
		// helper and the whole helper come from DownloadWebJobsTest.
		Activity zone = host.launch(SchemeUtil.parseSchemeIntent(RuntimeEnvironment.getApplication(), Uri.parse("lwt://uc/zone?userId=1")));
		AppHost.settle(1500);
		View box = zone.findViewById(R.id.tabs_conditionLayout), panel = zone.findViewById(R.id.label_detail_condition_layout);
		ImageView arrow = zone.findViewById(R.id.label_detail_condition_img);
		DownloadWebJobsTest.tap(zone, box);
		assertTrue(panel.isShown());
		// the zone's header and list stay on screen, with the arrow in the 筛选 box
		assertTrue(DownloadWebJobsTest.whole(box) && DownloadWebJobsTest.whole(zone.findViewById(R.id.zone_listView)));
		assertTrue(arrow.getParent() == box && DownloadWebJobsTest.whole(arrow) && arrow.getDrawable() != null);
		DownloadWebJobsTest.tap(zone, box);
		assertFalse(panel.isShown());
		// After the second tap closes the panel, the arrow is drawn from choose_black.
		assertEquals(R.drawable.choose_black, shadowOf(arrow.getDrawable()).getCreatedFromResId());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void photoShowsShowTheirPictureAndMarkOnTheMakersZone() throws Exception {
		host.login("13800000001", "dance123");
		// Photos are prepared with ShowJobsTest.photo(2) before two shows are published, one with
		// two pictures and one with a single picture.
		ShowJobsTest.photo(2);
		publish("两张照片", 2);
		publish("一张照片", 1);
		Activity zone = host.launch(SchemeUtil.parseSchemeIntent(RuntimeEnvironment.getApplication(), Uri.parse("lwt://uc/zone?userId=1")));
		AppHost.settle(1500);
		String[] shows = { "两张照片", "一张照片", "今天和姐妹们在公园跳舞，开心！" };
		// The marks line up with shows: show_type_picture_more for two photos,
		// show_type_picture_single for one, and 0 for the seeded show with no photos.
		int[] marks = { R.drawable.show_type_picture_more, R.drawable.show_type_picture_single, 0 };
		ListView grid = ((PullToRereshStaggeredGridView) zone.findViewById(R.id.zone_listView)).getRefreshableView();
		for (int i = 0; i < shows.length; i++) {
			View row = null;
			// Rows off screen are not children of the list, so each position is selected in turn,
			// with a 200 ms settle, until the show's text appears.
			for (int r = 0; row == null && r < grid.getCount(); r++) {
				grid.setSelection(r);
				AppHost.settle(200);
				row = ShowJobsTest.findText(grid, shows[i]);
			}
			// The climb goes from the text view up to its ShowMineItemView row, where the picture
			// and mark views are found.
			while (!(row instanceof ShowMineItemView)) {
				row = (View) row.getParent();
			}
			ImageView picture = row.findViewById(R.id.show_img), mark = row.findViewById(R.id.img_type);
			// a show without photos shows as words
			assertEquals(shows[i], marks[i] != 0, picture.isShown() && picture.getDrawable() instanceof BitmapDrawable && mark.isShown());
			// The text_content view is shown only for the show with no photos.
			assertEquals(shows[i], marks[i] == 0, row.findViewById(R.id.text_content).isShown());
			if (marks[i] != 0) {
				assertEquals(shows[i], marks[i], shadowOf(mark.getDrawable()).getCreatedFromResId());
				// the picture fills the cell's width, its mark smaller in a corner, and the first photo's colour shows
				int[] cell = new int[2], at = new int[2], corner = new int[2];
				// Window positions of the row, the picture and the mark are used to check where
				// the mark sits in its cell.
				row.getLocationInWindow(cell);
				picture.getLocationInWindow(at);
				mark.getLocationInWindow(corner);
				assertTrue(shows[i], picture.getWidth() == row.getWidth() && mark.getWidth() * 2 < picture.getWidth() && mark.getHeight() * 2 < picture.getHeight());
				// Equal top edges and equal right edges place the mark in the picture's top-right
				// corner.
				assertTrue(shows[i], corner[1] == at[1] && corner[0] + mark.getWidth() == at[0] + picture.getWidth());
				Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
				row.draw(new Canvas(drawn));
				// The centre of the picture is converted to row coordinates by subtracting the
				// row's origin. For example, a row at (0,100) with a picture at (0,100) that is
				// 180 wide gives x = 90.
				int colour = drawn.getPixel(at[0] - cell[0] + picture.getWidth() / 2, at[1] - cell[1] + picture.getHeight() / 2);
				// The drawn pixel must lie within a total channel distance of 24 from 0xcc3344.
				assertTrue(shows[i] + Integer.toHexString(colour), Math.abs(Color.red(colour) - 0xcc) + Math.abs(Color.green(colour) - 0x33) + Math.abs(Color.blue(colour) - 0x44) < 24);
			}
		}
	}

	/** Publishes msg from the + menu with the first count pictures of the photo wall, as ShowJobsTest does. */
	private void publish(String msg, int count) throws Exception {
		// A fresh main screen is launched for each publish. The capture menu's takephoto item
		// opens the photo wall, where the first count pictures are picked.
		Activity main = host.launch(MainActivity.class);
		main.findViewById(R.id.captureLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takephoto).performClick();
		Activity wall = host.follow(main);
		ShowJobsTest.pickPhotos(wall, count);
		host.back(wall, main);
		Activity publish = host.follow(main);
		((EditText) publish.findViewById(R.id.edittext_new_show)).setText(msg);
		publish.findViewById(R.id.btn_new_show_submit).performClick();
		AppHost.settle(3000);
		// The store's show with this message must hold exactly count photos in photoList.
		assertEquals(count, host.server.store.find("shows", "msg", msg).getJSONArray("photoList").length());
	}

	/** The first view under v (v included) that test accepts, or null. */
	private static View find(View v, Predicate<View> test) {
		// The search is pre-order and depth first: v itself is tested first, then its children in
		// index order, and the first match wins.
		if (test.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static AdapterView<?> findGrid(View v) {
		// A null result from find passes through the cast, so findGrid returns null when there is
		// no AdapterView under v.
		return (AdapterView<?>) find(v, x -> x instanceof AdapterView);
	}
}
