/*
 * Drives the account and Me-tab screens end to end under Robolectric, asserting on views, toasts,
 * the shared UserSession singleton and the rows kept in host.server.store. Each test opens screens
 * with host.launch, picks up the activity a tap started with host.follow, and returns to the
 * screen beneath with host.back. The helpers submitLogin, sendCode and await share one order of
 * steps: reset ShadowToast, click, then poll until the activity finishes or a toast appears. SMS
 * codes are never typed from a known value; sendCode reads back the code the server stored for the
 * phone. Many tests settle 600 before tapping a tab, because the tabs ignore taps in their first
 * 500 ms.
 */
package cc.ralnedor.gcw.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cc.ralnedor.gcw.AppHost;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.WelcomeActivity;
import cc.ralnedor.gcw.activity.home.AddFriendsActivity;
import cc.ralnedor.gcw.activity.home.ExpertAuthListActivity;
import cc.ralnedor.gcw.activity.home.SignEmptyActivity;
import cc.ralnedor.gcw.activity.home.VideoDraftsActivity;
import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.dialog.ExpertResultDialog;
import cc.ralnedor.gcw.views.dialog.ShareDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Account and Me-tab jobs through their screens: password, SMS-code and WeChat login, identity, register, find
 * password, bind phone, logout; the Me tab, its quick menu and its settings (nickname, invite, about us).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Rebuilt before every test and stopped after it, so each test drives its own host and the
	 * store rows it reads and edits.
	 */
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	/** Types phone and password into the login screen and taps login; waits until the screen finishes or a toast shows. */
	private static void submitLogin(Activity login, String phone, String password) throws Exception {
		type(login, R.id.login_mobile_textview, phone);
		type(login, R.id.login_passwd_textview, password);
		// The reset must come first: await stops as soon as any latest toast exists, so a toast
		// left over from an earlier step would end the wait before the login reply arrives.
		ShadowToast.reset();
		login.findViewById(R.id.btn_login_submit).performClick();
		await(login);
	}

	/** Waits for a reply to reach the screen (a toast or the activity finishing). */
	private static void await(Activity a) throws Exception {
		// Polls up to 100 times with settle(50) between checks and returns quietly if the limit
		// runs out, so a reply that never came shows up in the caller's assertions rather than
		// here.
		for (int i = 0; i < 100 && !a.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) {
			AppHost.settle(50);
		}
	}

	/** Taps the send-code button and returns the code the stand-in sent to phone. */
	private String sendCode(Activity a, int button, String phone) throws Exception {
		ShadowToast.reset();
		a.findViewById(button).performClick();
		await(a);
		// Takes the first vcodes row for the phone; if the send stored none, get(0) throws
		// IndexOutOfBoundsException and the test fails here instead of at submit.
		return host.server.store.where("vcodes", "phone", phone).get(0).getString("vcode");
	}

	/**
	 * Sets the text directly rather than by key events, which still runs any text watchers the
	 * field has.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void passwordLoginFromMeTabShowsTheUserThere() throws Exception {
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600); // the tabs drop taps within 500 ms of the clock's start
		main.findViewById(R.id.btnMe).performClick();
		// Gives the Me tab time to load before its header is read.
		AppHost.settle(500);
		// logged out, the header shows the "none" row instead of a nickname
		assertEquals(View.GONE, main.findViewById(R.id.login_head_nickname).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_head_none).getVisibility());
		main.findViewById(R.id.login_head_layout0).performClick();
		// The tap on the logged-out header must start the password login screen.
		Activity login = host.follow(main);
		assertEquals(UserLoginActivity.class, login.getClass());

		submitLogin(login, "13800000001", "dance123");
		assertTrue(login.isFinishing());
		// Success means the session holds user 1 and the exact utoken the store keeps for that
		// user, not just any token.
		assertEquals(1, UserSession.getInstance().getUserId());
		assertEquals(host.server.store.find("users", "userId", 1).optString("utoken"), UserSession.getInstance().getToken());

		host.back(login, main);
		// Lets the Me tab refresh after the login screen closes before its text is read.
		AppHost.settle(1000);
		String me = AppHost.screenText(main.getWindow().getDecorView());
		System.out.println("== me tab after login\n" + me);
		// screenText joins the text of the whole window, so the nickname may sit in any view of
		// the tab.
		assertTrue(me, me.contains("广场舞小王"));
		// The coin and attention counts are user 1's values as the server returns them.
		assertEquals("20", ((TextView) main.findViewById(R.id.login_head_coin)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.login_head_attention)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.login_head_none).getVisibility());
		// each count stands in its box above its label
		int[][] boxes = {{R.id.login_head_coin, R.id.login_head_coinLayout}, {R.id.login_head_flower, R.id.login_head_flowerLayout},
				{R.id.login_head_visitor, R.id.login_head_visitorLayout}, {R.id.login_head_attention, R.id.login_head_attentionLayout},
				{R.id.login_head_label, R.id.login_head_labelLayout}, {R.id.login_head_fans, R.id.login_head_fansLayout}};
		for (int[] b : boxes) {
			View count = main.findViewById(b[0]), box = main.findViewById(b[1]);
			// A box at least twice the count's height leaves room for the label under the number;
			// a zero count height would mean the count was never laid out.
			assertTrue(count.getParent() == box && count.getHeight() > 0 && box.getHeight() >= 2 * count.getHeight());
		}
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndStaysLoggedOut() throws Exception {
		Activity login = host.launch(UserLoginActivity.class);
		submitLogin(login, "13800000001", "wrong");
		// The toast shows the server's own error message word for word.
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(UserSession.getInstance().isLoggedIn());
		// the phone field's clear button stands right under it and empties it
		View phone = login.findViewById(R.id.login_mobile_textview), clear = login.findViewById(R.id.user_mobile_edit_del);
		// The clear button has to be visible, with its top exactly at the phone field's bottom so
		// there is no gap.
		assertTrue(clear.isShown() && clear.getTop() == phone.getBottom());
		clear.performClick();
		assertEquals("", ((EditText) phone).getText().toString());
		// Once the field is empty, the clear button hides itself.
		assertFalse(clear.isShown());
	}

	@Test
	public void loginWithTheAgreementUntickedAsksForItAndStaysLoggedOut() throws Exception {
		Activity login = host.launch(UserLoginActivity.class);
		assertTrue(login.findViewById(R.id.toast_yesImg).isShown()); // ticked at first
		// Tapping the agreement row clears the tick that was set at first.
		login.findViewById(R.id.agreement_okLayout).performClick();
		assertFalse(login.findViewById(R.id.toast_yesImg).isShown());
		submitLogin(login, "13800000001", "dance123");
		assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(UserSession.getInstance().isLoggedIn());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void codeLoginOpensIdentityWhichSavesRoleGenderAndInterests() throws Exception {
		// lwt://uc/login?loginType=1 opens the login screen in its SMS-code mode
		Activity login = host.launch(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class).putExtra("loginType", 1));
		// Lets the switch to code mode finish before the code row's visibility is checked.
		AppHost.settle(400);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_vcode_layout).getVisibility());
		type(login, R.id.login_mobile_textview, "13800000003");
		// The phone is typed before sendCode so the send has a number; the code the server stored
		// is then typed into the code field.
		type(login, R.id.login_vcode_textview, sendCode(login, R.id.btn_send_vcode, "13800000003"));
		ShadowToast.reset();
		login.findViewById(R.id.btn_login_submit).performClick();
		await(login);
		assertTrue(login.isFinishing());
		// User 3 has no identity yet, which is why the identity screen follows the login.
		assertEquals(3, UserSession.getInstance().getUserId());

		// a user without an identity is asked for one
		Activity identity = host.follow(login);
		assertEquals(MyIdentityActivity.class, identity.getClass());
		AppHost.settle(1000);
		GridView interests = (GridView) identity.findViewById(R.id.identity_interestGridView);
		assertFalse(interests.isShown()); // the interests are the second step
		// the age rows show their ranges, and the one tapped by its words is saved
		GridView ages = (GridView) identity.findViewById(R.id.identity_ageGridView);
		// screenText ends each row with a newline, so this reads as exactly four age rows in this
		// order.
		assertEquals("50后\n60后\n70后\n80后及以后\n", AppHost.screenText(ages));
		// Finds the row by its words rather than by a fixed index, then clicks with that index as
		// both position and id; with the order above, 60后 is index 1 and is saved as age 2.
		for (int i = 0; i < ages.getChildCount(); i++) {
			if ("60后".equals(((TextView) ages.getChildAt(i)).getText().toString())) ages.performItemClick(ages.getChildAt(i), i, i);
		}
		// Member role and girl gender are picked here; the store later holds them as dance 2 and
		// gender 2.
		identity.findViewById(R.id.identity_memberRadioLayout).performClick();
		identity.findViewById(R.id.identity_girlRadioLayout).performClick();
		identity.findViewById(R.id.identity_private_nextBtn).performClick();
		AppHost.settle(100);
		// After next, the interests grid must be laid out with a height, and the next button must
		// hide.
		assertTrue(interests.isShown() && interests.getHeight() > 0);
		assertFalse(identity.findViewById(R.id.identity_private_nextBtn).isShown());
		// Item 1's view is built from the adapter rather than taken from the grid's children, then
		// clicked as position 1.
		interests.performItemClick(interests.getAdapter().getView(1, null, interests), 1, 1);
		ShadowToast.reset();
		identity.findViewById(R.id.identity_interest_completeBtn).performClick();
		await(identity);
		assertTrue(identity.isFinishing());
		JSONObject saved = host.server.store.find("users", "userId", 3).getJSONObject("identity");
		assertEquals("2", saved.getString("dance"));
		assertEquals("2", saved.getString("gender"));
		assertEquals("2", saved.getString("age"));
		// The label row at index 1 matches grid position 1; the saved label is its id followed by
		// #, so id 7 would give 7#, and exactly one follow row must link user 3 to it.
		int label = host.server.store.all("labels").get(1).getInt("id");
		assertEquals(label + "#", saved.getString("label"));
		assertEquals(1, host.server.store.where("labelFollows", "userId", 3, "labelId", label).size());
	}

	@Test
	public void codeLoginScreenLogsInAndClosesTheLoginScreen() throws Exception {
		Activity login = host.launch(UserLoginActivity.class);
		// True only if a text view with these words was found and its click ran a listener.
		assertTrue(clickText(login.getWindow().getDecorView(), "验证码登录"));
		Activity code = host.follow(login);
		assertEquals(UserVcodeLoginActivity.class, code.getClass());
		type(code, R.id.form_edit1, "13800000001");
		type(code, R.id.form_edit2, sendCode(code, R.id.form_button1, "13800000001"));
		ShadowToast.reset();
		code.findViewById(R.id.form_button2).performClick();
		await(code);
		assertTrue(code.isFinishing());
		assertEquals(1, UserSession.getInstance().getUserId());
		// The login screen under the code screen must finish once the code login has finished.
		host.back(code, login);
		assertTrue(login.isFinishing());
	}

	@Test
	public void weChatLoginWithoutWeChatShowsTheAuthErrorAndStaysLoggedOut() throws Exception {
		Activity login = host.launch(UserLoginActivity.class);
		ShadowToast.reset();
		// Tapping these words opens the other-login row that holds the WeChat entry.
		assertTrue(clickText(login.getWindow().getDecorView(), "其他登录方式"));
		assertTrue(login.findViewById(R.id.other_login_layout).isShown());
		// The result is not asserted; the check is the toast the WeChat attempt leaves.
		clickText(login.getWindow().getDecorView(), "微信登录");
		await(login);
		assertEquals("授权错误", ShadowToast.getTextOfLatestToast());
		assertFalse(UserSession.getInstance().isLoggedIn());
	}

	/**
	 * Depth-first search from v in child order; the first text view whose text equals the words is
	 * clicked. performClick returns false when no listener ran, and the search then goes on
	 * through later siblings.
	 */
	private static boolean clickText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		// The instanceof test in the loop condition skips the loop for leaf views.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (clickText(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void registerFromLoginScreenCreatesTheAccountAndLogsIn() throws Exception {
		Activity login = host.launch(UserLoginActivity.class);
		login.findViewById(R.id.btn_register_submit).performClick();
		Activity register = host.follow(login);
		assertEquals(UserRegisterActivity.class, register.getClass());
		// Before any send, the button shows its starting label.
		assertEquals("获取验证码", ((TextView) register.findViewById(R.id.btn_send_vcode)).getText().toString());
		type(register, R.id.reg_mobile_text, "13900000009");
		type(register, R.id.reg_vcode_text, sendCode(register, R.id.btn_send_vcode, "13900000009"));
		type(register, R.id.reg_passwd_text, "newpass1");
		ShadowToast.reset();
		register.findViewById(R.id.btn_reg_submit).performClick();
		await(register);
		assertTrue(register.isFinishing());
		JSONObject user = host.server.store.find("users", "phone", "13900000009");
		// The store keeps the password as typed, and the session's user must be the newly created
		// row.
		assertEquals("newpass1", user.getString("password"));
		assertEquals(user.getInt("userId"), UserSession.getInstance().getUserId());
		// the login screen under it closes on the register screen's RESULT_OK
		host.back(register, login);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registeringATakenPhoneShowsTheServersError() throws Exception {
		Activity register = host.launch(UserRegisterActivity.class);
		type(register, R.id.reg_mobile_text, "13800000001");
		type(register, R.id.reg_vcode_text, sendCode(register, R.id.btn_send_vcode, "13800000001"));
		type(register, R.id.reg_passwd_text, "other123");
		ShadowToast.reset();
		register.findViewById(R.id.btn_reg_submit).performClick();
		await(register);
		assertEquals("手机号已注册", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
		assertFalse(UserSession.getInstance().isLoggedIn());
		// User 1's password is unchanged, so the refused registration overwrote nothing.
		assertEquals("dance123", host.server.store.find("users", "userId", 1).getString("password"));
		// the second agreement link names the privacy policy it opens
		assertTrue(clickText(register.getWindow().getDecorView(), "《隐私政策》"));
		// The web screen gets its address under the bundle extra's toOpenUrl key.
		assertTrue(shadowOf(register).getNextStartedActivity().getBundleExtra("bundle").getString("toOpenUrl").endsWith("policy2.html"));
	}

	@Test
	public void userAgreementOpensItsPageFromLoginRegisterAndFindPassword() throws Exception {
		// The agreement flag is set and the welcome screen runs for a second before the login
		// screens open.
		AppSettings.getInstance().putBoolean("isAgreementPolicy", true);
		host.launch(WelcomeActivity.class);
		AppHost.settle(1000);
		Activity login = host.launch(UserLoginActivity.class);
		login.findViewById(R.id.btn_register_submit).performClick();
		Activity register = host.follow(login);
		// The login screen is still live after register opened over it, so its forgot-password
		// link can be tapped as well.
		assertTrue(clickText(login.getWindow().getDecorView(), "忘记密码？"));
		Activity find = host.follow(login);
		// Each of the three screens must have the user-agreement link, and each tap must start
		// WebActivity on the app's page.
		for (Activity screen : new Activity[] {login, register, find}) {
			assertTrue(clickText(screen.getWindow().getDecorView(), "《用户协议》"));
			Intent web = shadowOf(screen).getNextStartedActivity();
			assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
			assertTrue(web.getBundleExtra("bundle").getString("toOpenUrl").startsWith("https://m.app-host.example/"));
		}
	}

	@Test
	public void loginScreenSwitchesToCodeLoginByTheWordItShows() throws Exception {
		Activity login = host.launch(UserLoginActivity.class);
		// each mode shows only its own fields
		assertTrue(login.findViewById(R.id.login_passwd_textview).isShown() && !login.findViewById(R.id.login_vcode_textview).isShown());
		assertTrue(clickText(login.getWindow().getDecorView(), "用短信验证码登录"));
		// Waits for the mode switch before checking which fields show.
		AppHost.settle(400);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_vcode_layout).getVisibility());
		assertTrue(login.findViewById(R.id.btn_send_vcode).isShown() && !login.findViewById(R.id.login_passwd_textview).isShown());
		assertEquals("获取验证码", ((TextView) login.findViewById(R.id.btn_send_vcode)).getText().toString());
		// In code mode, the type switch reads as the way back to password login.
		assertEquals("用密码登录", ((TextView) login.findViewById(R.id.textview_type)).getText().toString());
		assertTrue(clickText(login.getWindow().getDecorView(), "用密码登录"));
		AppHost.settle(400);
		// Switching back restores password mode's fields.
		assertTrue(login.findViewById(R.id.login_passwd_textview).isShown() && !login.findViewById(R.id.login_vcode_textview).isShown());
	}

	@Test
	public void foundPasswordFillsThePhoneInAndLogsInWithTheNewPassword() throws Exception {
		Activity login = host.launch(UserLoginActivity.class);
		assertTrue(clickText(login.getWindow().getDecorView(), "忘记密码？"));
		Activity find = host.follow(login);
		assertEquals(UserFindPasswordActivity.class, find.getClass());
		type(find, R.id.find_mobile_text, "13800000002");
		type(find, R.id.find_vcode_text, sendCode(find, R.id.btn_send_vcode, "13800000002"));
		type(find, R.id.find_passwd_text, "brandnew9");
		ShadowToast.reset();
		find.findViewById(R.id.btn_find_passwd).performClick();
		await(find);
		assertTrue(find.isFinishing());
		// User 2's stored password is replaced by the new one.
		assertEquals("brandnew9", host.server.store.find("users", "userId", 2).getString("password"));
		host.back(find, login);
		// On return, the login screen already holds the phone used on the find-password screen.
		assertEquals("13800000002", ((EditText) login.findViewById(R.id.login_mobile_textview)).getText().toString());
		submitLogin(login, "13800000002", "brandnew9");
		// Logging in with the new password must give user 2.
		assertEquals(2, UserSession.getInstance().getUserId());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void bindPhoneMovesTheAccountToTheNewNumber() throws Exception {
		// Logs in through the host before any screen opens, so the settings screen starts logged
		// in.
		host.login("13800000001", "dance123");
		Activity more = host.launch(MeMoreActivity.class);
		more.findViewById(R.id.user_layout).performClick();
		Activity info = host.follow(more);
		// On the personal-info screen, form_button2 opens the phone-binding screen.
		info.findViewById(R.id.form_button2).performClick();
		Activity bind = host.follow(info);
		type(bind, R.id.form_edit1, "13700000007");
		type(bind, R.id.form_edit2, sendCode(bind, R.id.form_button1, "13700000007"));
		ShadowToast.reset();
		bind.findViewById(R.id.form_button2).performClick();
		await(bind);
		assertTrue(bind.isFinishing());
		// User 1's row now holds the new number, so the account moved rather than a new one being
		// made.
		assertEquals("13700000007", host.server.store.find("users", "userId", 1).getString("phone"));
		// 个人资料 then shows the new number
		host.back(bind, info);
		assertTrue(AppHost.screenText(info.getWindow().getDecorView()).contains("手机：13700000007"));
	}

	@Test
	public void logoutFromSettingsEmptiesTheMeTab() throws Exception {
		host.login("13800000001", "dance123");
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600);
		main.findViewById(R.id.btnMe).performClick();
		AppHost.settle(500);
		// Logged in, the header's add-friend text reads 设置 and opens the settings screen.
		assertEquals("设置", ((TextView) main.findViewById(R.id.me_addFriendText)).getText().toString());
		main.findViewById(R.id.me_addFriendText).performClick();
		Activity more = host.follow(main);
		assertEquals(MeMoreActivity.class, more.getClass());
		assertEquals("广场舞小王", ((TextView) more.findViewById(R.id.nickname_text)).getText().toString());
		more.findViewById(R.id.quitBtn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(500);
		assertEquals("成功退出登录", ShadowToast.getTextOfLatestToast());
		assertFalse(UserSession.getInstance().isLoggedIn());
		// other screens and processes (ShowDetailActivity) read the login from "UserData"
		assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("UserData", 0).getInt("userId", -1));
		assertTrue(more.isFinishing());
		host.back(more, main);
		AppHost.settle(300);
		assertEquals(View.GONE, main.findViewById(R.id.login_head_nickname).getVisibility());
		// The logged-out header shows zero counts again.
		assertEquals("0", ((TextView) main.findViewById(R.id.login_head_attention)).getText().toString());
	}

	@Test
	public void meTabLeftWithinASecondKeepsTheSignInGuideForItsNextVisit() throws Exception {
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600);
		main.findViewById(R.id.btnMe).performClick();
		// Stays on the Me tab for 600 ms, less than a second, before going back to home.
		AppHost.settle(600);
		main.findViewById(R.id.btnHome).performClick();
		AppHost.settle(1000);
		ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
		for (int i = 0; i < decor.getChildCount(); i++) {
			// No GuideView may be attached directly under the decor view.
			assertFalse(decor.getChildAt(i) instanceof cc.ralnedor.gcw.views.GuideView);
		}
		// With default true, this fails only if false was written, that is if the guide was marked
		// as seen.
		assertTrue(AppSettings.getInstance().getBoolean("if_first_start_signin", true));
	}

	@Test
	public void meTabShortcutGridFromTheServerOpensMyDanceTeam() throws Exception {
		host.login("13800000001", "dance123");
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600);
		main.findViewById(R.id.btnMe).performClick();
		AppHost.settle(1000);
		String me = AppHost.screenText(main.getWindow().getDecorView());
		// The shortcut grid's entries come from the server's reply, so both words must appear once
		// the tab has loaded.
		assertTrue(me, me.contains("我的舞队") && me.contains("我的下载"));
		GridView grid = (GridView) main.findViewById(R.id.me_gridView);
		// Grid position 0 is the dance-team entry.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(MyDanceTeamActivity.class, host.follow(main).getClass());
	}

	@Test
	public void anUnreadLetterShowsTheMeTabsTipWhichOpensTheLetters() throws Exception {
		host.login("13800000001", "dance123");
		// One unread private letter from user 2 to user 1, which is the whole of the tip's count.
		host.server.store.add("messages", new JSONObject().put("userId", 2).put("toUserId", 1).put("read", 0).put("sessionId", "1_2").put("content", "你好"));
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600);
		main.findViewById(R.id.btnMe).performClick();
		AppHost.settle(500);
		assertTrue(main.findViewById(R.id.login_head_msgLayout).isShown());
		assertEquals("你有1条未读私信", ((TextView) main.findViewById(R.id.login_head_msg)).getText().toString());
		main.findViewById(R.id.login_head_msgLayout).performClick();
		Activity letters = host.follow(main);
		assertEquals(PrivateLetterActivity.class, letters.getClass());
		// once the letter is read, the tip goes, words and all
		host.server.store.find("messages", "toUserId", 1).put("read", 1);
		// Waits long enough for the next unread check to be allowed.
		AppHost.settle(5000); // the app asks at most every 5 s
		// The letters screen is finished before host.back returns to the main screen.
		letters.finish();
		host.back(letters, main);
		// Leaving and reopening the Me tab makes it read the unread count again.
		main.findViewById(R.id.btnHome).performClick();
		AppHost.settle(500);
		main.findViewById(R.id.btnMe).performClick();
		AppHost.settle(500);
		assertFalse(main.findViewById(R.id.login_head_msg).isShown());
	}

	@Test
	public void aNewExpertIsToldOnceWithItsPowersThenShownThePosterOnce() throws Exception {
		// User 2 is the account that has just become an expert.
		host.login("13800000002", "dance456");
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(1000);
		android.app.Dialog expert = ShadowDialog.getLatestDialog();
		// The expert result dialog must be the first dialog the main screen shows for this user.
		assertTrue(expert instanceof ExpertResultDialog && expert.isShowing());
		String words = AppHost.screenText(expert.getWindow().getDecorView());
		assertTrue(words, words.contains("恭喜成为舞蹈老师!") && words.contains("专属老师标识") && words.contains("作品优先推荐"));
		expert.findViewById(R.id.img_close).performClick();
		// Closing the expert dialog leads to a second dialog, the poster.
		AppHost.settle(1000);
		android.app.Dialog poster = ShadowDialog.getLatestDialog();
		assertTrue(poster != expert && poster.isShowing());
		// the poster spans the dialog's window and opens its link
		View picture = poster.findViewById(R.id.img_background);
		// The picture must be as wide as the dialog's window and laid out with a height.
		assertTrue(picture.getWidth() == poster.getWindow().getDecorView().getWidth() && picture.getHeight() > 0);
		picture.performClick();
		assertEquals(ExpertAuthListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Tapping the picture also dismisses the poster.
		assertFalse(poster.isShowing());
		AppHost.settle(5000); // the app asks at most every 5 s
		main.findViewById(R.id.btnMe).performClick();
		AppHost.settle(1000);
		// The latest dialog is still the same poster object, so neither dialog was shown a second
		// time.
		assertEquals(poster, ShadowDialog.getLatestDialog());
	}

	@Test
	public void freshStartMeGridOpensTheDraftsAndAsksAGuestToLogInForFavourites() throws Exception {
		// A fresh start with the agreement accepted and no login.
		AppSettings.getInstance().putBoolean("isAgreementPolicy", true);
		host.launch(WelcomeActivity.class);
		AppHost.settle(1000);
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600);
		main.findViewById(R.id.btnMe).performClick();
		AppHost.settle(500);
		GridView grid = (GridView) main.findViewById(R.id.me_gridView);
		// Grid children 3 and 4 are the drafts and favourites entries.
		assertEquals("草稿箱\n我的收藏\n", AppHost.screenText(grid.getChildAt(3)) + AppHost.screenText(grid.getChildAt(4)));
		// Drafts opens without a login.
		grid.performItemClick(grid.getChildAt(3), 3, 0);
		assertEquals(VideoDraftsActivity.class, host.follow(main).getClass());
		grid.performItemClick(grid.getChildAt(4), 4, 0);
		// Favourites asks a guest to log in with a toast and then opens the login screen.
		assertEquals("登录才能查看哦", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class, host.follow(main).getClass());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void meTabSignEntrySignsInAndThenReadsSigned() throws Exception {
		host.login("13800000001", "dance123");
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600);
		main.findViewById(R.id.btnMe).performClick();
		AppHost.settle(1000);
		// Before signing in, the sign entry reads 签到.
		assertEquals("签到\n", AppHost.screenText(main.findViewById(R.id.layout_sign)));
		// the new-member task row counts the sign-in cycle's coins still to get, and 去完成 opens the task page
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_task).getVisibility());
		// At 0%, the whole cycle's 140 coins are still to get.
		assertEquals("还能获取140金币", ((TextView) main.findViewById(R.id.text_task_desc)).getText().toString());
		// its bar grows with the progress: none at 0%
		View bar = main.findViewById(R.id.view_task);
		assertEquals("0%", ((TextView) main.findViewById(R.id.text_task_progress)).getText().toString());
		// At 0% the bar has a background but zero width.
		assertTrue(bar.getWidth() == 0 && bar.getBackground() != null);
		main.findViewById(R.id.text_task_do).performClick();
		// The task page address must match COIN_TASK_URL in the store's appLogin settings.
		assertEquals(host.server.store.settings.getJSONObject("appLogin").getJSONObject("keyValueMap").getString("COIN_TASK_URL"), shadowOf(main).getNextStartedActivity().getBundleExtra("bundle").getString("toOpenUrl"));
		main.findViewById(R.id.layout_sign).performClick();
		Activity sign = host.follow(main);
		assertEquals(SignEmptyActivity.class, sign.getClass());
		AppHost.settle(1000);
		// the sign page holds its controls, and the mall button shows a picture
		View signPage = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sign_signLayout);
		assertTrue(signPage.findViewById(R.id.dialog_sign_btn) != null && signPage.getHeight() > 0);
		assertTrue(((android.widget.ImageButton) signPage.findViewById(R.id.dialog_sign_mall_btn)).getDrawable() != null);
		signPage.findViewById(R.id.dialog_sign_mall_btn).performClick();
		String mall = shadowOf(sign).getNextStartedActivity().getBundleExtra("bundle").getString("toOpenUrl");
		// The mall link must be an http address ending in the shop's app home page.
		assertTrue(mall, mall.startsWith("http") && mall.endsWith("/shop/apphome.html"));
		for (int grid : new int[] {R.id.dialog_sign_topGridView, R.id.dialog_sign_bottomGridView}) {
			GridView days = signPage.findViewById(grid);
			// a row holds the grid's days, each whole on the dialog
			View last = days.getChildAt(days.getAdapter().getCount() - 1);
			// The grid's last day shares the first day's top, so all days sit in one row, and its
			// bottom lies within the grid's height.
			assertTrue(last != null && last.getTop() == days.getChildAt(0).getTop() && last.getBottom() <= days.getHeight());
			// its label reads on the dialog's dark ground
			TextView label = last.findViewById(R.id.dialog_sign_item_coinCount);
			// A luminance above 0.5 means a light text colour against the dark ground.
			assertTrue(label.getText() + "", label.getText().toString().endsWith("金币") && Color.luminance(label.getCurrentTextColor()) > 0.5f);
		}
		// Signs in through the dialog's sign button.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sign_btn).performClick();
		AppHost.settle(1000);
		// The sign screen is finished before host.back returns to the main screen.
		sign.finish();
		host.back(sign, main);
		AppHost.settle(1000);
		assertEquals(View.GONE, main.findViewById(R.id.layout_sign).getVisibility());
		assertEquals("已签到\n", AppHost.screenText(main.findViewById(R.id.text_sign)));
		// The drop from 140 to 135 shows the sign-in counted 5 coins toward the cycle, and
		// progress moves to 3%.
		assertEquals("还能获取135金币", ((TextView) main.findViewById(R.id.text_task_desc)).getText().toString());
		assertEquals("3%", ((TextView) main.findViewById(R.id.text_task_progress)).getText().toString());
		// The same bar view now shows with a width above zero.
		assertTrue(bar.isShown() && bar.getWidth() > 0);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void meTabScrollsToItsHeaderAndMore() throws Exception {
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600);
		main.findViewById(R.id.btnMe).performClick();
		AppHost.settle(500);
		// Each of the three points, from the settings icon to the fan counters, must be reachable
		// by scrolling.
		assertTrue(reached(main.findViewById(R.id.me_set)));
		assertTrue(reached(main.findViewById(R.id.login_head_layout0)));
		assertTrue(reached(main.findViewById(R.id.login_head_fansLayout)));
	}

	/** Lets the tab scroll view onto the screen, as a swipe would; true when it then shows there. */
	private static boolean reached(View view) {
		// immediate is true, so the scroll happens at once instead of being animated.
		view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
		// True only if the view has a height and some part of it is visible on screen.
		return view.getHeight() > 0 && view.getGlobalVisibleRect(new android.graphics.Rect());
	}

	@Test
	public void meTabQuickMenuOpensAddFriends() throws Exception {
		host.login("13800000001", "dance123");
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600);
		main.findViewById(R.id.btnMe).performClick();
		AppHost.settle(500);
		// 更多 opens the quick menu as a dialog, and 添加好友 is looked up inside that dialog.
		assertTrue(DanceTeamJobsTest.click(main.getWindow().getDecorView(), "更多"));
		assertTrue(DanceTeamJobsTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "添加好友"));
		assertEquals(AddFriendsActivity.class, host.follow(main).getClass());
	}

	@Test
	public void loggedOutMeTabCountersAskForLogin() throws Exception {
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600);
		main.findViewById(R.id.btnMe).performClick();
		AppHost.settle(300);
		// A logged-out tap on the fan counter is refused and sent to login.
		main.findViewById(R.id.login_head_fansLayout).performClick();
		assertEquals("登录才能查看哦", ShadowToast.getTextOfLatestToast());
		assertEquals(UserLoginActivity.class, host.follow(main).getClass());
	}

	@Test
	public void nicknameEditedFromSettingsIsSavedAndShown() throws Exception {
		host.login("13800000001", "dance123");
		Activity more = host.launch(MeMoreActivity.class);
		more.findViewById(R.id.user_layout).performClick();
		Activity info = host.follow(more);
		assertEquals(MyUserInfoActivity.class, info.getClass());
		// On the personal-info screen, form_button1 opens the nickname editor filled with the
		// current nickname.
		info.findViewById(R.id.form_button1).performClick();
		Activity nick = host.follow(info);
		assertEquals("广场舞小王", ((EditText) nick.findViewById(R.id.form_edit1)).getText().toString());
		type(nick, R.id.form_edit1, "跳舞的小王");
		// On the nickname editor, form_button1 saves what was typed.
		nick.findViewById(R.id.form_button1).performClick();
		host.back(nick, info);
		// Gives the info screen time to reload after the editor closes.
		AppHost.settle(1000);
		assertEquals("跳舞的小王", host.server.store.find("users", "userId", 1).getString("nickname"));
		assertTrue(AppHost.screenText(info.getWindow().getDecorView()).contains("昵称：跳舞的小王"));
		// form_back returns from the info screen to settings, which must show the new nickname.
		info.findViewById(R.id.form_back).performClick();
		host.back(info, more);
		assertEquals("跳舞的小王", ((TextView) more.findViewById(R.id.nickname_text)).getText().toString());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void inviteFriendsFromSettingsOpensTheSharePanel() throws Exception {
		host.login("13800000001", "dance123");
		Activity more = host.launch(MeMoreActivity.class);
		more.findViewById(R.id.me_invite).performClick();
		AppHost.settle(1000);
		// Inviting friends shows the share panel as a dialog that is showing.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// a product share's board: its picture page reaches its close button, and the Moments chooser shows once 朋友圈 is tapped
		cc.ralnedor.gcw.entity.show.ShowShare goods = new cc.ralnedor.gcw.entity.show.ShowShare();
		goods.setShareMedia("WEIXIN_CIRCLE,GOODSQRCODE");
		goods.setImgUrls(new String[] {"a.png"});
		cc.ralnedor.gcw.compat.share.ShareHelper2.share(goods, more);
		View board = ShadowDialog.getLatestDialog().getWindow().getDecorView(), circles = board.findViewById(R.id.share_wechatCircle_view);
		GridView options = board.findViewById(R.id.gridview_share);
		// Position 1 opens the picture page; its close button must be reachable while the Moments
		// chooser stays hidden.
		options.performItemClick(null, 1, 0);
		AppHost.settle(300);
		assertTrue(reached(board.findViewById(R.id.img_picture_close)) && !circles.isShown());
		// Storage permissions are granted before position 0 is tapped; after that tap the Moments
		// chooser shows.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
		options.performItemClick(null, 0, 0);
		assertTrue(circles.isShown());
		// its 多图分享 opens the saving progress, which shows no complete mark before the pictures are saved
		((ViewGroup) ((ViewGroup) circles).getChildAt(1)).getChildAt(0).performClick();
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.img_complete).isShown());
		// a share that names 多图分享 among its platforms but carries no pictures: tapping it leaves its board up
		cc.ralnedor.gcw.entity.show.ShowShare bare = new cc.ralnedor.gcw.entity.show.ShowShare();
		// No pictures are set here, so the multi-picture entry has nothing to share.
		bare.setShareMedia("WEIXIN,WEIXIN_CIRCLE_MORE");
		cc.ralnedor.gcw.compat.share.ShareHelper2.share(bare, more);
		android.app.Dialog bareBoard = ShadowDialog.getLatestDialog();
		((GridView) bareBoard.findViewById(R.id.gridview_share)).performItemClick(null, 1, 0);
		// Tapping position 1 opens nothing new: the same board stays latest and showing.
		assertTrue(ShadowDialog.getLatestDialog() == bareBoard && bareBoard.isShowing());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void inviteSharedToWeChatPopsUpTheCoinsWithoutBlankRows() throws Exception {
		host.login("13800000001", "dance123");
		Activity more = host.launch(MeMoreActivity.class);
		more.findViewById(R.id.me_invite).performClick();
		AppHost.settle(1000);
		// Installs a package under WeChat's package name, so the share finds WeChat installed.
		android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview_share)).performItemClick(null, 0, 0);
		AppHost.settle(1500);
		// Sharing to WeChat opens the coin pop-up screen from the settings screen.
		Activity pop = host.follow(more);
		AppHost.settle(100);
		// the title stands at the pop-up's top, and its row ends with its words
		View title = pop.findViewById(R.id.title), row = ((ViewGroup) pop.findViewById(R.id.listView)).getChildAt(0);
		assertEquals("金币奖励", ((TextView) title).getText().toString());
		int[] at = new int[2], top = new int[2];
		title.getLocationOnScreen(at);
		pop.findViewById(R.id.layout).getLocationOnScreen(top);
		// The title's top on screen equals the pop-up layout's top.
		assertEquals(top[1], at[1]);
		// The text's bottom equals the row's height, so no blank space is left under the words.
		assertEquals(row.getHeight(), row.findViewById(R.id.textview).getBottom());
		assertEquals("+2金币", ((TextView) row.findViewById(R.id.textview)).getText().toString());
		// with a row with a link before it, each row, reused for the other, opens its own link or nothing
		cc.ralnedor.gcw.result.PopInfo rows = (cc.ralnedor.gcw.result.PopInfo) pop.getIntent().getSerializableExtra("popInfo");
		rows.popItemInfos.add(0, new String[] {"", "去看私信", "lwt://chat/sessionList"});
		Activity both = host.launch(new Intent(pop, pop.getClass()).putExtra("popInfo", rows));
		android.widget.ListView list = both.findViewById(R.id.listView);
		View linked = list.getChildAt(0), plain = list.getChildAt(1);
		// Row 1 is built on row 0's linked view; clicking it must start nothing, so reuse leaves
		// no old link behind.
		list.getAdapter().getView(1, linked, list).findViewById(R.id.layout).performClick();
		assertEquals(null, shadowOf(both).getNextStartedActivity());
		// Row 0 built on the plain view must open its own link, the private-letter list.
		list.getAdapter().getView(0, plain, list).findViewById(R.id.layout).performClick();
		assertEquals(PrivateLetterActivity.class, host.follow(both).getClass());
	}

	@Test
	public void aboutUsShowsTheVersionAndSaysItIsTheLatest() throws Exception {
		Activity about = host.launch(cc.ralnedor.gcw.activity.AboutUSActivity.class);
		// The about screen shows the app's version name.
		assertEquals("V2.1.2", ((TextView) about.findViewById(R.id.version_text)).getText().toString());
		about.findViewById(R.id.check_update_layout).performClick();
		// Waits for the update check's reply toast.
		await(about);
		assertEquals("您使用的已经是最新版本啦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutUsFeedbackRowOpensTheFeedbackPage() throws Exception {
		Activity about = host.launch(cc.ralnedor.gcw.activity.AboutUSActivity.class);
		about.findViewById(R.id.feedback_layout).performClick();
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The feedback row opens the web screen on AppSettings' advise URL.
		assertEquals(AppSettings.getInstance().getAdviseUrl(), web.getBundleExtra("bundle").getString("toOpenUrl"));
	}
}
