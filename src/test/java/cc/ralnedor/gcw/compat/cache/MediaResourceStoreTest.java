/*
 * Checks the download records kept by MediaResourceStore and the way DownloadQueue runs
 * DownloadFileHandler jobs. The tests call the store directly to save, update, find and delete
 * records, then read them back. Download tests point a resource at a local file URI and wait on a
 * CountDownLatch that a callback releases, for up to ten seconds. freshStore runs before each test
 * and resets the store singleton, and each download test removes its id from the queue when it
 * ends.
 */
package cc.ralnedor.gcw.compat.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnedor.gcw.compat.download.DownloadCallbacks;
import cc.ralnedor.gcw.compat.download.DownloadFileHandler;
import cc.ralnedor.gcw.compat.download.DownloadQueue;
import cc.ralnedor.gcw.compat.download.DownloadResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The download records the download jobs keep, and the rules of the download queue. */
@RunWith(RobolectricTestRunner.class)
public class MediaResourceStoreTest {

	/**
	 * Rebuilt before every test, so no test sees another's records through a kept instance.
	 */
	private MediaResourceStore store;

	private Context context;

	@Before
	public void freshStore() throws Exception {
		// The store is a process singleton; each test gets one on its own application's database.
		Field instance = MediaResourceStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Field.set with a null target writes the static field, so the next getInstance call has
		// to build a new store.
		instance.set(null, null);
		store = MediaResourceStore.getInstance();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void recordsAreSavedUpdatedFoundAndDeleted() {
		DownloadResource video = new DownloadResource("101");
		video.setTitle("舞曲");
		assertTrue(store.saveResource(video));
		assertEquals("舞曲", store.findByResourceId("101").getTitle());
		// A record saved without a url reads back as the empty string, not null.
		assertEquals("", store.findByResourceId("101").getUrl());

		// The address reply fills url, agent and extension; empty values keep what is stored.
		store.updateResourceInfo("101", "http://host/a.mp4", "UA/1", ".mp4");
		// With the empty and null arguments, all three values from the call above must still be
		// stored.
		store.updateResourceInfo("101", "", null, "");
		DownloadResource found = store.findByResourceId("101");
		assertEquals("http://host/a.mp4", found.getUrl());
		// The user agent from updateResourceInfo is read back through getDescription.
		assertEquals("UA/1", found.getDescription());
		assertEquals(".mp4", found.getExtension());

		// Download progress, then play progress saved by file path.
		store.updateFileInfo("101", 50, 100, "/media/a.mp4");
		assertEquals(50, store.findByFilePath("/media/a.mp4").getCompleteSize());
		assertEquals(100, store.findByFilePath("/media/a.mp4").getFileSize());
		// Found again by id, this shows the path update changed the same row that updateFileInfo
		// wrote.
		store.updateCompleteSizeByPath("/media/a.mp4", 30000);
		assertEquals(30000, store.findByResourceId("101").getCompleteSize());

		// Only types 0 and 1 are unfinished downloads; a finished video (type 4) not yet watched
		// is counted apart.
		DownloadResource done = new DownloadResource("102");
		done.setFileType(4);
		store.saveResource(done);
		// Record 101 never had its type set yet counts as unfinished, so a new record's default
		// type lies in 0 or 1.
		assertEquals(1, store.listGeneralResources().size());
		assertEquals("101", store.listGeneralResources().get(0).getResourceId());
		assertEquals(1, store.countIncomplete());

		store.deleteByResourceId("101");
		// Deleting 101 must leave 102 in place.
		assertNull(store.findByResourceId("101"));
		assertNotNull(store.findByResourceId("102"));
	}

	@Test
	public void aVersion2DatabaseGainsTheUploadColumnsOnUpgrade() throws Exception {
		// The version 3 table without its upload columns, as an install before version 3 left it.
		context.deleteDatabase("ralnedor_db");
		SQLiteDatabase old = context.openOrCreateDatabase("ralnedor_db", Context.MODE_PRIVATE, null);
		old.execSQL("CREATE TABLE media_resource (id integer PRIMARY KEY AUTOINCREMENT, resource_id varchar, file_size long, complete_size long, title varchar, img_url varchar, url varchar, file_path varchar, user_agent varchar, file_type int, extension varchar, create_time long, file_key varchar)");
		// Marking the file as version 2 makes opening it take the upgrade path that this test
		// checks.
		old.setVersion(2);
		old.close();
		// Clears the store that was built before the old database existed, so getInstance opens
		// this file.
		freshStore();

		DownloadResource upload = new DownloadResource("401");
		upload.setFileKey("k401");
		assertTrue(store.saveResource(upload));
		store.updateUploadStatus("k401", 1);
		// The flag set through the file key is one of the columns the upgrade has to add; without
		// them the update or read would fail.
		assertEquals(1, store.findByFileKey("k401").getFlag());
	}

	@Test
	public void queueDownloadsOncePerIdAndReportsTheEnd() throws Exception {
		File source = new File(context.getCacheDir(), "source.bin");
		// 300 × 1024 = 307200 bytes; the byte cast wraps each index, giving the pattern 0 to 255
		// repeated.
		byte[] data = new byte[300 * 1024];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		FileOutputStream out = new FileOutputStream(source);
		out.write(data);
		out.close();

		DownloadResource resource = new DownloadResource("201");
		resource.setTitle("t201");
		resource.setExtension(".mp4");
		// A file: URI lets the handler download from local disk without a network.
		resource.setUrl(source.toURI().toString());
		store.saveResource(resource);

		final CountDownLatch finished = new CountDownLatch(1);
		// Counts every callback from the duplicate handler; the test expects none.
		final AtomicInteger secondCalls = new AtomicInteger();
		DownloadFileHandler first = new DownloadFileHandler(resource, context, new DownloadCallbacks.Callback() {
			@Override
			public void onProgressChange(DownloadFileHandler handler) {
				// Only the report where the complete size equals the file size, the last one,
				// releases the latch.
				if (handler.getResource().getCompleteSize() == handler.getResource().getFileSize()) {
					finished.countDown();
				}
			}

			@Override
			public void onDownloadFailure(DownloadFileHandler handler) {
			}
		}, false);
		DownloadFileHandler second = new DownloadFileHandler(resource, context, new DownloadCallbacks.Callback() {
			@Override
			public void onProgressChange(DownloadFileHandler handler) {
				secondCalls.incrementAndGet();
			}

			@Override
			public void onDownloadFailure(DownloadFileHandler handler) {
				secondCalls.incrementAndGet();
			}
		}, false);
		assertFalse(first.isDownloaded());

		// A second entry for the same id is ignored; an unknown id starts nothing.
		DownloadQueue.getInstance().addTask(first);
		DownloadQueue.getInstance().addTask(second);
		DownloadQueue.getInstance().startTask("no-such-id");
		DownloadQueue.getInstance().startTask("201");
		// await returns false if ten seconds pass without the final progress report.
		assertTrue(finished.await(10, TimeUnit.SECONDS));
		assertEquals(0, secondCalls.get());

		// The sizes reached the store, and the file left the caches folder.
		assertEquals(data.length, store.findByResourceId("201").getCompleteSize());
		assertEquals(data.length, store.findByResourceId("201").getFileSize());
		assertTrue(first.isDownloaded());
		// Takes id 201 off the queue so it does not stay there for later tests.
		DownloadQueue.getInstance().remove("201");
	}

	@Test
	public void queueReportsAFailedDownload() throws Exception {
		DownloadResource resource = new DownloadResource("301");
		resource.setTitle("t301");
		resource.setExtension(".mp3");
		// missing.bin is never created, so the download cannot read it and must call
		// onDownloadFailure.
		resource.setUrl(new File(context.getCacheDir(), "missing.bin").toURI().toString());
		store.saveResource(resource);
		final CountDownLatch failed = new CountDownLatch(1);
		DownloadFileHandler handler = new DownloadFileHandler(resource, context, new DownloadCallbacks.Callback() {
			@Override
			public void onProgressChange(DownloadFileHandler h) {
			}

			@Override
			public void onDownloadFailure(DownloadFileHandler h) {
				failed.countDown();
			}
		}, false);
		DownloadQueue.getInstance().addTask(handler);
		DownloadQueue.getInstance().startTask("301");
		assertTrue(failed.await(10, TimeUnit.SECONDS));
		DownloadQueue.getInstance().remove("301");
	}
}
