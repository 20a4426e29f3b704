package cc.ralnedor.gcw.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import backend.BackendServer;
import backend.Store;
import cc.ralnedor.gcw.param.LoginParam;
import cc.ralnedor.gcw.result.LoginResult;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.TaskDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

	private BackendServer server;

	@Before
	public void startBackend() throws Exception {
		server = new BackendServer(Store.seeded());
		AppSettings.getInstance().putString("app_default_domin", server.start(0));
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Sends a login the app's way and waits for the message its handler gets. */
	private Message login(String phone, String password) throws Exception {
		final Message[] got = new Message[1];
		NetTask task = new NetTask(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = Message.obtain(msg);
			}
		});
		LoginParam param = new LoginParam();
		param.phone = phone;
		param.password = password;
		task.url = "uc/login.json";
		task.params = param.toJson().toString();
		task.requestCode = 50;
		TaskDispatcher.prepare(task);
		TaskManager.getInstance().addTask(task);
		for (long end = System.currentTimeMillis() + 10000; got[0] == null && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no reply", got[0]);
		return got[0];
	}

	@Test
	public void loginReachesTheBackendAndComesBackParsed() throws Exception {
		Message msg = login("13800000001", "dance123");
		assertEquals(1001, msg.what);
		LoginResult result = (LoginResult) ((NetTask) msg.obj).result;
		assertEquals(0, result.bStatus.code);
		assertEquals(1, result.user.getUserId());
		assertEquals(server.store.find("users", "userId", 1).getString("utoken"), result.user.getUtoken());
	}

	@Test
	public void wrongPasswordComesBackWithTheErrorStatus() throws Exception {
		Message msg = login("13800000001", "wrong");
		assertEquals(1001, msg.what);
		LoginResult result = (LoginResult) ((NetTask) msg.obj).result;
		assertEquals(4, result.bStatus.code);
		assertEquals(null, result.user);
	}

	@Test
	public void unreachableServerFails() throws Exception {
		BackendServer stopped = new BackendServer(server.store);
		AppSettings.getInstance().putString("app_default_domin", stopped.start(0));
		stopped.stop();
		Message msg = login("13800000001", "dance123");
		assertEquals(1002, msg.what);
		assertEquals(50, ((NetTask) msg.obj).requestCode);
	}
}
