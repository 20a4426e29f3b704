package cc.ralnedor.gcw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void launcherAgreesAndReachesMainWithHomeData() throws Exception {
		Activity welcome = host.launch(WelcomeActivity.class);
		Dialog privacy = ShadowDialog.getLatestDialog();
		assertNotNull(privacy);
		System.out.println("== privacy dialog\n" + AppHost.screenText(privacy.getWindow().getDecorView()));
		privacy.findViewById(R.id.goto_btn).performClick();
		// with no start-up ad configured the welcome page leaves after its 10 s fallback
		AppHost.settle(10500);
		Activity main = host.follow(welcome);
		assertNotNull("welcome opened nothing", main);
		assertEquals(MainActivity.class, main.getClass());
		AppHost.settle(2000);
		String home = AppHost.screenText(main.getWindow().getDecorView());
		System.out.println("== main\n" + home);
		assertTrue(home, home.contains("零基础学广场舞"));
	}
}
