/*
 * Robolectric tests that drive the dance-team screens end to end against the in-process server
 * held by AppHost. Every test logs in a seeded account and launches a screen, then clicks views
 * and moves between activities with host.follow and host.back. Each then checks both the screen
 * text and the rows in host.server.store. AppHost.settle is called between a tap and the checks
 * that depend on its result. The helpers find views by their visible text or by adapter position
 * rather than by id.
 */
package cc.ralnedor.gcw.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.AppHost;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.listeners.PhotoPickListener;
import cc.ralnedor.gcw.views.dialog.ShareDialog;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes Bitmap and Canvas calls really draw, which the pixel check on the
 * logo box in userCreatesTeamWithLogoAndRegion needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DanceTeamJobsTest {

	/**
	 * Rebuilt before every test, so store edits such as addMember or a dissolved team never leak
	 * into the next test.
	 */
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		// Paired with start so every host created is stopped, even when a test fails.
		host.stop();
	}

	/**
	 * The whole window's text, used both as the thing searched and as the assertion message, so a
	 * failure prints what the screen held.
	 */
	private static String text(Activity a) {
		return AppHost.screenText(a.getWindow().getDecorView());
	}

	/** Clicks the first visible view under root whose text is label (or the row holding it). */
	static boolean click(View root, String label) {
		// A hidden subtree is skipped whole; each child re-checks its own visibility as the
		// recursion reaches it.
		if (root.getVisibility() != View.VISIBLE) {
			return false;
		}
		// The label must equal the text exactly, so "退出舞队" won't match a longer string that
		// contains it.
		if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
			View v = root;
			// A label inside a row is often not clickable itself, so this climbs to the nearest
			// ancestor with a click listener, stopping at the top view when the parent is no
			// longer a View.
			while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
				v = (View) v.getParent();
			}
			// performClick returns false when no listener ran, which the callers assert against.
			return v.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				// Depth-first in child order, and the first true stops the search, so the earliest
				// match in the tree is the one clicked.
				if (click(((ViewGroup) root).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps row position of a pull-to-refresh list, counting its header rows as the list does. */
	static void tapRow(PullToRefreshListView list, int position) {
		ListView lv = list.getRefreshableView();
		// The row view is built fresh from the adapter instead of taken from the laid-out
		// children, so rows below the screen can still be tapped; the same position goes to
		// getView and to the item click.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
	}

	/** The texts of all rows of a list, laid out or not (the team header fills the screen). */
	static String rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Row texts are joined with no separator and are only searched with contains.
			out.append(AppHost.screenText(lv.getAdapter().getView(i, null, lv)));
		}
		return out.toString();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void leaderSeesTeamAndEditsItsNotice() throws Exception {
		host.login("13800000002", "dance456");
		Activity team = host.launch(MyDanceTeamActivity.class);
		AppHost.settle(1500);
		String shown = text(team);
		// The team name and its meeting place are both seeded data for team 1, which this account
		// leads.
		assertTrue(shown, shown.contains("郑州人民公园舞队") && shown.contains("人民公园东门"));
		// The join button is hidden for a user who is already in a team, and a single level icon
		// is shown.
		assertFalse(team.findViewById(R.id.danceTeam_joinBtn).isShown());
		assertTrue(team.findViewById(R.id.danceTeam_header_levelImg1).isShown() && !team.findViewById(R.id.danceTeam_header_levelImg2).isShown());

		team.findViewById(R.id.danceTeam_header_notice).performClick();
		Activity notice = host.follow(team);
		AppHost.settle(1000);
		assertTrue(text(notice), text(notice).contains("每晚七点公园东门集合"));
		notice.findViewById(R.id.danceTeam_notice_edit).performClick();
		Activity edit = host.follow(notice);
		((EditText) edit.findViewById(R.id.edittext_new_show)).setText("周六改到广场西侧");
		assertTrue(click(edit.getWindow().getDecorView(), "提交"));
		AppHost.settle(1000);
		// A successful submit finishes the edit screen, and the new notice is checked in the
		// server's team record rather than only on screen.
		assertTrue(edit.isFinishing());
		assertEquals("周六改到广场西侧", host.server.store.find("teams", "id", 1).optString("notice"));
		// Going back makes the notice screen show the edited text.
		host.back(edit, notice);
		assertTrue(text(notice), text(notice).contains("周六改到广场西侧"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void userFindsTeamAppliesAndLeaderAgrees() throws Exception {
		host.login("13800000001", "dance123");
		Activity team = host.launch(MyDanceTeamActivity.class);
		AppHost.settle(1000);
		// This account has no team, so the join button shows.
		assertTrue(team.findViewById(R.id.danceTeam_joinBtn).isShown());
		team.findViewById(R.id.danceTeam_joinBtn).performClick();
		Activity list = host.follow(team);
		// no location fix: the page says to search by name
		assertTrue(text(list), text(list).contains("请输入舞队名称搜索"));
		((EditText) list.findViewById(R.id.danceJoin_searchEdit)).setText("人民公园");
		list.findViewById(R.id.danceJoin_searchBtn).performClick();
		Activity found = host.follow(list);
		AppHost.settle(1000);
		assertTrue(text(found), text(found).contains("郑州人民公园舞队"));
		// Position 1 is passed because header rows count as adapter positions.
		tapRow((PullToRefreshListView) found.findViewById(R.id.danceTeam_listView), 1);
		Activity detail = host.follow(found);
		AppHost.settle(1000);
		assertTrue(text(detail), text(detail).contains("人民公园东门"));
		detail.findViewById(R.id.danceteam_apply_detail_join).performClick();
		Activity reason = host.follow(detail);
		// Submitted with nothing typed; the stored reason below is the screen's default text.
		reason.findViewById(R.id.btn_new_show_submit).performClick();
		AppHost.settle(1000);
		assertTrue(reason.isFinishing());
		// This record's time is reused below to build the expected timestamp on the leader's list.
		JSONObject apply = host.server.store.find("applies", "userId", 1);
		assertEquals("队长您好，我想加入您的舞队。", apply.optString("applyReason"));

		// Logging in again on the same host keeps the store, so the leader sees the application
		// just made.
		host.login("13800000002", "dance456");
		Activity leader = host.launch(MyDanceTeamActivity.class);
		AppHost.settle(1000);
		leader.findViewById(R.id.danceTeam_header_join).performClick();
		Activity applies = host.follow(leader);
		AppHost.settle(1000);
		String row = text(applies);
		// The row shows the stored millisecond time formatted as yyyy-MM-dd HH:mm in the default
		// time zone.
		assertTrue(row, row.contains("队长您好，我想加入您的舞队。") && row.contains(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(apply.optLong("time")))));
		// Tapping the applicant's name opens a dialog whose "同意" button accepts the application.
		assertTrue(row, click(applies.getWindow().getDecorView(), "广场舞小王"));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(click(ask.getWindow().getDecorView(), "同意"));
		AppHost.settle(1000);
		// Exactly one membership row must exist, so accepting does not add a duplicate.
		assertEquals(1, host.server.store.where("members", "departmentId", 1, "userId", 1).size());
		applies.findViewById(R.id.back).performClick();
		host.back(applies, leader);
		AppHost.settle(1000);
		// The member rows are read through rows() because the header fills the screen and they are
		// never laid out.
		String members = rows((PullToRefreshListView) leader.findViewById(R.id.danceTeam_listView));
		assertTrue(members, members.contains("广场舞小王"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void userCreatesTeamWithLogoAndRegion() throws Exception {
		host.login("13800000001", "dance123");
		Activity team = host.launch(MyDanceTeamActivity.class);
		AppHost.settle(1000);
		team.findViewById(R.id.danceTeam_createBtn).performClick();
		Activity create = host.follow(team);

		// each field says what it takes; the logo box draws itself and reads 上传舞队头像
		assertEquals("请输入舞队名称", String.valueOf(((EditText) create.findViewById(R.id.danceTeam_create_name)).getHint()));
		assertEquals("请输入跳舞场地", String.valueOf(((EditText) create.findViewById(R.id.danceTeam_create_place)).getHint()));
		View box = create.findViewById(R.id.danceTeam_create_img);
		// The box must already be measured, since createBitmap throws on a zero width or height.
		Bitmap drawn = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
		box.draw(new Canvas(drawn));
		// A non-transparent pixel near the corner shows the box paints its own background.
		assertTrue(Color.alpha(drawn.getPixel(1, 1)) > 0);
		TextView words = (TextView) create.findViewById(R.id.danceTeam_create_defaultText);
		assertEquals("上传舞队头像", words.getText().toString());

		// the logo: a tap on those words, a photo from the camera, cropped
		DownloadWebJobsTest.tap(create, words);
		assertNotNull(ShadowDialog.getLatestDialog());
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
		// The second item of the picker dialog starts the camera intent read on the next line.
		items.performItemClick(null, 1, 0);
		Intent camera = shadowOf(create).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The photo is written to the path PhotoPickListener recorded, because the result comes
		// back with null data and the file is all the app reads.
		try (FileOutputStream out = new FileOutputStream(PhotoPickListener.getLastPhotoPath())) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
		Activity clip = host.follow(create);
		// Confirming the crop returns to the create form with the logo set.
		assertTrue(click(clip.getWindow().getDecorView(), "确定"));
		host.back(clip, create);
		((EditText) create.findViewById(R.id.danceTeam_create_name)).setText("中原晨练队");
		((EditText) create.findViewById(R.id.danceTeam_create_place)).setText("碧沙岗公园");
		create.findViewById(R.id.danceTeam_create_sure).performClick();
		// Name and place alone are refused with this toast until a region is chosen.
		assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast());

		create.findViewById(R.id.danceTeam_create_address).performClick();
		Activity region = host.follow(create);
		// The first entry of the province, city and area lists is picked in turn; each list loads
		// after the previous pick, hence the settle before each one.
		for (int list : new int[] {R.id.danceTeam_create_addressList, R.id.danceTeam_create_addressList_city, R.id.danceTeam_create_addressList_area}) {
			AppHost.settle(800);
			((ListView) region.findViewById(list)).performItemClick(null, 0, 0);
		}
		host.back(region, create);
		assertEquals("河南 郑州 中原区", ((TextView) create.findViewById(R.id.danceTeam_create_address)).getText().toString());
		create.findViewById(R.id.danceTeam_create_sure).performClick();
		// The longer wait covers the logo upload as well as the team creation.
		AppHost.settle(3000);
		// 舞队创建成功 stands on the dialog's own ground
		android.graphics.drawable.Drawable ground = ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).getBackground();
		assertTrue(ground != null && ground.getOpacity() != android.graphics.PixelFormat.TRANSPARENT);
		// "邀请舞友" closes the success dialog and finishes the create screen; the share dialog
		// checked at the end appears on the team screen.
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "邀请舞友"));
		assertTrue(create.isFinishing());

		JSONObject made = host.server.store.find("teams", "name", "中原晨练队");
		assertEquals(1, made.optInt("leaderUserId"));
		// The chosen region is stored as city 4101, while the label reads 河南 郑州 中原区.
		assertEquals(4101, made.optInt("city"));
		// The cover key must match an uploaded file record, so the logo upload really took place.
		assertNotNull(host.server.store.find("qiniuFiles", "key", made.optString("cover")));
		host.back(create, team);
		AppHost.settle(1000);
		assertTrue(text(team), text(team).contains("中原晨练队") && text(team).contains("碧沙岗公园"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	private void addMember(int userId) throws Exception {
		// The row joins team 1 as an ordinary member, with leader 0.
		host.server.store.add("members", new JSONObject().put("departmentId", 1).put("userId", userId).put("leader", 0));
	}

	/** Presses the positive button of the latest alert (its click arrives through the looper). */
	private static void confirm() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The short settle lets the posted button click run before the test goes on.
		AppHost.settle(100);
	}

	@Test
	public void memberQuitsTeam() throws Exception {
		// The membership is added before launch, so the team screen opens as a member's view.
		addMember(1);
		host.login("13800000001", "dance123");
		Activity team = host.launch(MyDanceTeamActivity.class);
		AppHost.settle(1000);
		team.findViewById(R.id.danceTeam_set).performClick();
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出舞队"));
		confirm();
		AppHost.settle(1500);
		// All of this user's membership rows are gone, and the screen switches to its no-team
		// layout.
		assertTrue(host.server.store.where("members", "userId", 1).isEmpty());
		assertEquals(View.VISIBLE, team.findViewById(R.id.danceTeam_noLayout).getVisibility());
	}

	@Test
	public void leaderMayDissolveOnlyAfterRemovingMembers() throws Exception {
		// A non-leader member keeps the team from being dissolved at first.
		addMember(3);
		host.login("13800000002", "dance456");
		Activity team = host.launch(MyDanceTeamActivity.class);
		AppHost.settle(1000);
		team.findViewById(R.id.danceTeam_set).performClick();
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解散舞队"));
		confirm();
		// The refusal toast is checked right after the confirm's own short settle.
		assertEquals("请先删除所有队员！", ShadowToast.getTextOfLatestToast());

		team.findViewById(R.id.danceTeam_set).performClick();
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "管理舞队"));
		Activity manager = host.follow(team);
		AppHost.settle(1000);
		// select mode's switch reads 选择, and the delete button waits for a checked member
		assertEquals("选择", ((TextView) manager.findViewById(R.id.manager_text)).getText().toString());
		// The delete button stays hidden until select mode is on and a member is checked.
		assertFalse(manager.findViewById(R.id.danceTeam_manager_dealBtn).isShown());
		manager.findViewById(R.id.manager_text).performClick();
		ListView lv = ((PullToRefreshListView) manager.findViewById(R.id.danceTeam_manager_listView)).getRefreshableView();
		// Adapter positions are scanned upward from 1 until the row holding the member's name;
		// there is no upper bound, so a missing name ends in an exception from the adapter.
		int row = 1;
		while (!AppHost.screenText(lv.getAdapter().getView(row, null, lv)).contains("快乐舞步张姐")) {
			row++;
		}
		lv.performItemClick(null, row, 0);
		assertTrue(manager.findViewById(R.id.danceTeam_manager_dealBtn).isShown());
		// The label counts the checked members: one checked gives "删除(1)".
		assertEquals("删除(1)", ((TextView) manager.findViewById(R.id.danceTeam_manager_dealBtn)).getText().toString());
		manager.findViewById(R.id.danceTeam_manager_dealBtn).performClick();
		confirm();
		AppHost.settle(1000);
		assertTrue(host.server.store.where("members", "userId", 3).isEmpty());
		manager.findViewById(R.id.back).performClick();
		host.back(manager, team);
		AppHost.settle(1000);

		team.findViewById(R.id.danceTeam_set).performClick();
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解散舞队"));
		confirm();
		AppHost.settle(1500);
		// With the member removed, dissolving now deletes team 1 from the store.
		assertNull(host.server.store.find("teams", "id", 1));
		assertEquals(View.VISIBLE, team.findViewById(R.id.danceTeam_noLayout).getVisibility());
	}

	@Test
	public void leaderRenamesTeamAndMembersSeeLearningVideos() throws Exception {
		host.login("13800000002", "dance456");
		Activity team = host.launch(MyDanceTeamActivity.class);
		AppHost.settle(1000);
		team.findViewById(R.id.danceTeam_header_infoLayout).performClick();
		Activity info = host.follow(team);
		info.findViewById(R.id.danceTeam_nickname_layout).performClick();
		Activity name = host.follow(info);
		((EditText) name.findViewById(R.id.form_edit1)).setText("人民公园舞蹈队");
		// The rename is saved on submit, and both the stored name and the team header are checked
		// after going back.
		name.findViewById(R.id.form_button1).performClick();
		host.back(name, info);
		AppHost.settle(1000);
		assertEquals("人民公园舞蹈队", host.server.store.find("teams", "id", 1).optString("name"));
		info.findViewById(R.id.btn_back).performClick();
		host.back(info, team);
		AppHost.settle(1000);
		assertTrue(text(team), text(team).contains("人民公园舞蹈队"));

		team.findViewById(R.id.danceTeam_header_learnVideo).performClick();
		Activity videos = host.follow(team);
		AppHost.settle(1000);
		// The expected title is read from the store instead of being written into the test.
		String title = host.server.store.find("videos", "id", 1).optString("title");
		assertTrue(text(videos), text(videos).contains(title));
	}

	@Test
	public void applicantWithoutPhoneIsAskedToBindOne() throws Exception {
		host.login("13800000003", "dance789");
		// The phone is cleared after login, so the submit below meets a blank phone.
		host.server.store.find("users", "userId", 3).put("phone", "");
		// The form is launched directly with type 2 and departmentId 1, skipping the team pages.
		Activity reason = host.launch(new Intent(RuntimeEnvironment.getApplication(), MyDanceTeamNoticeEditActivity.class)
				.putExtra("type", 2).putExtra("departmentId", 1));
		reason.findViewById(R.id.btn_new_show_submit).performClick();
		AppHost.settle(1000);
		assertEquals("申请加入舞队需要先绑定手机号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		// Confirming the alert opens the phone-binding screen, and no application is stored.
		assertEquals(MyPhoneSetActivity.class.getName(), shadowOf(reason).getNextStartedActivity().getComponent().getClassName());
		assertTrue(host.server.store.all("applies").isEmpty());
	}

	@Test
	public void leaderDeletesNotice() throws Exception {
		host.login("13800000002", "dance456");
		// The notice screen is opened straight from an intent carrying team 1's id.
		Activity notice = host.launch(new Intent(RuntimeEnvironment.getApplication(), MyDanceTeamNoticeActivity.class).putExtra("departmentId", 1));
		AppHost.settle(1000);
		notice.findViewById(R.id.danceTeam_notice_delete).performClick();
		confirm();
		AppHost.settle(1000);
		// Deleting stores an empty notice, and the screen shows its empty layout with "暂无公告".
		assertEquals("", host.server.store.find("teams", "id", 1).optString("notice"));
		assertEquals(View.VISIBLE, notice.findViewById(R.id.no_layout).getVisibility());
		assertTrue(text(notice), !text(notice).contains("每晚七点") && text(notice).contains("暂无公告"));
	}

	@Test
	public void leaderInvitesThroughWechatShare() throws Exception {
		host.login("13800000002", "dance456");
		Activity team = host.launch(MyDanceTeamActivity.class);
		AppHost.settle(1000);
		team.findViewById(R.id.danceTeam_header_invite).performClick();
		AppHost.settle(1000);
		Dialog share = ShadowDialog.getLatestDialog();
		// The invite button opens the share dialog on the team screen itself.
		assertTrue(share instanceof ShareDialog && share.isShowing());
		((GridView) share.findViewById(R.id.gridview_share)).performItemClick(null, 0, 0);
		AppHost.settle(500);
		// the phone has no WeChat: the share SDK says so
		assertEquals("微信好友 分享失败", ShadowToast.getTextOfLatestToast());
	}
}
