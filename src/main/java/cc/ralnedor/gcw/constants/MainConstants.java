/*
 * Serves both as the Android Application subclass and as a holder of app-wide constants. The
 * directory paths are built from the external storage root once, when the class is initialized,
 * and do not change afterwards. The static maps and key strings are process-wide shared state that
 * any code can read or replace. onCreate records the running application in a private static
 * field.
 */
package cc.ralnedor.gcw.constants;

import android.app.Application;
import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

public class MainConstants extends Application {
	public static final String adDirPath = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/Ad/";
	/**
	 * Concatenating the File directly uses its toString, which gives the same path string the
	 * other entries get from getPath.
	 */
	public static final String dcimDirPath = Environment.getExternalStorageDirectory() + "/DCIM/";
	public static final String videosDirPath = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/videos/";
	public static final String shareDirPath = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/Share/";
	public static final String meDirPath = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/Me/";
	public static final String homeDirPath = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/Home/";
	public static final String rootDirPath = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/";
	public static final String cacheDirPath = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/cache/";
	/**
	 * A file named .nomedia makes the Android media scanner skip the Ralnedor folder and its
	 * subfolders.
	 */
	public static final String noMediaFilePath = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/.nomedia";
	public static final String andFixDirPath = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/AndFix/";

	/**
	 * These three folders sit under a different top folder from rootDirPath, so the .nomedia file
	 * there does not cover them.
	 */
	public static final String recordShade1DirPath = Environment.getExternalStorageDirectory().getPath() + "/Laowantong/Recordshade1/";
	public static final String recordShade2DirPath = Environment.getExternalStorageDirectory().getPath() + "/Laowantong/Recordshade2/";
	public static final String recordShade3DirPath = Environment.getExternalStorageDirectory().getPath() + "/Laowantong/Recordshade3/";

	public static final String captureDirPath = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/Capture/";
	public static final String captureFxDirPath = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/Capture/assets/fx/";
	public static final String captureCoverDirPath = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/Capture/cover/";
	/**
	 * Cut and compiled recordings (complex.mp4) that the cover page reads back.
	 */
	public static final String RECORD_CUT_VIDEO_DIR = Environment.getExternalStorageDirectory().getPath() + "/Ralnedor/Capture/compile/";

	/**
	 * Assigned only in onCreate, so it stays null until the platform has created the application.
	 */
	private static MainConstants instance;

	/**
	 * In-memory caches that live as long as the process; nothing is persisted, so their contents
	 * are gone after a restart.
	 */
	public static Map<String, String> stringCache = new HashMap<>();
	public static Map<String, Map<String, String>> nestedStringCache = new HashMap<>();
	public static Map<Integer, Object> objectCache = new HashMap<>();

	/**
	 * These cache keys share one numeric suffix; changing it makes lookups miss anything already
	 * stored under the old key.
	 */
	public static String homeResultCacheKey = "home_result_cache_60001035";
	public static String discoverResultCacheKey = "discover_result_cache_60001035";
	public static String discoverCategoryResultCacheKey = "discover_category_result_cache_60001035";
	public static String showTopicResultCacheKey = "show_topic_result_cache_60001035";
	public static String showListResultCacheKey = "show_list_result_cache_60001035";
	public static String videoExpertResultCacheKey = "video_expert_result_cache_60001035";
	public static String startAdCacheKey = "start_ad_cache_60001035";

	public static String startAdShowNumKey = "start_ad_shownub_60001035";

	/**
	 * AppSettings keys of the saved "me" and home module lists (the keys AppLoginResult parses them under).
	 */
	public static final String CONTROLS_USER_CENTER = "userManagers";
	public static final String CONTROLS_HOME_FRAGMENT = "home_userManagers_20180130";

	public static String searchHotCacheKey = "search_hot_cache";

	public static String recordMaskCacheKey = "record_mask_cache";
	public static String captureInfoCacheKey = "capture_info_cache";
	public static String mineAudioClassifyCacheKey = "mine_audio_classify_cache";
	public static String messageCacheKey = "message_cache";

	public static String commonSendAppsDateKey = "common_sendapps_date";
	public static String commonOpenCountKey = "common_open_count";
	public static String mineDetailCaptureEnterCountKey = "mine_detail_capture_enter_count";
	public static String commonDidKey = "common_did";

	public static String homeFloatAdClickDateKey = "home_float_ad_click_date";
	public static String homeFloatAdCornerFlagKey = "home_float_ad_cornerflag";
	
	@Override
	public void onCreate() {
		// Runs the platform implementation before recording the instance, as Application lifecycle
		// overrides are expected to do.
		super.onCreate();
		instance = this;
	}

	public enum NET_TASK_TYPE {
		ALL, IMAGE, DATA, CONTROL
	}

	public enum NET_ADD_TYPE {
		ADD_ONORDER, ADD_INSERT2HEAD, ADD_CANCELPRE
	}
}
