package cc.ralnedor.gcw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.WelcomeActivity;
import cc.ralnedor.gcw.utils.AppSettings;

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
		Dialog privacy = ShadowDialog.getLatestDialog();
		if (privacy != null && privacy.isShowing()) {
			System.out.println("== privacy dialog\n" + AppHost.screenText(privacy.getWindow().getDecorView()));
			AppHost.screenshot(privacy.getWindow().getDecorView(), "privacy-dialog");
			privacy.findViewById(R.id.goto_btn).performClick();
		}
		// with no start-up ad configured the welcome page leaves after its 10 s fallback
		AppHost.settle(10500);
		Activity main = host.follow(welcome);
		assertNotNull("welcome opened nothing", main);
		assertEquals(MainActivity.class, main.getClass());
		AppHost.settle(1500);
		return main;
	}

	@Test
	public void firstRunAgreesAndReachesTheHomeTabWithTheBackendsData() throws Exception {
		Activity main = startToMain();
		assertTrue(AppSettings.getInstance().getBoolean("isAgreementPolicy", false));
		assertEquals(1, host.server.store.all("devices").size());
		String home = AppHost.screenText(main.getWindow().getDecorView());
		System.out.println("== main: home\n" + home);
		AppHost.screenshot(main.getWindow().getDecorView(), "main-home");
		assertTrue(home, home.contains("零基础学广场舞"));

		int[] tabs = {R.id.btnShop, R.id.btnShow, R.id.btnMessage, R.id.btnMe};
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			AppHost.settle(1500);
			Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("" + tab);
			assertTrue(shown.isVisible());
			System.out.println("== main: " + shown.getClass().getSimpleName() + "\n"
					+ AppHost.screenText(main.getWindow().getDecorView()));
			AppHost.screenshot(main.getWindow().getDecorView(), "main-" + shown.getClass().getSimpleName());
		}
		host.login("13800000001", "dance123");
		main.findViewById(R.id.captureLayout).performClick();
		Dialog publish = ShadowDialog.getLatestDialog();
		assertTrue(publish.isShowing());
		System.out.println("== publish menu\n" + AppHost.screenText(publish.getWindow().getDecorView()));
	}

	@Test
	public void decliningClosesTheAppAndAsksAgainNextTime() throws Exception {
		Activity welcome = host.launch(WelcomeActivity.class);
		Dialog declined = ShadowDialog.getLatestDialog();
		declined.findViewById(R.id.quit_btn).performClick();
		assertTrue(welcome.isFinishing());
		host.launch(WelcomeActivity.class);
		Dialog next = ShadowDialog.getLatestDialog();
		assertTrue(next != declined && next.isShowing() && next.findViewById(R.id.quit_btn) != null);
	}

	@Test
	public void secondRunSkipsTheDialog() throws Exception {
		AppSettings.getInstance().putBoolean("isAgreementPolicy", true);
		startToMain();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
