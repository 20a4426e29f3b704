package cc.ralnedor.gcw;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.user.User;
import cc.ralnedor.gcw.net.NetTask;
import cc.ralnedor.gcw.net.TaskManager;
import cc.ralnedor.gcw.param.LoginParam;
import cc.ralnedor.gcw.result.LoginResult;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The host side of a run: the backend stand-in on a free local port with the app's domain setting
 * pointed at it, activities started the way the system starts them, and the screen read back.
 */
public class AppHost {

	public final BackendServer server;

	public AppHost() throws Exception {
		// statics outlive a test within its class: settings and session start from this test's application
		AppSettings.getInstance().initPreferences();
		UserSession.getInstance().logout();
		server = new BackendServer(Store.seeded());
		AppSettings.getInstance().putString("app_default_domin", server.start(0));
		// the Qiniu SDK finds its upload host through its zone server: the stand-in answers that too
		java.lang.reflect.Field uc = com.qiniu.android.common.AutoZone.class.getDeclaredField("ucServer");
		uc.setAccessible(true);
		uc.set(com.qiniu.android.common.AutoZone.autoZone, AppSettings.getInstance().getString("app_default_domin", "").replaceAll("/$", ""));
		// a finger works the screen: windows open in touch mode, so no list takes focus and scrolls its page to it
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// the user grants what the app asks for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		// the storage card mounted, as on a phone: the card the app's path constants name (they keep the first
		// test's), its app folder emptied for each test
		File card = new File(MainConstants.rootDirPath).getParentFile();
		if (new File(MainConstants.rootDirPath).exists()) {
			try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(new File(MainConstants.rootDirPath).toPath())) {
				files.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		card.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
		ShadowEnvironment.setExternalStoragePublicDirectory(card.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// native graphics sets up its JNI references on the first decode, and the app's loader threads racing to
		// do it abort the JVM: the first decode runs here, on the main thread
		try (java.io.FileInputStream none = new java.io.FileInputStream("/dev/null")) {
			BitmapFactory.decodeFileDescriptor(none.getFD());
		}
	}

	public void stop() {
		server.stop();
	}

	/**
	 * Logs a stored user in the way UserLoginActivity does on a password login (request 50, then
	 * UserSession.saveUser and saveShareInfo), for jobs that start from a logged-in session.
	 */
	public User login(String phone, String password) throws Exception {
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
		for (int i = 0; i < 500 && got[0] == null; i++) {
			settle(20);
		}
		User user = ((LoginResult) ((NetTask) got[0].obj).result).user;
		UserSession.getInstance().saveUser(user);
		UserSession.getInstance().saveShareInfo(user);
		return user;
	}

	/** Creates, starts and resumes the activity an intent names, as the top of the app's task. */
	public Activity launch(Intent intent) {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = intent.getComponent();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent.getComponent());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		// the orientation the manifest fixes for the activity, as the system applies it
		try {
			int orientation = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).screenOrientation;
			if (orientation != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
				controller.get().setRequestedOrientation(orientation);
			}
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		controller.setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	private final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();

	/**
	 * Goes back from the activity from (which has finished) to the activity to beneath it, as the
	 * system does: to is paused, from is destroyed, from's result reaches to when to started it for
	 * one (a result was set), and to is resumed.
	 */
	public void back(Activity from, Activity to) {
		controllers.get(to).pause();
		controllers.get(from).pause().stop().destroy();
		if (shadowOf(from).getResultCode() != Activity.RESULT_CANCELED || shadowOf(from).getResultIntent() != null) {
			shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		}
		controllers.get(to).resume();
	}

	public Activity launch(Class<? extends Activity> type) {
		return launch(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Launches the next app activity that from started, or returns null when it started none. */
	public Activity follow(Activity from) {
		Intent next;
		do {
			next = shadowOf(from).getNextStartedActivity();
		} while (next != null && next.getComponent() == null);
		return next == null ? null : launch(next);
	}

	/** Runs the main looper's clock along with the real one for ms, so delayed posts and replies arrive. */
	public static void settle(long ms) throws InterruptedException {
		long now = System.currentTimeMillis();
		for (long end = now + ms; now < end;) {
			Thread.sleep(10);
			long then = now;
			now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - then));
		}
	}

	/** The texts of the visible text views under root, one a line. */
	public static String screenText(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	/** Draws view into target/screens/name.png (real pixels under Robolectric's native graphics). */
	public static void screenshot(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static Class<?> classOf(ComponentName name) {
		try {
			return Class.forName(name.getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
