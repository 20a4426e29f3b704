/*
 * Robolectric tests that drive the app's messaging screens against the server that AppHost runs in
 * process: private letters in both directions, polling in the chat and the session list, the
 * message tab's rows and topics, the mall's checkout, a team's group chat, shared video and show
 * cards, picture letters, saved pictures and the face grid. Each test gets a new AppHost in start
 * and stops it in stop. It logs in where the screen needs a user, launches or follows activities,
 * and lets queued work run with AppHost.settle. It then checks both the words on screen and the
 * rows the server's store now holds. chatWith, send, messageRow and tapRow wrap the steps the
 * tests repeat.
 */
package cc.ralnedor.gcw.activity.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnedor.gcw.AppHost;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.WelcomeActivity;
import cc.ralnedor.gcw.activity.home.MallCheckstandActivity;
import cc.ralnedor.gcw.activity.home.MediaPlayerActivity;
import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.activity.message.MessageOfficialActivity;
import cc.ralnedor.gcw.activity.show.ShowDetailActivity;
import cc.ralnedor.gcw.compat.js.LwtJSBridge;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.show.Show;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.FWebView;
import cc.ralnedor.gcw.views.dialog.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * Runs every test in Robolectric's simulated Android, so activities, dialogs and toasts are
 * framework objects that the tests inspect through their shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	/**
	 * Holds the server, its store and the login for one test only; start builds a new one and stop
	 * shuts it down.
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

	private static String text(Activity a) {
		// Collects the words shown anywhere in the activity's window. Tests match substrings of it
		// and pass the whole text as the assertion message, so a failure prints what the screen
		// held.
		return AppHost.screenText(a.getWindow().getDecorView());
	}

	private Activity chatWith(int otherUserId) {
		// Only launches the chat; callers settle afterwards so the chat's first load of letters
		// can finish before they assert.
		return host.launch(new Intent(RuntimeEnvironment.getApplication(), PrivateLetterDetailActivity.class).putExtra("otherUserId", otherUserId));
	}

	/**
	 * Types the words into the chat's box, presses submit and waits 1000 ms. The click happens
	 * even for an empty string, and emptyLetterIsNotSent relies on that to see the refusal.
	 */
	private static void send(Activity chat, String words) throws Exception {
		((EditText) chat.findViewById(R.id.letterdetail_edit_text_comment)).setText(words);
		chat.findViewById(R.id.letterdetail_btn_comment_submit).performClick();
		AppHost.settle(1000);
	}

	@Test
	public void lettersGoBothWaysThroughTheSessionList() throws Exception {
		// User 2 writes first, so the store holds a letter from 2 to 1 before user 1 ever opens a
		// screen.
		host.login("13800000002", "dance456");
		Activity chat = chatWith(1);
		AppHost.settle(1000);
		send(chat, "今晚公园见");
		assertTrue(text(chat), text(chat).contains("今晚公园见"));
		assertEquals(1, host.server.store.where("messages", "userId", 2, "toUserId", 1).size());

		// Logging in as user 1 changes only the session. The letter stays in the server's store,
		// where user 1's session list should find it.
		host.login("13800000001", "dance123");
		Activity sessions = host.launch(PrivateLetterActivity.class);
		AppHost.settle(1000);
		String list = text(sessions);
		assertTrue(list, list.contains("舞蹈老师李") && list.contains("今晚公园见"));
		// the row's head shows, and opens the writer's zone
		View head = sessions.findViewById(R.id.letter_userImg);
		assertTrue(head.getHeight() > 0);
		head.performClick();
		assertEquals(ZoneActivity.class, host.follow(sessions).getClass());
		ListView lv = ((PullToRefreshListView) sessions.findViewById(R.id.letter_list)).getRefreshableView();
		// Position 1, not 0, picks the first session row, past the leading view that this
		// refreshable list puts before its rows.
		lv.performItemClick(null, 1, 0);
		Activity reply = host.follow(sessions);
		AppHost.settle(1000);
		assertTrue(text(reply), text(reply).contains("今晚公园见"));
		// the letter's row shows when it was written, and its writer's head opens her zone
		ListView letters = ((PullToRefreshListView) reply.findViewById(R.id.letterdetail_list)).getRefreshableView();
		View letter = letters.getAdapter().getView(letters.getAdapter().getCount() - 1, null, letters);
		// The newest row's text must contain today's date in yyyy-MM-dd form, so the row shows
		// when the letter was written and not only its words.
		assertTrue(AppHost.screenText(letter).contains(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
		letter.findViewById(R.id.letterdetail_item_head).performClick();
		assertEquals(ZoneActivity.class, host.follow(reply).getClass());
		// Opening the chat as the receiver must have set the incoming letter's read flag on the
		// server to 1.
		assertEquals(1, host.server.store.find("messages", "userId", 2).optInt("read"));
		send(reply, "好的，不见不散");
		// The reply must be stored with the roles swapped: from user 1 to user 2.
		assertEquals(1, host.server.store.where("messages", "userId", 1, "toUserId", 2).size());
	}

	@Test
	public void reopenedChatListsLettersOldestFirst() throws Exception {
		host.login("13800000001", "dance123");
		Activity chat = chatWith(2);
		AppHost.settle(1000);
		// Four letters in one visit; the chat is then closed, so the fifth goes through a freshly
		// loaded chat that must merge old and new letters.
		for (String words : new String[] {"第一封", "第二封", "第三封", "第四封"}) {
			send(chat, words);
		}
		chat.finish();
		Activity again = chatWith(2);
		AppHost.settle(1000);
		send(again, "第五封");
		String letters = DanceTeamJobsTest.rows((PullToRefreshListView) again.findViewById(R.id.letterdetail_list));
		// (?s) lets . cross line breaks between rows, so the pattern passes only when the five
		// letters appear in the order they were sent.
		assertTrue(letters, letters.matches("(?s).*第一封.*第二封.*第三封.*第四封.*第五封.*"));
	}

	@Test
	public void letterWriterWithoutPhotoShowsTheDefaultHeadAlsoInAReusedRow() throws Exception {
		// A cached 8x8 bitmap under p2.png, named as user 2's figureurl, gives user 2 a photo the
		// list can show; user 3 gets none.
		AppSettings.getInstance().cacheBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "p2.png");
		host.server.store.find("users", "userId", 2).put("figureurl", "p2.png");
		for (int other : new int[] {2, 3}) {
			// One unread letter from each of users 2 and 3 to user 1, so the session list has two
			// rows: one writer with a photo, one without.
			host.server.store.add("messages", new JSONObject().put("sessionId", "1_" + other).put("userId", other).put("toUserId", 1).put("read", 0)
					.put("content", "你好").put("msgType", 1).put("time", System.currentTimeMillis()));
		}
		host.login("13800000001", "dance123");
		Activity sessions = host.launch(PrivateLetterActivity.class);
		AppHost.settle(1000);
		ListView lv = ((PullToRefreshListView) sessions.findViewById(R.id.letter_list)).getRefreshableView();
		// row 1 is 张姐 (no photo), row 2 舞蹈老师李 (a photo); row 1 is also drawn into row 2's view
		View withPhoto = lv.getAdapter().getView(2, null, lv);
		assertTrue(AppHost.screenText(withPhoto).contains("舞蹈老师李"));
		// Row 1 is drawn twice: into a new view and into the view already holding row 2's photo.
		// The second pass passes only if the adapter resets the head image, and does not keep the
		// photo left in the reused view.
		for (View row : new View[] {lv.getAdapter().getView(1, null, lv), lv.getAdapter().getView(1, withPhoto, lv)}) {
			// The head image is the first child of the letter_userImg group; its drawable must
			// come from the default_user_icon resource.
			ImageView head = (ImageView) ((ViewGroup) row.findViewById(R.id.letter_userImg)).getChildAt(0);
			assertTrue(head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() == R.drawable.default_user_icon);
		}
	}

	@Test
	public void openChatReceivesNewLetterByPolling() throws Exception {
		host.login("13800000001", "dance123");
		Activity chat = chatWith(3);
		AppHost.settle(1000);
		send(chat, "张姐你好");
		// the other user writes back from her phone
		host.server.store.add("messages", new JSONObject().put("sessionId", "1_3").put("userId", 3).put("toUserId", 1).put("read", 0)
				.put("content", "你好呀").put("msgType", 1).put("time", System.currentTimeMillis()));
		// Six seconds gives the chat's polling time to ask again; the list must then hold both the
		// sent letter and the reply.
		AppHost.settle(6000);
		String letters = DanceTeamJobsTest.rows((PullToRefreshListView) chat.findViewById(R.id.letterdetail_list));
		assertTrue(letters, letters.contains("张姐你好") && letters.contains("你好呀"));
	}

	@Test
	public void emptyLetterIsNotSent() throws Exception {
		host.login("13800000001", "dance123");
		Activity chat = chatWith(2);
		AppHost.settle(1000);
		send(chat, "");
		// The toast alone is not enough: the store's messages must still be empty, so no request
		// went out for the empty letter.
		assertEquals("消息内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(host.server.store.all("messages").isEmpty());
	}

	/** The row of the message tab titled title. */
	private static View messageRow(Activity main, String title) {
		// Builds a new view for each adapter position instead of reading laid-out children, so it
		// finds a row even when it is off screen. It returns the first row whose text starts with
		// title and throws AssertionError when none does.
		ListView rows = (ListView) main.findViewById(R.id.message_header_list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (AppHost.screenText(row).startsWith(title)) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Taps the middle of the on-screen row of the message tab titled title. */
	private static void tapRow(Activity main, String title) throws Exception {
		// Only laid-out children take part, since a touch needs a view with a size. The DOWN and
		// UP sit at the row's centre in its own coordinates, 50 ms apart. The 100 ms settle lets
		// the list run the click it handles after the touch.
		ListView rows = (ListView) main.findViewById(R.id.message_header_list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (AppHost.screenText(row).startsWith(title)) {
				row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getHeight() / 2f, 0));
				row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, row.getWidth() / 2f, row.getHeight() / 2f, 0));
				AppHost.settle(100);
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void messageTabShowsRowsTopicsAndOpensOfficialMessages() throws Exception {
		host.login("13800000001", "dance123");
		// One unread letter for user 1 from user 2, so the tab's badge has something to count
		// apart from the official messages.
		host.server.store.add("messages", new JSONObject().put("userId", 2).put("toUserId", 1).put("read", 0).put("sessionId", "1_2").put("content", "你好"));
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(1000);
		main.findViewById(R.id.btnMessage).performClick();
		AppHost.settle(1500);
		String tab = text(main);
		assertTrue(tab, tab.contains("私信") && tab.contains("官方消息") && tab.contains("晒晒我的舞队"));
		tapRow(main, "官方消息");
		Activity official = host.follow(main);
		assertEquals(MessageOfficialActivity.class, official.getClass());
		AppHost.settle(1000);
		assertTrue(text(official), text(official).contains("欢迎来到广场舞"));
		// Once the official messages are opened, their row's count is hidden. messageRow builds
		// the row from the adapter, so this reads the data and not a stale laid-out view.
		assertEquals(View.GONE, messageRow(main, "官方消息").findViewById(R.id.message_item_messageCount).getVisibility());
		// the tab's badge still counts the unread letter
		assertEquals("1", ((android.widget.TextView) main.findViewById(R.id.btnMessage).findViewById(R.id.text_dots)).getText().toString());
		assertTrue(main.findViewById(R.id.btnMessage).findViewById(R.id.text_dots).isShown());
		// read: the tab's reload on return counts none again
		official.finish();
		// Returning to the main screen reloads the tab, and the official row must still count
		// nothing, so the server kept them as read.
		host.back(official, main);
		AppHost.settle(1500);
		assertEquals(View.GONE, messageRow(main, "官方消息").findViewById(R.id.message_item_messageCount).getVisibility());
	}

	@Test
	public void fansRowOpensThePageListingTheMembersFans() throws Exception {
		host.login("13800000002", "dance456");
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(1000);
		main.findViewById(R.id.btnMessage).performClick();
		AppHost.settle(1500);
		tapRow(main, "粉丝");
		Activity page = host.follow(main);
		assertEquals(WebActivity.class, page.getClass());
		// The web view here only records what it was asked to load. The test fetches that address
		// itself to read the fan list the server would serve to the page.
		String url = shadowOf(((FWebView) page.findViewById(R.id.webview_brower)).getWebView()).getLastLoadedUrl();
		String fans = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
		// Two members must be listed and a third must not, so the page lists the fans of the user
		// who is logged in, not all users.
		assertTrue(fans, fans.contains("广场舞小王") && fans.contains("快乐舞步张姐") && !fans.contains("舞蹈老师李"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void everyRecommendedTopicScrollsIntoViewAboveTheTabBarAndOpens() throws Exception {
		host.login("13800000001", "dance123");
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(1000);
		main.findViewById(R.id.btnMessage).performClick();
		AppHost.settle(1500);
		// Each array takes the x and y of a view's top left corner on screen; only the y values
		// are compared.
		int[] rowsAt = new int[2], scrollAt = new int[2], barAt = new int[2];
		main.findViewById(R.id.message_header_list).getLocationOnScreen(rowsAt);
		main.findViewById(R.id.pulltoscrollView).getLocationOnScreen(scrollAt);
		main.findViewById(R.id.btnMessage).getLocationOnScreen(barAt);
		// no blank band above the rows: they start where the scroll view does
		assertEquals(scrollAt[1], rowsAt[1]);
		ListView topics = (ListView) main.findViewById(R.id.message_list);
		List<Integer> opened = new ArrayList<Integer>();
		for (int i = 0; i < topics.getChildCount(); i++) {
			View row = topics.getChildAt(i);
			// requestRectangleOnScreen with immediate set to true makes the enclosing scroll view
			// scroll the whole row into view at once, without an animation.
			row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
			AppHost.settle(100);
			android.graphics.Rect seen = new android.graphics.Rect();
			// The row must be fully visible (its visible height equals its height), and its bottom
			// must not pass the top of the message button, so the tab bar hides none of it.
			assertTrue(AppHost.screenText(row), row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight() && seen.bottom <= barAt[1]);
			topics.performItemClick(row, i, 0);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(cc.ralnedor.gcw.activity.show.ShowTopicDetailActivity.class.getName(), next.getComponent().getClassName());
			// The topic's id is read from the Serializable that the started intent carries in its
			// bundle.
			opened.add(((cc.ralnedor.gcw.entity.show.ShowTopic) next.getBundleExtra("bundle").getSerializable("showTopic")).getId());
		}
		// every topic, 晒晒我的舞队 (带上你的舞队一起来) among them, was reached and opened
		assertEquals(Arrays.asList(1, 2), opened.stream().sorted().collect(java.util.stream.Collectors.toList()));
	}

	@Test
	public void lettersRowAsksLoggedOutUserToLogIn() throws Exception {
		// Nobody logs in here, so tapping the letters row has to send the user to the login
		// screen.
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(1000);
		main.findViewById(R.id.btnMessage).performClick();
		AppHost.settle(1500);
		tapRow(main, "私信");
		Intent next = shadowOf(main).getNextStartedActivity();
		// Compared by class name, so the login screen's class need not be imported.
		assertEquals("cc.ralnedor.gcw.activity.me.UserLoginActivity", next.getComponent().getClassName());
		assertTrue(!UserSession.getInstance().isLoggedIn());
	}

	@Test
	public void mallCheckstandShowsOrderButPaymentStaysUnpaid() throws Exception {
		host.login("13800000001", "dance123");
		// The checkstand is launched directly with the extras the bridge would pass; ext is empty
		// and fkey set.
		Intent cashier = new Intent(RuntimeEnvironment.getApplication(), MallCheckstandActivity.class).putExtra("token", "t1")
				.putExtra("merchantCode", "m1").putExtra("ext", "").putExtra("fkey", "k1");
		Activity checkstand = host.launch(cashier);
		AppHost.settle(1000);
		checkstand.findViewById(R.id.form_button1).performClick();
		AppHost.settle(1000);
		// Paying ends with the 未支付 toast, and the checkstand starts no other screen.
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(checkstand).getNextStartedActivity());
	}

	@Test
	public void shopTabOpensTheMallPage() throws Exception {
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(1000);
		main.findViewById(R.id.btnShop).performClick();
		AppHost.settle(500);
		WebView web = ((FWebView) main.findViewById(R.id.webview_brower)).getWebView();
		// The shop tab must load exactly the address AppSettings gives as the shop URL.
		assertEquals(AppSettings.getInstance().getShopUrl(), shadowOf(web).getLastLoadedUrl());
		// the mall page's calls reach the app: its share opens the share sheet through the main screen
		LwtJSBridge bridge = (LwtJSBridge) shadowOf(web).getJavascriptInterface("lwtJSBridge");
		// Arguments in order: title, an empty second value, a description and the page's address.
		bridge.goToShare("广场舞商城", "", "好物推荐", AppSettings.getInstance().getShopUrl());
		AppHost.settle(500);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
		// The share sheet is closed before the next bridge call so that call runs on the main
		// screen.
		ShadowDialog.getLatestDialog().dismiss();
		// and the update check answers from the main screen
		bridge.commitJSBridge("JSBridge://bridge:0/checkToUpdate?{}");
		AppHost.settle(200);
		assertEquals("您使用的已经是最新版本啦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mallPageCheckoutOpensTheCheckstandWhichStaysUnpaid() throws Exception {
		host.login("13800000001", "dance123");
		// the launcher's start (its applogin) points the shop tab at the stand-in's mall page
		AppSettings.getInstance().putBoolean("isAgreementPolicy", true);
		host.launch(WelcomeActivity.class);
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(1000);
		main.findViewById(R.id.btnShop).performClick();
		AppHost.settle(500);
		WebView web = ((FWebView) main.findViewById(R.id.webview_brower)).getWebView();
		// 去结算 runs the page's pay(); the test's web view runs no script, so the bridge call pay() makes is made here
		String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
		// Searches only from function pay() onwards. Group 1 is the bridge method's name and group
		// 2 its raw arguments; since . stops at a line break, the match reaches the last ); on
		// that line. For lwtJSBridge.goCashier("t1", 'shop'); group 1 is goCashier and group 2 is
		// "t1", 'shop'. If the page has no pay(), indexOf returns -1 and substring throws.
		Matcher call = Pattern.compile("lwtJSBridge\\.(\\w+)\\((.*)\\);").matcher(page.substring(page.indexOf("function pay()")));
		assertTrue(call.find());
		List<String> args = new ArrayList<String>();
		// Keeps only quoted literals, whether in double or single quotes, so the example gives t1
		// and shop. Numbers or variables among the arguments are skipped and do not count.
		for (Matcher arg = Pattern.compile("\"([^\"]*)\"|'([^']*)'").matcher(call.group(2)); arg.find();) {
			args.add(arg.group(1) != null ? arg.group(1) : arg.group(2));
		}
		Object bridge = shadowOf(web).getJavascriptInterface("lwtJSBridge");
		// Every public method with that name and that number of parameters is called with the
		// strings. The call succeeds only when those parameters take Strings.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(call.group(1)) && m.getParameterCount() == args.size()) {
				m.invoke(bridge, args.toArray());
			}
		}
		Activity checkstand = host.follow(main);
		assertEquals(MallCheckstandActivity.class, checkstand.getClass());
		AppHost.settle(1000);
		// the order line names the order and the goods the page sent (goCashier's token and merchantCode)
		String orderline = ((TextView) checkstand.findViewById(R.id.form_text)).getText().toString();
		// The first two quoted arguments (the token and merchantCode sent to goCashier) must both
		// appear in the checkstand's order line.
		assertTrue(orderline, orderline.contains(args.get(0)) && orderline.contains(args.get(1)));
		checkstand.findViewById(R.id.form_button1).performClick();
		AppHost.settle(1000);
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void memberChatsInTeamGroupAndSeesNoticeOnce() throws Exception {
		// Makes user 1 an ordinary member (leader 0) of team 1, which gives the team screen a
		// group chat to open.
		host.server.store.add("members", new JSONObject().put("departmentId", 1).put("userId", 1).put("leader", 0));
		host.login("13800000001", "dance123");
		Activity team = host.launch(MyDanceTeamActivity.class);
		AppHost.settle(1000);
		team.findViewById(R.id.danceTeam_sessionBtn).performClick();
		Activity group = host.follow(team);
		AppHost.settle(1000);
		Dialog notice = ShadowDialog.getLatestDialog();
		// The team's notice shows in a dialog when the group chat first opens.
		assertTrue(notice.isShowing() && AppHost.screenText(notice.getWindow().getDecorView()).contains("每晚七点公园东门集合"));
		notice.dismiss();
		send(group, "大家好，我是新来的");
		// Group letters are stored under the session id g1 with the sender's userId.
		assertEquals(1, host.server.store.where("messages", "sessionId", "g1", "userId", 1).size());

		group.findViewById(R.id.letterdetail_back).performClick();
		host.back(group, team);
		team.findViewById(R.id.danceTeam_sessionBtn).performClick();
		Activity again = host.follow(team);
		AppHost.settle(1000);
		// On the second visit the latest dialog is not showing, so the notice appears only once
		// per member.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertTrue(text(again), text(again).contains("大家好，我是新来的"));
		// a private chat offers the member's own team: 舞友 sends its invite
		Activity chat = chatWith(2);
		AppHost.settle(1000);
		// In this test user 1 belongs to a team, so the invite button shows. In
		// collectedVideoIsSharedInChat, where there is no membership row, it is hidden.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.send_layout_friend).getVisibility());
		chat.findViewById(R.id.send_layout_friend).performClick();
		AppHost.settle(1000);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sessionListPicksUpNewLetterByPolling() throws Exception {
		host.login("13800000001", "dance123");
		Activity sessions = host.launch(PrivateLetterActivity.class);
		AppHost.settle(1000);
		host.server.store.add("messages", new JSONObject().put("sessionId", "1_2").put("userId", 2).put("toUserId", 1).put("read", 0)
				.put("content", "明早来学新舞").put("msgType", 1).put("time", System.currentTimeMillis()));
		AppHost.settle(7000);
		String list = DanceTeamJobsTest.rows((PullToRefreshListView) sessions.findViewById(R.id.letter_list));
		assertTrue(list, list.contains("舞蹈老师李") && list.contains("明早来学新舞"));
	}

	@Test
	public void collectedVideoIsSharedInChat() throws Exception {
		host.login("13800000001", "dance123");
		// A collect row gives user 1 one saved video, id 2, for the picker to list.
		host.server.store.add("collects", new JSONObject().put("userId", 1).put("videoId", 2));
		Activity chat = chatWith(2);
		AppHost.settle(1000);
		// No membership row exists in this test, so the team invite button stays hidden.
		assertEquals(View.GONE, chat.findViewById(R.id.send_layout_friend).getVisibility());
		chat.findViewById(R.id.send_layout_video).performClick();
		Activity pick = host.follow(chat);
		AppHost.settle(1000);
		((PullToRefreshListView) pick.findViewById(R.id.collect_video_select_listView)).getRefreshableView().performItemClick(null, 1, 0);
		pick.findViewById(R.id.send).performClick();
		host.back(pick, chat);
		AppHost.settle(1000);
		// A shared video is stored as msgType 3, with a showShare object whose resourceId is the
		// video's id.
		JSONObject shared = host.server.store.find("messages", "msgType", 3);
		assertEquals("1_2", shared.optString("sessionId"));
		assertEquals(2, shared.getJSONObject("showShare").optInt("resourceId"));
		String letters = DanceTeamJobsTest.rows((PullToRefreshListView) chat.findViewById(R.id.letterdetail_list));
		// The chat row shows the video's title from the store. It must contain no {, so the row
		// never falls back to printing the letter's raw JSON.
		assertTrue(letters, letters.contains(host.server.store.find("videos", "id", 2).optString("title")) && !letters.contains("{"));
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.letterdetail_list)).getRefreshableView();
		View card = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.letterdetail_item_share);
		// The card's picture view shows for a shared video.
		assertEquals(View.VISIBLE, card.findViewById(R.id.letterdetail_item_shareImg).getVisibility());
		// the card opens that video's player
		card.performClick();
		Intent page = shadowOf(chat).getNextStartedActivity();
		assertEquals(MediaPlayerActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(2, page.getIntExtra("videoId", 0));
	}

	@Test
	public void sharedShowCardInChatOpensTheShow() throws Exception {
		host.login("13800000001", "dance123");
		// the card the show's share button gets, as another member's letter
		Activity detail = host.launch(new Intent(RuntimeEnvironment.getApplication(), ShowDetailActivity.class).putExtra("bundle", showBundle(1)));
		AppHost.settle(1500);
		detail.findViewById(R.id.btn_shares).performClick();
		AppHost.settle(1500);
		Intent card = shadowOf(detail).getNextStartedActivity();
		// The letter's showShare holds only the title and url from that share intent, so the show
		// id 1 the chat opens has to come from them.
		host.server.store.add("messages", new JSONObject().put("sessionId", "1_2").put("userId", 2).put("toUserId", 1).put("read", 0).put("content", "看看")
				.put("msgType", 3).put("time", System.currentTimeMillis()).put("showShare", new JSONObject().put("title", card.getStringExtra("shareTitle")).put("url", card.getStringExtra("shareUrl"))));
		Activity chat = chatWith(2);
		AppHost.settle(1000);
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.letterdetail_list)).getRefreshableView();
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.letterdetail_item_share).performClick();
		Intent show = shadowOf(chat).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(1, ((Show) show.getBundleExtra("bundle").getSerializable("show")).getId());
	}

	private static Bundle showBundle(int showId) {
		// Only the id is set; ShowDetailActivity reads the Show from key show inside the bundle
		// extra, the same key the card test checks.
		Show show = new Show();
		show.setId(showId);
		Bundle b = new Bundle();
		b.putSerializable("show", show);
		return b;
	}

	@Test
	public void pictureLetterIsUploadedThenSent() throws Exception {
		host.login("13800000001", "dance123");
		Activity chat = chatWith(2);
		AppHost.settle(1000);
		chat.findViewById(R.id.send_layout_img).performClick();
		// The picker's intent is captured so a result can be delivered for it later.
		Intent picker = shadowOf(chat).getNextStartedActivity();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dance.png");
		Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Writes a real 120x80 PNG, so the upload has a nonempty file to send.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answers the picker as it would: RESULT_OK with a paths list holding one file path. The
		// 3000 ms settle covers the upload and the send that follows it.
		shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", new ArrayList<String>(Arrays.asList(photo.getPath()))));
		AppHost.settle(3000);
		JSONObject sent = host.server.store.find("messages", "msgType", 2);
		assertEquals("1_2", sent.optString("sessionId"));
		// A picture letter is msgType 2, and its content is JSON whose key names an uploaded file
		// on the server with a size above 0.
		assertTrue(host.server.store.find("qiniuFiles", "key", new JSONObject(sent.optString("content")).optString("key")).optInt("size") > 0);
		ListView letters = ((PullToRefreshListView) chat.findViewById(R.id.letterdetail_list)).getRefreshableView();
		// The count minus the one leading view leaves exactly one letter row.
		assertEquals(1, letters.getAdapter().getCount() - 1);
		View row = letters.getAdapter().getView(1, null, letters);
		assertEquals(View.VISIBLE, row.findViewById(R.id.letterdetail_item_picture).getVisibility());
		assertTrue(AppHost.screenText(row), !AppHost.screenText(row).contains("{"));
		// the sent picture loads from where the upload keeps it
		AppHost.settle(1000);
		// The picture loads after the row is built, so the extra settle is needed before its
		// drawable is set.
		assertTrue(((ImageView) row.findViewById(R.id.letterdetail_item_picture)).getDrawable() != null);
	}

	@Test
	public void pictureSeeShowsPageAndSavesPicture() throws Exception {
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		// Seven bytes stored on the server as p2.png; the saved file must match them byte for
		// byte. p1.png gets no entry, as only the second picture is saved.
		host.server.store.add("qiniuFiles", new JSONObject().put("key", "p2.png").put("data", java.util.Base64.getEncoder().encodeToString(png)));
		String base = AppSettings.getInstance().getString("app_default_domin", "");
		Bundle extras = new Bundle();
		extras.putStringArrayList("photoStrings", new ArrayList<String>(Arrays.asList(base + "p1.png", base + "p2.png")));
		// Position 1 of two photos opens on the second one, which the page labels 2/2 (a 1-based
		// index over the count).
		extras.putInt("position", 1);
		extras.putInt("photoType", 1);
		Activity see = host.launch(new Intent(RuntimeEnvironment.getApplication(), PictureSeeActivity.class).putExtras(extras));
		assertTrue(text(see), text(see).contains("2/2"));
		see.findViewById(R.id.show_img_download).performClick();
		AppHost.settle(1500);
		String toast = ShadowToast.getTextOfLatestToast();
		// After the fixed prefix, the toast carries the saved file's path, under the Camera folder
		// of the app's DCIM path. The next line reads the file back through that path.
		assertTrue(toast, toast.startsWith("图片已保存到" + MainConstants.dcimDirPath + "Camera/"));
		assertArrayEquals(png, java.nio.file.Files.readAllBytes(new File(toast.substring("图片已保存到".length())).toPath()));
	}

	@Test
	public void chatOffersToFollowTheOtherUser() throws Exception {
		host.login("13800000001", "dance123");
		Activity chat = chatWith(3);
		AppHost.settle(1000);
		// User 1 does not yet follow user 3, so the chat offers a follow.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.letterdetail_attentionLayout).getVisibility());
		chat.findViewById(R.id.letterdetail_attentionBtn).performClick();
		AppHost.settle(1000);
		// One follows row from 1 to 3 must exist, and the offer hides once it is made.
		assertEquals(1, host.server.store.where("follows", "userId", 1, "followUserId", 3).size());
		assertEquals(View.GONE, chat.findViewById(R.id.letterdetail_attentionLayout).getVisibility());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void chatShowsItsLettersAndTheFaceButtonTogglesTheFaceGrid() throws Exception {
		host.login("13800000001", "dance123");
		Activity chat = chatWith(2);
		AppHost.settle(1000);
		// A new chat with no unread or new letters shows neither jump bar.
		assertTrue(!chat.findViewById(R.id.privateletter_detail_unRead_upLayout).isShown() && !chat.findViewById(R.id.privateletter_detail_new_upLayout).isShown());
		EditText box = (EditText) chat.findViewById(R.id.letterdetail_edit_text_comment);
		box.requestFocus();
		box.setText("明天几点跳");
		AppHost.settle(100);
		View submit = chat.findViewById(R.id.letterdetail_btn_comment_submit);
		// it stands by the edit box, so it shows with it whatever the keyboard leaves of the screen
		int[] at = new int[2], boxAt = new int[2];
		submit.getLocationOnScreen(at);
		box.getLocationOnScreen(boxAt);
		// Their top edges may differ by at most the button's height. So the button sits beside the
		// box, on screen, wherever the layout places the box.
		assertTrue(submit.isShown() && submit.getGlobalVisibleRect(new android.graphics.Rect()) && Math.abs(boxAt[1] - at[1]) <= submit.getHeight());
		submit.performClick();
		AppHost.settle(1000);
		ListView letters = ((PullToRefreshListView) chat.findViewById(R.id.letterdetail_list)).getRefreshableView();
		// More than one child means at least one letter row besides the leading view. The last
		// child must be at least partly visible, so the newest letter is in view.
		assertTrue(letters.getHeight() > 0 && letters.getChildCount() > 1);
		assertTrue(letters.getChildAt(letters.getChildCount() - 1).getGlobalVisibleRect(new android.graphics.Rect()));
		View face = chat.findViewById(R.id.letterdetail_image_face);
		View grid = chat.findViewById(R.id.face_viewpager);
		face.requestRectangleOnScreen(new android.graphics.Rect(0, 0, face.getWidth(), face.getHeight()), true);
		assertTrue(face.getGlobalVisibleRect(new android.graphics.Rect()));
		// Three presses: the grid opens with a nonzero height, closes, then opens again, so each
		// press toggles it.
		face.performClick();
		AppHost.settle(100);
		assertTrue(grid.isShown() && grid.getHeight() > 0);
		face.performClick();
		AppHost.settle(100);
		assertTrue(!grid.isShown());
		face.performClick();
		AppHost.settle(100);
		assertTrue(grid.isShown());
		// a face tapped in the grid and sent shows as its picture in the letter's row
		GridView faces = (GridView) ((ViewGroup) grid).getChildAt(0);
		// The grid view is the face pager's first child; tapping its first face adds that face to
		// the box before the send.
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		submit.performClick();
		AppHost.settle(1000);
		CharSequence words = ((TextView) letters.getAdapter().getView(letters.getAdapter().getCount() - 1, null, letters).findViewById(android.R.id.text1)).getText();
		// The newest row's text must be Spanned and hold at least one ImageSpan, so the face shows
		// as a picture and not as its code text.
		assertTrue(words.toString(), words instanceof Spanned && ((Spanned) words).getSpans(0, words.length(), ImageSpan.class).length > 0);
	}
}
