/*
 * Drives the app's start path end to end under Robolectric with native graphics, against the fake
 * backend that each test's AppHost carries in host.server.store. startToMain is the shared route:
 * it launches the manifest's launcher entry, agrees to the privacy dialog if one is showing, lets
 * the start ad count down, skips it and follows to MainActivity. Tests set state first through
 * AppSettings and host.login, then check store rows, dialogs, started intents and screen text.
 * Each test gets its own host, built in start and stopped in stop.
 */
package cc.ralnedor.gcw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.WelcomeActivity;
import cc.ralnedor.gcw.activity.home.CourseActivity;
import cc.ralnedor.gcw.activity.home.StartAdActivity;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.UserSession;
import cc.ralnedor.gcw.views.FWebView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start job: launcher, privacy consent, silent login and home preload, then the main shell. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	private AppHost host;

	@Before
	public void start() throws Exception {
		// Sends the app's log output to standard out, next to the screen dumps the tests print.
		org.robolectric.shadows.ShadowLog.stream = System.out;
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	/** Runs the launcher to the main screen, agreeing to the privacy dialog when it shows. */
	private Activity startToMain() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// the launcher entry the manifest declares
		Activity welcome = host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		assertEquals(WelcomeActivity.class, welcome.getClass());
		// getLatestDialog is null when no dialog was shown, so runs with consent already stored go
		// straight on.
		Dialog privacy = ShadowDialog.getLatestDialog();
		if (privacy != null && privacy.isShowing()) {
			System.out.println("== privacy dialog\n" + AppHost.screenText(privacy.getWindow().getDecorView()));
			AppHost.screenshot(privacy.getWindow().getDecorView(), "privacy-dialog");
			// The firstRun test later finds isAgreementPolicy true, so this click on goto_btn is
			// what stores consent.
			privacy.findViewById(R.id.goto_btn).performClick();
		}
		// the app's own start ad shows 2 s in and counts down each second; skip leaves it
		AppHost.settle(3500);
		TextView skip = welcome.findViewById(R.id.ad_TimeText);
		// At 3.5 s the ad has been up for 1.5 s and still reads 5; one more second must bring it
		// to 4, which shows a tick of one per second.
		assertEquals("跳过 5", skip.getText().toString());
		AppHost.settle(1000);
		assertEquals("跳过 4", skip.getText().toString());
		skip.performClick();
		// follow gives the activity that welcome started, or null if the skip started nothing.
		Activity main = host.follow(welcome);
		assertNotNull("welcome opened nothing", main);
		assertEquals(MainActivity.class, main.getClass());
		// Gives the home tab time to load its backend data before callers read the screen.
		AppHost.settle(1500);
		return main;
	}

	@Test
	public void firstRunAgreesAndReachesTheHomeTabWithTheBackendsData() throws Exception {
		Activity main = startToMain();
		assertTrue(AppSettings.getInstance().getBoolean("isAgreementPolicy", false));
		// The start registers exactly one device record.
		assertEquals(1, host.server.store.all("devices").size());
		String home = AppHost.screenText(main.getWindow().getDecorView());
		System.out.println("== main: home\n" + home);
		AppHost.screenshot(main.getWindow().getDecorView(), "main-home");
		assertTrue(home, home.contains("零基础学广场舞"));

		int[] tabs = {R.id.btnShop, R.id.btnShow, R.id.btnMessage, R.id.btnMe};
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			AppHost.settle(1500);
			// Each tab's fragment is looked up by a tag equal to its button's id written as
			// decimal text.
			Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("" + tab);
			assertTrue(shown.isVisible());
			System.out.println("== main: " + shown.getClass().getSimpleName() + "\n"
					+ AppHost.screenText(main.getWindow().getDecorView()));
			AppHost.screenshot(main.getWindow().getDecorView(), "main-" + shown.getClass().getSimpleName());
		}
		// the shop tab loads the mall's page that the backend's settings point to, from this machine
		String mall = shadowOf(((FWebView) main.findViewById(R.id.webview_brower)).getWebView()).getLastLoadedUrl();
		assertTrue(mall, mall.startsWith(AppSettings.getInstance().getString("app_default_domin", "")));
		// A real HTTP request to the loaded URL, so the page must be served on this machine.
		assertEquals(200, ((HttpURLConnection) new URL(mall).openConnection()).getResponseCode());
		host.login("13800000001", "dance123");
		main.findViewById(R.id.captureLayout).performClick();
		Dialog publish = ShadowDialog.getLatestDialog();
		assertTrue(publish.isShowing());
		String menu = AppHost.screenText(publish.getWindow().getDecorView());
		System.out.println("== publish menu\n" + menu);
		// screenText joins the texts with newlines, so this checks all four entries and their
		// order.
		assertTrue(menu, menu.contains("发照片\n照片影集\n拍小视频\n本地视频"));
	}

	@Test
	public void anotherMembersNewVideoDotsTheHomeTabUntilItIsOpened() throws Exception {
		AppSettings.getInstance().putBoolean("isAgreementPolicy", true);
		Activity main = startToMain();
		// Both tab buttons hold a child with id dots; only the home one is expected to show.
		View dot = main.findViewById(R.id.btnHome).findViewById(R.id.dots), messageDot = main.findViewById(R.id.btnMessage).findViewById(R.id.dots);
		assertNotNull(((ImageView) dot).getDrawable());
		main.findViewById(R.id.btnMe).performClick();
		// Leaving the home tab hides its dot.
		assertEquals(View.GONE, dot.getVisibility());
		AppHost.settle(5000); // the app asks at most every 5 s
		// userId 3 is another member, so this video is new to the logged-in device.
		host.server.store.add("videos", new JSONObject().put("userId", 3).put("title", "新学的水兵舞").put("mineType", 1).put("time", System.currentTimeMillis()));
		main.findViewById(R.id.btnMessage).performClick();
		AppHost.settle(1000);
		// Once the clock has moved on, the home dot shows again even though the message tab is
		// open.
		assertEquals(View.VISIBLE, dot.getVisibility());
		// 消息 has no dot of its own to show
		assertEquals(View.GONE, messageDot.getVisibility());
		main.findViewById(R.id.btnHome).performClick();
		assertEquals(View.GONE, dot.getVisibility());
	}

	@Test
	public void decliningClosesTheAppAndAsksAgainNextTime() throws Exception {
		// No consent is stored here, so launching the welcome screen opens the dialog.
		Activity welcome = host.launch(WelcomeActivity.class);
		Dialog declined = ShadowDialog.getLatestDialog();
		declined.findViewById(R.id.quit_btn).performClick();
		assertTrue(welcome.isFinishing());
		host.launch(WelcomeActivity.class);
		Dialog next = ShadowDialog.getLatestDialog();
		// next != declined makes sure this is a fresh dialog from the second launch and not the
		// old one.
		assertTrue(next != declined && next.isShowing() && next.findViewById(R.id.quit_btn) != null);
	}

	@Test
	public void secondRunSkipsTheDialog() throws Exception {
		AppSettings.getInstance().putBoolean("isAgreementPolicy", true);
		host.login("13800000001", "dance123");
		startToMain();
		// No dialog at all was shown during this start.
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertTrue(UserSession.getInstance().isLoggedIn());
		// a session the server no longer holds is dropped on the next start
		host.server.store.find("users", "userId", 1).put("utoken", "ended");
		host.launch(WelcomeActivity.class);
		AppHost.settle(1000);
		assertFalse(UserSession.getInstance().isLoggedIn());
	}

	@Test
	public void tappingTheStartAdOpensItsLink() throws Exception {
		AppSettings.getInstance().putBoolean("isAgreementPolicy", true);
		Activity welcome = host.launch(WelcomeActivity.class);
		// 2.5 s is past the ad's 2 s appearance, so the tap lands on a shown ad.
		AppHost.settle(2500);
		welcome.findViewById(R.id.ad_Image).performClick();
		assertEquals(CourseActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void tappingTheReturnAdScreenBeforeItHasAnAdKeepsItsCountdown() throws Exception {
		// the ad screen the app shows on a return after 5 min away; the tap is ignored and the countdown closes it
		Activity ad = host.launch(StartAdActivity.class);
		ad.findViewById(R.id.ad_Image).performClick();
		assertFalse(ad.isFinishing());
		// 5.5 s outlasts the five-second countdown.
		AppHost.settle(5500);
		assertTrue(ad.isFinishing());
	}

	@Test
	public void guidePagesDraggedOnPastTheLastOpenTheMainScreenOnce() throws Exception {
		Activity guide = host.launch(cc.ralnedor.gcw.activity.WelcomeNavigationActivity.class);
		android.support.v4.view.ViewPager pages = guide.findViewById(R.id.welcome_viewpager);
		// Jumps to index 3 without animation, so the drags start from there.
		pages.setCurrentItem(3, false);
		pages.beginFakeDrag();
		for (int i = 0; i < 4; i++) {
			// Four 50 px drags to the left pull past the end.
			pages.fakeDragBy(-50);
		}
		pages.endFakeDrag();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// A second read gives null, which proves only one activity was started.
		assertEquals(null, shadowOf(guide).getNextStartedActivity());
	}
}
