/*
 * Drives the app's making screens end to end under Robolectric. Each test launches a screen
 * through the AppHost, taps its views, and lets simulated time pass with AppHost.settle. It
 * follows each started activity with host.follow and hands results back with host.back. It then
 * checks screen text, files on disk and the records in the host's server store. The helpers write
 * media files under MainConstants' directories and register them with the shadow media player or
 * metadata retriever, so durations and first frames can be read from empty or tiny files.
 */
package cc.ralnedor.gcw.activity.show;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cc.ralnedor.gcw.AppHost;
import cc.ralnedor.gcw.R;
import cc.ralnedor.gcw.activity.MainActivity;
import cc.ralnedor.gcw.activity.home.VideoDraftsActivity;
import cc.ralnedor.gcw.activity.me.UserLoginActivity;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.constants.MainConstants;
import cc.ralnedor.gcw.entity.capture.CaptureInfo;
import cc.ralnedor.gcw.library.appimagepick.picker.ImagePickHelper;
import cc.ralnedor.gcw.library.pulltorefresh.PullToRefreshListView;
import cc.ralnedor.gcw.utils.AppSettings;
import cc.ralnedor.gcw.utils.CaptureDataHolder;
import cc.ralnedor.gcw.views.dialog.ShareDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

/** The making jobs: recording (J3), finishing and uploading (J4), album (J5), local edit (J6), song studio (J12). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureJobsTest {

	/**
	 * A fresh host per test, made in start and shut down in stop, so no screens or server records
	 * carry over between tests.
	 */
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		// the host's device: a back and a front camera
		for (int facing = 0; facing < 2; facing++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facing;
			ShadowCamera.addCameraInfo(facing, info);
		}
	}

	@After
	public void stop() {
		host.stop();
	}

	/** A song the device already downloaded (as LoadingDialog names it), playable for the given ms. */
	private static String songOnDevice(int audioId, String title, int ms) throws Exception {
		// The name is built as audioId-title.mp3, so songOnDevice(2, "小苹果", 30000) gives
		// videosDirPath + "/2-小苹果.mp3", the same path the unreadable-song step in the trim test
		// writes by hand.
		String path = MainConstants.videosDirPath + "/" + audioId + "-" + title + ".mp3";
		new File(path).getParentFile().mkdirs();
		// The file is left empty; only its existence matters, because the player's answers come
		// from the shadow registration below.
		new FileOutputStream(path).close();
		// MediaInfo takes the duration in ms and a preparation delay of 0, so the shadow player
		// prepares the empty file at once and reports ms as its length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
		return path;
	}

	/** The intent as the system hands it over: a copy through a parcel (Robolectric would share its extras). */
	private static Intent parceled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The read has to start at the beginning of what was written, so the position is rewound
		// before the copy is made; the parcel is recycled once the copy exists.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** A compiled video as the capture screen leaves it, whose first frame the device can read. */
	private static String compiledVideo() throws Exception {
		// RECORD_CUT_VIDEO_DIR is also where the recording test counts the camera's takes, so this
		// file lands in that directory.
		String path = MainConstants.RECORD_CUT_VIDEO_DIR + "complex.mp4";
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		// Non-empty bytes give the file a real length, which the upload tests compare against
		// stored sizes.
		out.write("compiled video".getBytes());
		out.close();
		// A 72x128 frame at time 0 lets the complete screen draw its first-frame picture;
		// showsPlayAndTopicWord checks that picture is set.
		ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 0, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
		return path;
	}

	/** Taps an item of the open filter / effect strip. */
	private static void tapEffect(Activity screen, int position) {
		RecyclerView fx = (RecyclerView) screen.findViewById(R.id.listViewFx);
		// The strip is measured and laid out at 1000x200 by hand; without a layout it binds no
		// view holders, and findViewHolderForAdapterPosition would return null for the tapped
		// position.
		fx.measure(0, 0);
		fx.layout(0, 0, 1000, 200);
		fx.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	/** The complete screen as the capture screen opens it when compiling is done. */
	private Activity openComplete() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureCompleteActivity.class);
		// type 2 matches the type the recording test sees when the capture screen opens this
		// screen itself; the zero ids mean no activity, no course task, and the same isCanChange
		// the capture tests pass.
		intent.putExtra("clipsPath", compiledVideo()).putExtra("type", 2).putExtra("actId", 0).putExtra("isCanChange", 0).putExtra("courseTaskId", 0);
		return host.launch(intent);
	}

	/** A complete screen before a topic is picked: the play picture and the topic word show. */
	private static void showsPlayAndTopicWord(Activity complete) {
		assertNotNull(((ImageView) complete.findViewById(R.id.play_image)).getDrawable());
		assertEquals("#添加话题#", ((TextView) complete.findViewById(R.id.text_addTopic)).getText().toString());
		// The delete picture next to the topic stays hidden until a topic is picked.
		assertEquals(View.GONE, complete.findViewById(R.id.img_topicDelete).getVisibility());
	}

	/** The word reads on its ground: their contrast ratio is at least 3. */
	private static void reads(TextView word) {
		// l holds the relative luminance of the background in slot 0 and of the text in slot 1.
		double[] l = new double[2];
		// The background must be a ColorDrawable, or the cast fails; alpha is ignored because only
		// the three colour bytes are read.
		int[] colors = { ((ColorDrawable) word.getBackground()).getColor(), word.getCurrentTextColor() };
		for (int i = 0; i < 2; i++) {
			// shift 0 is blue, 8 green and 16 red; each byte is scaled to 0..1.
			for (int shift = 0; shift <= 16; shift += 8) {
				double c = ((colors[i] >> shift) & 0xff) / 255.0;
				// sRGB linearisation: small values are divided by 12.92, larger ones raised as
				// ((c+0.055)/1.055)^2.4; for example a byte of 255 gives 1.0.
				c = c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
				// The weights are 0.0722 for blue, 0.7152 for green and 0.2126 for red, so pure
				// white sums to 1.0 and black to 0.
				l[i] += c * (shift == 0 ? 0.0722 : shift == 8 ? 0.7152 : 0.2126);
			}
		}
		// The ratio puts the lighter luminance over the darker, each plus 0.05; white on black
		// gives 1.05/0.05 = 21, and the check fails below 3.
		assertTrue(word.getText() + " is pale on its ground", (Math.max(l[0], l[1]) + 0.05) / (Math.min(l[0], l[1]) + 0.05) >= 3);
	}

	/** n pictures of different sizes on the device, named prefix0.png, prefix1.png, ... */
	private static ArrayList<String> photos(String prefix, int n) throws Exception {
		ArrayList<String> photos = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			String path = MainConstants.dcimDirPath + prefix + i + ".png";
			new File(path).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(path);
			// Widths 40, 41, 42 ... make every PNG differ, so mixing up their order or dropping
			// one changes the bytes compared later.
			Bitmap.createBitmap(40 + i, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			photos.add(path);
		}
		return photos;
	}

	/** The photo editor as MainActivity opens it with the photos the picker returned. */
	private Activity openAlbumEditor(ArrayList<String> photos) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotographEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("paths", photos);
		Activity edit = host.launch(intent.putExtras(bundle));
		// Two seconds let the editor finish its delayed start-up work before a test taps it.
		AppHost.settle(2000);
		return edit;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void recordsWithMusicEffectAndCountdownThenOpensCompleteAndUploads() throws Exception {
		// Uploads need a logged-in user; the published video is later looked up with userId 1.
		host.login("13800000001", "dance123");
		songOnDevice(2, "小苹果", 30000);
		// One effect with flag wave and name 波浪 is served, so tapping strip item 1 and confirming
		// shows 波浪.
		host.server.store.add("videoFx", new JSONObject().put("fxFlag", "wave").put("fxName", "波浪"));
		// as the publish menu's "小视频" button opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
		intent.putExtra("isCanChange", 0).putExtra("audioId", 0).putExtra("courseTaskId", 0);
		Activity capture = host.launch(intent);
		AppHost.settle(1000);

		// Picking a song starts the music list; its item click shows a loading dialog and finishes
		// the list.
		capture.findViewById(R.id.layout_selectMusic).performClick();
		Activity music = host.follow(capture);
		AppHost.settle(1000);
		shadowOf((ListView) music.findViewById(R.id.simple_list)).performItemClick(1);
		AppHost.settle(1000);
		// the tune-loading dialog showed its words on one line, above its close picture
		TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tipTextView);
		assertEquals("音乐正在加载中...", tip.getText().toString());
		// The tip must lay out as a single line no wider than its view, and sit above the close
		// picture.
		assertTrue(tip.getLayout().getLineCount() == 1 && tip.getLayout().getLineWidth(0) <= tip.getWidth());
		assertTrue(tip.getBottom() <= ShadowDialog.getLatestDialog().findViewById(R.id.close).getTop());
		assertTrue(music.isFinishing());
		// host.back returns the music list's result to the capture screen, which then shows the
		// song's title.
		host.back(music, capture);
		assertEquals("小苹果", ((TextView) capture.findViewById(R.id.text_selectMusic)).getText().toString());

		capture.findViewById(R.id.layout_selectSe).performClick();
		tapEffect(capture, 1);
		capture.findViewById(R.id.text_fx_ok).performClick();
		assertEquals("波浪", ((TextView) capture.findViewById(R.id.text_se)).getText().toString());

		// The countdown takes 5.5 s before the record button reads 暂停, meaning recording has
		// begun; a further 5.5 s records past the five-second minimum before the tap stops the
		// first take.
		capture.findViewById(R.id.layout_countDown).performClick();
		AppHost.settle(5500);
		assertEquals("暂停", ((TextView) capture.findViewById(R.id.buttonRecord)).getText().toString());
		AppHost.settle(5500);
		capture.findViewById(R.id.buttonRecord).performClick();
		AppHost.settle(300);
		// the camera window keeps its size and the progress bar grows across with each take
		View live = capture.findViewById(R.id.liveWindow);
		ViewGroup bar = (ViewGroup) capture.findViewById(R.id.thumbnail_view);
		// The live window height and the progress bar width after the first take are kept for
		// comparison after the second.
		int height = live.getHeight(), first = bar.getWidth();
		assertTrue(height > 0 && first > 0);
		// a second take
		capture.findViewById(R.id.buttonRecord).performClick();
		// The second take runs 2.1 s; together with the first, the total stays over five seconds,
		// so complete is allowed.
		AppHost.settle(2100);
		capture.findViewById(R.id.buttonRecord).performClick();
		AppHost.settle(300);
		assertEquals(height, live.getHeight());
		// The second take's segment starts at or after where the first ended, and the bar as a
		// whole is wider.
		assertTrue(bar.getChildAt(1).getLeft() >= first && bar.getWidth() > first);
		File[] takes = new File(MainConstants.RECORD_CUT_VIDEO_DIR).listFiles();
		// Exactly two files in the take directory means each take wrote one clip.
		assertEquals(2, takes.length);
		capture.findViewById(R.id.button_complete).performClick();
		AppHost.settle(1000);
		Activity complete = host.follow(capture);
		assertNotNull("no complete screen", complete);
		assertEquals(CaptureCompleteActivity.class, complete.getClass());
		assertEquals(2, complete.getIntent().getIntExtra("type", 0));
		// the recording reaches storage as both takes the camera wrote
		String clips = complete.getIntent().getStringExtra("clipsPath");
		// The compiled file gets a first frame so that the complete screen can make its cover.
		ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clips), 0, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
		long size = new File(clips).length();
		assertTrue(takes[0].length() > 0 && takes[1].length() > 0);
		// The compiled file's length equals the two takes' lengths added, so both takes went into
		// it.
		assertEquals(takes[0].length() + takes[1].length(), size);
		complete.findViewById(R.id.btn_upload).performClick();
		// Waits at most 100 steps of 100 ms, or 10 s of simulated time, for two stored files: the
		// cover and the video.
		for (int i = 0; i < 100 && host.server.store.all("qiniuFiles").size() < 2; i++) {
			AppHost.settle(100);
		}
		AppHost.settle(500);
		JSONObject video = host.server.store.where("videos", "userId", 1, "mineType", 2).get(0);
		// The stored object named by the video's url has the same size as the compiled file, so
		// the full recording was uploaded.
		assertEquals(size, host.server.store.find("qiniuFiles", "key", video.getString("url")).getLong("size"));
	}

	@Test
	public void finishesWithTitleAndTopicThenUploadsThroughQiniuAndPublishes() throws Exception {
		host.login("13800000001", "dance123");
		Activity complete = openComplete();
		showsPlayAndTopicWord(complete);
		((EditText) complete.findViewById(R.id.editText)).setText("广场舞练习");
		complete.findViewById(R.id.text_addTopic).performClick();
		Activity topics = host.follow(complete);
		AppHost.settle(1000);
		// The list view sits inside the pull-to-refresh wrapper; position 0 is taken by its
		// header.
		ListView topicList = ((PullToRefreshListView) topics.findViewById(R.id.show_topic_list_pull_refresh_list)).getRefreshableView();
		// the newest topic heads the list, under the pull header
		shadowOf(topicList).performItemClick(1);
		host.back(topics, complete);
		TextView topic = (TextView) complete.findViewById(R.id.text_addTopic);
		assertEquals("#水兵舞打卡#", topic.getText().toString());
		// taken off, the topic word reads on its background; then picked again
		complete.findViewById(R.id.img_topicDelete).performClick();
		assertEquals("#添加话题#", topic.getText().toString());
		reads(topic);
		topic.performClick();
		topics = host.follow(complete);
		AppHost.settle(1000);
		topicList = ((PullToRefreshListView) topics.findViewById(R.id.show_topic_list_pull_refresh_list)).getRefreshableView();
		shadowOf(topicList).performItemClick(1);
		host.back(topics, complete);
		// Confirming the cover screen without changes still sets a cover, and the label switches
		// to 更换封面.
		complete.findViewById(R.id.layout_setcover).performClick();
		Activity cover = host.follow(complete);
		cover.findViewById(R.id.text_confirm).performClick();
		host.back(cover, complete);
		assertEquals("更换封面", ((TextView) complete.findViewById(R.id.text_cover)).getText().toString());

		complete.findViewById(R.id.btn_upload).performClick();
		// Polls up to 10 s of simulated time until a work with type 2, user 1 and the re-picked
		// topic 2 appears.
		for (int i = 0; i < 100 && host.server.store.where("videos", "mineType", 2, "userId", 1, "topicId", 2).isEmpty(); i++) {
			AppHost.settle(100);
		}
		AppHost.settle(500);
		List<JSONObject> published = host.server.store.where("videos", "mineType", 2, "userId", 1, "topicId", 2);
		assertEquals(1, published.size());
		assertEquals("广场舞练习", published.get(0).getString("description"));
		// cover then video reached the storage stand-in, and the work points at both
		List<JSONObject> files = host.server.store.all("qiniuFiles");
		// Exactly two files were stored, first the cover and then the video, matching imgUrl and
		// url in that order.
		assertEquals(2, files.size());
		assertEquals(files.get(0).getString("key"), published.get(0).getString("imgUrl"));
		assertEquals(files.get(1).getString("key"), published.get(0).getString("url"));
		// the local files and the draft record are gone, and the share panel is up
		assertNull(MediaResourceStore.getInstance().findFirstUploaded());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
	}

	@Test
	public void closingSavesADraftThatTheDraftBoxReopens() throws Exception {
		Activity complete = openComplete();
		((EditText) complete.findViewById(R.id.editText)).setText("草稿一号");
		// Closing asks whether to keep a draft; the positive button saves it and finishes the
		// screen.
		complete.findViewById(R.id.img_close).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(200);
		assertTrue(complete.isFinishing());

		Activity drafts = host.launch(VideoDraftsActivity.class);
		ListView list = (ListView) drafts.findViewById(R.id.simple_list);
		assertEquals(1, list.getAdapter().getCount());
		// The draft list's adapter items are the saved descriptions, so the text typed above is
		// the first item.
		assertEquals("草稿一号", list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		Activity reopened = host.follow(drafts);
		assertEquals(CaptureCompleteActivity.class, reopened.getClass());
		// Reopening a draft restores the description into the complete screen's text box.
		assertEquals("草稿一号", ((EditText) reopened.findViewById(R.id.editText)).getText().toString());
	}

	@Test
	public void makesAnAlbumFromPhotosDropsOneSetsACoverAndPublishesIt() throws Exception {
		host.login("13800000001", "dance123");
		Activity edit = openAlbumEditor(photos("p", 4));
		// Four photos give 00:12 and three give 00:09, so each photo lasts three seconds.
		assertEquals("00:12", ((TextView) edit.findViewById(R.id.end_time)).getText().toString());

		edit.findViewById(R.id.layout_editPhoto).performClick();
		// The started intent is passed through a parcel before launch, so the editor and the
		// modify screen do not share one extras bundle.
		Activity modify = host.launch(parceled(shadowOf(edit).getNextStartedActivity()));
		GridView grid = (GridView) modify.findViewById(R.id.dragSortGridView);
		// The close picture of grid item 0 removes the first photo; the grid's adapter view is
		// made by hand because the grid is not laid out.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_close).performClick();
		modify.findViewById(R.id.layout_complete).performClick();
		// The result is read before host.back hands it to the editor, so the remaining paths can
		// be checked later.
		List<String> kept = shadowOf(modify).getResultIntent().getStringArrayListExtra("photoLists");
		host.back(modify, edit);
		assertEquals("00:09", ((TextView) edit.findViewById(R.id.end_time)).getText().toString());

		edit.findViewById(R.id.text_next).performClick();
		AppHost.settle(500);
		Activity complete = host.follow(edit);
		assertEquals(PhotographCompleteActivity.class, complete.getClass());
		// An album reaches the complete screen with type 4, while its published work below has
		// mineType 3.
		assertEquals(4, complete.getIntent().getIntExtra("type", 0));
		showsPlayAndTopicWord(complete);
		// a topic picked and taken off: its name and then #添加话题# read on their ground
		complete.findViewById(R.id.text_addTopic).performClick();
		Activity topics = host.follow(complete);
		AppHost.settle(1000);
		shadowOf(((PullToRefreshListView) topics.findViewById(R.id.show_topic_list_pull_refresh_list)).getRefreshableView()).performItemClick(1);
		host.back(topics, complete);
		TextView topic = (TextView) complete.findViewById(R.id.text_addTopic);
		assertEquals(View.VISIBLE, complete.findViewById(R.id.img_topicDelete).getVisibility());
		reads(topic);
		complete.findViewById(R.id.img_topicDelete).performClick();
		assertEquals("#添加话题#", topic.getText().toString());
		reads(topic);
		String album = complete.getIntent().getStringExtra("clipsPath");
		// the three photos left, each whole
		assertEquals(3, kept.size());
		// The album file is exactly as long as the three kept photos together, so each went in
		// whole.
		assertEquals(new File(kept.get(0)).length() + new File(kept.get(1)).length() + new File(kept.get(2)).length(), new File(album).length());
		// A frame is registered for the album file so that the cover screen can read one.
		ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(album), 0, Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888));

		complete.findViewById(R.id.layout_setcover).performClick();
		Activity cover = host.follow(complete);
		cover.findViewById(R.id.text_confirm).performClick();
		host.back(cover, complete);
		assertEquals("更换封面", ((TextView) complete.findViewById(R.id.text_cover)).getText().toString());

		complete.findViewById(R.id.btn_upload).performClick();
		// Polls up to 10 s of simulated time for the album work, then checks that its url is the
		// second stored file, the one after the cover.
		for (int i = 0; i < 100 && host.server.store.where("videos", "userId", 1, "mineType", 3).isEmpty(); i++) {
			AppHost.settle(100);
		}
		List<JSONObject> published = host.server.store.where("videos", "userId", 1, "mineType", 3);
		assertEquals(1, published.size());
		assertEquals(host.server.store.all("qiniuFiles").get(1).getString("key"), published.get(0).getString("url"));
	}

	@Test
	public void albumEditorTurnedOrLeftAtOnceDoesNotCrash() throws Exception {
		ArrayList<String> photos = photos("t", 3);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotographEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("paths", photos);
		Activity edit = host.launch(intent.putExtras(bundle));
		// the phone is turned before the editor's first half second is up: the system closes it and opens it anew
		RuntimeEnvironment.setQualifiers("+land");
		edit.recreate();
		AppHost.settle(2000);
		assertTrue(edit.isDestroyed());
		for (String photo : photos) {
			// Each photo is cached as a jpg under captureDirPath/photoImg, named by its full path
			// with every slash turned into an underscore.
			File cached = new File(MainConstants.captureDirPath + "photoImg", photo.replace("/", "_") + ".jpg");
			assertTrue(cached + " not made", cached.length() > 0);
		}
		// and going back before that half second is up closes it
		Activity again = host.launch(intent);
		again.findViewById(R.id.back).performClick();
		AppHost.settle(1000);
		assertTrue(again.isFinishing());
	}

	@Test
	public void albumsOfFourAndFivePhotosHoldEveryPhotoInOrder() throws Exception {
		// Runs once with four and once with five photos, each set under its own prefix so that the
		// files do not clash.
		for (int n = 4; n <= 5; n++) {
			ArrayList<String> photos = photos("a" + n + "_", n);
			Activity edit = openAlbumEditor(photos);
			edit.findViewById(R.id.text_next).performClick();
			AppHost.settle(500);
			Activity complete = host.follow(edit);
			ByteArrayOutputStream expected = new ByteArrayOutputStream();
			for (String photo : photos) {
				File cached = new File(MainConstants.captureDirPath + "photoImg", photo.replace("/", "_") + ".jpg");
				assertTrue(cached + " not made", cached.length() > 0);
				expected.write(Files.readAllBytes(cached.toPath()));
			}
			// The album file must equal the cached jpgs joined in the picked order, byte for byte.
			assertArrayEquals(expected.toByteArray(), Files.readAllBytes(new File(complete.getIntent().getStringExtra("clipsPath")).toPath()));
		}
	}

	@Test
	public void effectChosenInPreviewLandsOnTheRecordedClip() throws Exception {
		host.server.store.add("videoFx", new JSONObject().put("fxFlag", "wave").put("fxName", "波浪"));
		Activity capture = host.launch(CaptureActivity.class);
		AppHost.settle(500);
		capture.findViewById(R.id.buttonRecord).performClick();
		// A take of 2.1 s is enough to preview; the preview screen, not complete, is used here.
		AppHost.settle(2100);
		capture.findViewById(R.id.buttonRecord).performClick();
		AppHost.settle(200);

		capture.findViewById(R.id.button_preview).performClick();
		Activity preview = host.follow(capture);
		preview.findViewById(R.id.layout_selectSe).performClick();
		tapEffect(preview, 1);
		preview.findViewById(R.id.text_fx_ok).performClick();
		preview.findViewById(R.id.button_preview_all).performClick();
		Activity all = host.follow(preview);
		AppHost.settle(300);
		all.findViewById(R.id.button_over).performClick();
		host.back(all, preview);
		// Leaving the preview asks for confirmation; the positive button keeps the chosen effect.
		preview.findViewById(R.id.button_over).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(200);
		host.back(preview, capture);
		assertEquals("波浪", ((TextView) capture.findViewById(R.id.text_se)).getText().toString());
		// The effect's flag, wave, is stored for the first clip in the shared CaptureDataHolder.
		assertEquals("wave", CaptureDataHolder.getInstance().getClipSeEffects().get(0));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void trimsALocalVideoAndOpensCompleteAsALocalVideo() throws Exception {
		host.server.store.add("videoFx", new JSONObject().put("fxFlag", "flash").put("fxName", "闪光"));
		String video = MainConstants.dcimDirPath + "dance.mp4";
		new File(video).getParentFile().mkdirs();
		new FileOutputStream(video).close();
		// A declared duration of 20000 ms is what makes the selection read 已选取20秒.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video), MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
		// Frames at times 0 and 1 give the editor thumbnails to read for the trim strip.
		for (long time : new long[] {0, 1}) {
			ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video), time, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
		}
		// as the local-video picker opens it (code 101)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureVideoEditActivity.class);
		intent.putExtra("filePath", video).putExtra("actId", 0).putExtra("courseTaskId", 0).putExtra("isCanChange", 0);
		Activity edit = host.launch(intent);
		AppHost.settle(300);
		TextView selected = (TextView) edit.findViewById(R.id.text_time);
		assertEquals("已选取20秒", selected.getText().toString());
		// a song on the device that the player cannot read is taken as no song, and the user is told
		String song = MainConstants.videosDirPath + "/2-小苹果.mp3";
		new File(song).getParentFile().mkdirs();
		new FileOutputStream(song).close();
		// The player throws for this file, so the song is dropped, a failure toast shows and the
		// music label stays 添加音乐.
		ShadowMediaPlayer.addException(DataSource.toDataSource(song), new IOException("unreadable"));
		edit.findViewById(R.id.layout_selectMusic).performClick();
		Activity music = host.follow(edit);
		AppHost.settle(1000);
		shadowOf((ListView) music.findViewById(R.id.simple_list)).performItemClick(1);
		AppHost.settle(1000);
		host.back(music, edit);
		assertEquals("音乐加载失败，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals("添加音乐", ((TextView) edit.findViewById(R.id.text_selectMusic)).getText().toString());
		// the first tap on 滤镜 opens the filters; 确定 takes the one tapped
		edit.findViewById(R.id.layout_selectFx).performClick();
		// Filter item 2 is taken; the later checks show it as 黑白 with code 02.
		tapEffect(edit, 2);
		edit.findViewById(R.id.text_fx_ok).performClick();
		// Confirming hides the filter panel, which is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.layout_fx).getVisibility());
		// then an effect: the filter keeps its name
		edit.findViewById(R.id.layout_selectSe).performClick();
		tapEffect(edit, 1);
		edit.findViewById(R.id.text_fx_ok).performClick();
		assertEquals("黑白", ((TextView) edit.findViewById(R.id.text_fx)).getText().toString());
		assertEquals("闪光", ((TextView) edit.findViewById(R.id.text_se)).getText().toString());

		// drag the right handle of the trim strip to just past the middle
		ShowJobsTest.clickText(edit, "剪辑");
		AppHost.settle(50);
		ViewGroup strip = (ViewGroup) edit.findViewById(R.id.sequence_view_linear_layout);
		View left = edit.findViewById(R.id.img_cut_left), right = edit.findViewById(R.id.img_cut_right);
		// the strip runs across the screen with both handles on it
		assertTrue(strip.isShown() && left.isShown() && right.isShown());
		// The strip fills the window width, and its second child starts right of the left edge.
		assertTrue(strip.getHeight() > 0 && strip.getChildAt(1).getLeft() > 0 && strip.getWidth() == edit.getWindow().getDecorView().getWidth());
		assertNotNull(((ImageView) left).getDrawable());
		assertNotNull(((ImageView) right).getDrawable());
		assertTrue(left.getLeft() == 0 && right.getRight() == strip.getRight());
		// The handle width is taken as one eighteenth of the screen width.
		float width = ImagePickHelper.getScreenWidth(), handle = width / 18;
		// The target aims at 10.5 of the 20 seconds along the track between the two handles, plus
		// one and a half handle widths; at a width of 360 px, a handle is 20 and the target is
		// 0.525 × 320 + 30 = 198.
		float target = 10.5f / 20 * (width - 2 * handle) + 3 * handle / 2;
		// The press starts on the centre of the right handle, half a handle in from the right
		// edge.
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width - handle / 2, 10, 0));
		// Moves in steps of a quarter handle, with the last step clamped to the target; the loop
		// stops once x equals the target.
		for (float x = width - handle / 2; x > target; x = Math.max(target, x - handle / 4)) {
			strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, Math.max(target, x - handle / 4), 10, 0));
		}
		strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, target, 10, 0));
		// Confirming the trim hides the strip and both handles, and the label shows the ten
		// seconds kept.
		edit.findViewById(R.id.img_cut_ok).performClick();
		assertEquals("已选取10秒", selected.getText().toString());
		assertTrue(!strip.isShown() && !left.isShown() && !right.isShown());
		// 取消 hides them too and keeps the trim
		ShowJobsTest.clickText(edit, "剪辑");
		assertTrue(strip.isShown());
		// Cancel only closes the strip; the earlier trim stays.
		edit.findViewById(R.id.img_cut_cancle).performClick();
		assertTrue(!strip.isShown() && !left.isShown());
		assertEquals("已选取10秒", selected.getText().toString());

		AppHost.settle(300);
		edit.findViewById(R.id.button_complete).performClick();
		AppHost.settle(500);
		Activity complete = host.follow(edit);
		assertEquals(CaptureCompleteActivity.class, complete.getClass());
		// A trimmed local video reaches the complete screen as type 3.
		assertEquals(3, complete.getIntent().getIntExtra("type", 0));
		assertEquals("[02]", CaptureDataHolder.getInstance().getClipFxFilters().toString());
		assertEquals("[flash]", CaptureDataHolder.getInstance().getClipSeEffects().toString());
		// One clip with no music: the unreadable song left a null entry.
		assertEquals("[null]", CaptureDataHolder.getInstance().getClipMusics().toString());
	}

	@Test
	public void studioSearchesASongAndRecordsToItWithTheCamera() throws Exception {
		host.login("13800000001", "dance123");
		songOnDevice(2, "小苹果", 30000);
		Activity studio = host.launch(MyRecordingListActivity.class);
		AppHost.settle(1000);
		// the song on the device heads the screen, the server's songs follow
		assertTrue(AppHost.screenText(studio.getWindow().getDecorView()).contains("小苹果"));
		ListView songs = ((PullToRefreshListView) studio.findViewById(R.id.recording_audio_listView)).getRefreshableView();
		// Two songs besides the header rows: the one on the device and one from the server.
		assertEquals(2, songs.getAdapter().getCount() - songs.getHeaderViewsCount());

		studio.findViewById(R.id.recording_audio_search).performClick();
		Activity search = host.follow(studio);
		((EditText) search.findViewById(R.id.search_edit)).setText("苹果");
		search.findViewById(R.id.search_text).performClick();
		AppHost.settle(1000);
		ListView found = ((PullToRefreshListView) search.findViewById(R.id.recording_audio_listView)).getRefreshableView();
		assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount());
		// The choose button of the first result row, just past the headers, is clicked on a view
		// made by the adapter.
		found.getAdapter().getView(found.getHeaderViewsCount(), null, found).findViewById(R.id.layout_choose).performClick();
		AppHost.settle(1000);
		assertTrue(search.isFinishing());
		host.back(search, studio);

		Activity recording = host.follow(studio);
		assertEquals(MyRecordingActivity.class, recording.getClass());
		assertEquals("小苹果", ((TextView) recording.findViewById(R.id.form_text)).getText().toString());
		recording.findViewById(R.id.form_button2).performClick();
		Activity capture = host.follow(recording);
		// The camera is opened with the chosen song's id, 2, the id given to songOnDevice.
		assertEquals(2, capture.getIntent().getIntExtra("audioId", 0));
		AppHost.settle(1000);
		// the song is preloaded and the local-video entry hidden
		assertEquals("小苹果", ((TextView) capture.findViewById(R.id.text_selectMusic)).getText().toString());
		// A song-led recording hides the local-video entry.
		assertEquals(View.GONE, capture.findViewById(R.id.img_localVideo).getVisibility());
	}

	@Test
	public void guestChoosingASongIsSentToLogin() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRecordingSearchListActivity.class);
		Activity search = host.launch(intent);
		((EditText) search.findViewById(R.id.search_edit)).setText("苹果");
		search.findViewById(R.id.search_text).performClick();
		AppHost.settle(1000);
		ListView found = ((PullToRefreshListView) search.findViewById(R.id.recording_audio_listView)).getRefreshableView();
		found.getAdapter().getView(found.getHeaderViewsCount(), null, found).findViewById(R.id.layout_choose).performClick();
		// Without a login, choosing starts the login screen and the search screen stays open.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!search.isFinishing());
	}

	@Test
	public void aShotUnderFiveSecondsIsNotCompiled() throws Exception {
		Activity capture = host.launch(CaptureActivity.class);
		capture.findViewById(R.id.buttonRecord).performClick();
		// 2.1 s of recording is under the five-second minimum, so complete shows a toast and
		// starts no screen.
		AppHost.settle(2100);
		capture.findViewById(R.id.buttonRecord).performClick();
		capture.findViewById(R.id.button_complete).performClick();
		AppHost.settle(300);
		assertEquals("最少录制5秒哦~", ShadowToast.getTextOfLatestToast());
		assertNull(host.follow(capture));
	}

	@Test
	public void aGuestUploadStopsAtTheServersLoginStatus() throws Exception {
		Activity complete = openComplete();
		complete.findViewById(R.id.btn_upload).performClick();
		// The server answers the token request with its login status, so the toast shows, the
		// progress dialog closes and no file is stored.
		AppHost.settle(1500);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertTrue(host.server.store.all("qiniuFiles").isEmpty());
	}

	@Test
	public void anUnfinishedUploadThatFailsAtStartStaysClosedWhenTheAppComesBack() throws Exception {
		// an upload left unfinished (stage 1) with its video and cover on the device, taken up again by a guest's start
		String key = "left1";
		// Video and cover are named by the same key, which the draft's capture info and file key
		// carry too.
		File video = new File(MainConstants.rootDirPath + "movies/" + key + ".mp4"), cover = new File(MainConstants.captureCoverDirPath + key + ".png");
		video.getParentFile().mkdirs();
		cover.getParentFile().mkdirs();
		Files.write(video.toPath(), new byte[] {1, 2, 3});
		Files.write(cover.toPath(), new byte[] {1, 2, 3});
		CaptureInfo info = new CaptureInfo();
		info.setCaptureId(key);
		info.setRecordId(1);
		DownloadResource draft = new DownloadResource("1");
		draft.setFileKey(key);
		draft.setUrl(video.getPath());
		draft.setDescription(info.toJsonString());
		// Flag 1 marks the draft as an upload left at stage 1, which the main screen takes up
		// again on launch.
		draft.setFlag(1);
		MediaResourceStore.getInstance().saveResource(draft);
		Activity main = host.launch(MainActivity.class);
		AppHost.settle(1500);
		// its window asks for the upload token, is refused and closes
		assertEquals(Integer.valueOf(1), host.server.hits.get("video/uploadvideotoken.json"));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(!uploadWindowShown());
		// home and back again: the failed upload's window does not come back
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
		AppHost.settle(500);
		assertTrue(!uploadWindowShown());
		// taken up again with the network down: the failed token request closes the window the same way
		AppSettings.getInstance().putString("app_default_domin", "http://127.0.0.1:1/");
		host.launch(MainActivity.class);
		AppHost.settle(1500);
		// The window is gone, and MainActivity's instance reports itself not alive.
		assertTrue(!uploadWindowShown() && !MainActivity.instance.isAlive);
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aVideoSentToTheBackgroundWhileItUploadsIsStillPublished() throws Exception {
		host.login("13800000001", "dance123");
		host.launch(MainActivity.class);
		// Overlay drawing is allowed so that the floating upload window can be added.
		ShadowSettings.setCanDrawOverlays(true);
		Activity complete = openComplete();
		((EditText) complete.findViewById(R.id.editText)).setText("后台发布");
		complete.findViewById(R.id.btn_upload).performClick();
		// 后台上传 while it uploads: the floating window carries on with the same video
		ShadowDialog.getLatestDialog().findViewById(R.id.text_backUpload).performClick();
		// Polls up to 10 s of simulated time for the work with this description.
		for (int i = 0; i < 100 && host.server.store.where("videos", "userId", 1, "description", "后台发布").isEmpty(); i++) {
			AppHost.settle(100);
		}
		AppHost.settle(500);
		List<JSONObject> published = host.server.store.where("videos", "userId", 1, "description", "后台发布");
		assertEquals(1, published.size());
		assertEquals(2, host.server.store.all("qiniuFiles").size());
		assertEquals(host.server.store.all("qiniuFiles").get(1).getString("key"), published.get(0).getString("url"));
	}

	/** True while the floating upload window is on the screen. */
	private static boolean uploadWindowShown() {
		// The shadow of the application's window manager lists every view added to it, floating
		// windows included.
		ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE));
		for (View window : windows.getViews()) {
			// The floating upload window is told apart by its drag_view child.
			if (window.findViewById(R.id.drag_view) != null) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void uploadsARecordingFromTheDeviceAndPublishesIt() throws Exception {
		host.login("13800000001", "dance123");
		String video = MainConstants.dcimDirPath + "recording.mp4";
		new File(video).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(video);
		out.write("recorded dance".getBytes());
		out.close();
		// The player reports 20 s for this file, so the upload screen can read a duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(20000, 0));
		// as the video picker opens it for an upload (no code 101)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoUploadActivity.class);
		Activity upload = host.launch(intent.putExtra("filePath", video).putExtra("actId", 0));
		((EditText) upload.findViewById(R.id.video_audioName_edit)).setText("小苹果");
		upload.findViewById(R.id.video_release_button).performClick();
		// Only the video is stored on this path, so a single stored file ends the wait; the work's
		// url is file 0.
		for (int i = 0; i < 100 && host.server.store.all("qiniuFiles").isEmpty(); i++) {
			AppHost.settle(100);
		}
		AppHost.settle(1000);
		List<JSONObject> published = host.server.store.where("videos", "userId", 1, "audioName", "小苹果");
		assertEquals(1, published.size());
		assertEquals(host.server.store.all("qiniuFiles").get(0).getString("key"), published.get(0).getString("url"));
		// The server also keeps one uploads record for the user and this file key.
		assertEquals(1, host.server.store.where("uploads", "userId", 1, "fileKey", published.get(0).getString("url")).size());
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}

	@Test
	public void aLocalSongIsListedAndDeletedFromTheDevice() throws Exception {
		String song = songOnDevice(2, "小苹果", 30000);
		Activity studio = host.launch(MyRecordingListActivity.class);
		AppHost.settle(1000);
		View more = studio.findViewById(R.id.recording_audio_moreLayout);
		// The more row shows because a song is on the device.
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Activity local = host.follow(studio);
		AppHost.settle(500);
		ListView list = ((PullToRefreshListView) local.findViewById(R.id.recording_audio_listView)).getRefreshableView();
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
		// the manage button reads its word before the first tap
		assertEquals("删除", ((TextView) local.findViewById(R.id.manager_text)).getText().toString());

		// Manage mode first, then the first row after the headers is selected, which counts 1 on
		// the delete button.
		local.findViewById(R.id.manager_text).performClick();
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		TextView delete = (TextView) local.findViewById(R.id.recording_audio_delete);
		assertEquals("删除(1)", delete.getText().toString());
		delete.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the confirmed delete, 1.5 s is let pass, and then the file is gone and the list
		// has no rows left.
		AppHost.settle(1500);
		assertTrue(!new File(song).exists());
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());
	}
}
