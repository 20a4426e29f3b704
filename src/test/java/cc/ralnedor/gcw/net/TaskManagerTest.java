/*
 * Checks that a login task sent through TaskManager to a server that was started and then stopped
 * still reaches its handler, as message 1002 carrying the same task. The server's port is taken
 * and released first, so the request can't be answered.
 */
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
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.TaskDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

	/** A login sent the app's way to a server that is gone comes back as a failure (1002). */
	@Test
	public void unreachableServerFails() throws Exception {
		BackendServer stopped = new BackendServer(Store.seeded());
		// start(0) binds a free port and returns its base URL, so after stop() the app points at a
		// real address that no longer answers.
		AppSettings.getInstance().putString("app_default_domin", stopped.start(0));
		stopped.stop();
		final Message[] got = new Message[1];
		NetTask task = new NetTask(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Looper recycles a message once handleMessage returns, so a copy is kept for the
				// asserts.
				got[0] = Message.obtain(msg);
			}
		});
		LoginParam param = new LoginParam();
		param.phone = "13800000001";
		param.password = "dance123";
		task.url = "uc/login.json";
		task.params = param.toJson().toString();
		task.requestCode = 50;
		TaskDispatcher.prepare(task);
		TaskManager.getInstance().addTask(task);
		// The reply is posted to the main looper, which Robolectric runs only when idled. The loop
		// sleeps and idles until a message arrives or 10 seconds pass.
		for (long end = System.currentTimeMillis() + 10000; got[0] == null && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no reply", got[0]);
		assertEquals(1002, got[0].what);
		// The task comes back as obj, so requestCode 50 ties the reply to this request.
		assertEquals(50, ((NetTask) got[0].obj).requestCode);
	}
}
