/*
 * Tests the upgrade flow against the host's server store, where an upgradeInfo setting announces a
 * new version and a qiniuFiles record serves the file behind its downloadURL. The first test uses
 * the Me tab grid. It checks the no-upgrade toast, then the offer dialog once an upgrade is
 * announced, then the download controls of UpgradeActivity opened by hand. The second test accepts
 * the offer on the About page, runs the UpdateService it starts, and polls for the installer
 * intent. Each test gets a fresh AppHost from start, and stop releases it.
 */
package cc.ralnedor.gcw.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;
import cc.ralnedor.gcw.AppHost;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.RalnedorApp;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.WelcomeActivity;
import cc.ralnedor.gcw.activity.home.VideoCourseDetailActivity;
import cc.ralnedor.gcw.activity.AboutUSActivity;
import cc.ralnedor.gcw.activity.home.MallCheckstandActivity;
import cc.ralnedor.gcw.activity.home.WebActivity;
import cc.ralnedor.gcw.compat.js.LwtJSBridge;
import cc.ralnedor.gcw.service.UpdateService;
import cc.ralnedor.gcw.utils.AppSettings;
import java.io.File;
import java.util.Base64;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** The upgrade job, in a JVM of its own: its download waits on AsyncTask's one serial executor. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobTest {

	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	/** A file the server hands out at its address under key; returns that address. */
	private String serverFile(String key, int size) throws Exception {
		// The record holds size zero bytes as Base64. The address is the app_default_domin setting
		// with key appended and no separator added, so any slash must come from the stored domain
		// value.
		host.server.store.add("qiniuFiles", new JSONObject().put("key", key).put("data", Base64.getEncoder().encodeToString(new byte[size])));
		return AppSettings.getInstance().getString("app_default_domin", "") + key;
	}

	/** Starts the app as the launcher does (its applogin) and returns the Me tab's grid. */
	private GridView meGrid() throws Exception {
		// The flag is stored before the welcome screen launches, so that screen runs with the
		// agreement already accepted.
		AppSettings.getInstance().putBoolean("isAgreementPolicy", true);
		host.launch(WelcomeActivity.class);
		AppHost.settle(1000);
		// MainActivity is launched only after the welcome screen has had its settle time. The Me
		// tab is then opened by clicking btnMe, so the returned grid belongs to this new main
		// screen.
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(600);
		main.findViewById(R.id.btnMe).performClick();
		AppHost.settle(500);
		return (GridView) main.findViewById(R.id.me_gridView);
	}

	private static void tapCheckUpdate(GridView grid) {
		// Only the grid's current children are searched. Every child whose text contains 检查更新 is
		// clicked, not just the first, and nothing is clicked when none matches.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (AppHost.screenText(grid.getChildAt(i)).contains("检查更新")) {
				grid.performItemClick(grid.getChildAt(i), i, 0);
			}
		}
	}

	@Test
	public void meGridUpdateCheckOffersTheAnnouncedUpgrade() throws Exception {
		GridView grid = meGrid();
		ShadowToast.reset();
		tapCheckUpdate(grid);
		// No upgradeInfo has been set at this point, so the check reports the current version as
		// the latest.
		assertEquals("您使用的已经是最新版本啦！", ShadowToast.getTextOfLatestToast());
		host.server.store.settings.put("upgradeInfo", new JSONObject().put("upgradeFlag", 1).put("nversion", "2.2.0")
				.put("upgradeNote", "修复问题").put("downloadURL", serverFile("app-2.2.0.apk", 1000)).put("force", 0));
		// The app is launched again and the grid is read afresh, because the earlier grid belongs
		// to the previous main screen.
		grid = meGrid();
		Dialog before = ShadowDialog.getLatestDialog();
		tapCheckUpdate(grid);
		// Comparing dialog identity proves a new dialog opened, rather than an older dialog still
		// being the latest.
		assertTrue(ShadowDialog.getLatestDialog() != before);
		assertEquals("发现新版本 2.2.0", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		// the upgrade page shows its download controls once a download starts
		cc.ralnedor.gcw.result.Upgrade upgrade = new cc.ralnedor.gcw.result.Upgrade();
		// The Upgrade is built by hand with the same version and address as the announcement, then
		// passed as a Serializable inside a Bundle under the extra "bundle".
		upgrade.nversion = "2.2.0";
		upgrade.downloadURL = host.server.store.settings.getJSONObject("upgradeInfo").getString("downloadURL");
		Bundle bundle = new Bundle();
		bundle.putSerializable("upgrade", upgrade);
		Activity page = host.launch(new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class).putExtra("bundle", bundle));
		assertFalse(page.findViewById(R.id.ll_upgradeManager).isShown());
		ListView addresses = page.findViewById(R.id.listAddress);
		// Clicking the first address row starts a download, and that is when ll_upgradeManager
		// becomes shown.
		addresses.getChildAt(0).performClick();
		assertTrue(page.findViewById(R.id.ll_upgradeManager).isShown());
	}

	@Test
	public void upgradeCheckDownloadsTheApkAndOpensTheInstaller() throws Exception {
		host.server.store.settings.put("upgradeInfo", new JSONObject().put("upgradeFlag", 1).put("nversion", "2.2.0")
				.put("upgradeNote", "修复问题").put("downloadURL", serverFile("app-2.2.0.apk", 400000)).put("force", 0));
		Activity about = host.launch(AboutUSActivity.class);
		about.findViewById(R.id.check_update_layout).performClick();
		AppHost.settle(1500);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(200);
		// The positive button only starts UpdateService. Robolectric records the intent but does
		// not run the service, so the test builds and starts it itself with startId 1.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		Intent install = null;
		// Polls at most 300 times with 100 ms settles, 30 seconds in total, and stops at the first
		// started activity.
		for (int i = 0; i < 300 && install == null; i++) {
			AppHost.settle(100);
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(install);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// progress reports read after the download ended start no second installer
		AppHost.settle(1000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// the same upgrade accepted again opens the downloaded file's installer once, with no second download
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 2);
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Intent again = null;
		for (int i = 0; i < 30 && again == null; i++) {
			AppHost.settle(100);
			again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNull(again);
	}
}
