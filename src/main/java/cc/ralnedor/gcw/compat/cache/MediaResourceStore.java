/*
 * Keeps one shared SQLite connection, opened through MediaDbHelper with the app context, and maps
 * DownloadResource objects to and from rows of media_resource. saveResource writes every column.
 * The update methods send only the values that pass their checks, and they pick rows by
 * resource_id, file_path or file_key. The finders rebuild a DownloadResource from the first
 * matching row. Some fields are stored under other column names: the row id is read into state,
 * description is stored as user_agent, playCount as upload_progress and flag as upload_status. The
 * update and delete methods and listGeneralResources swallow exceptions, while saveResource, the
 * single-row finders, deleteInvalidUrls and countIncomplete let them reach the caller.
 */
package cc.ralnedor.gcw.compat.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnedor.gcw.RalnedorApp;
import cc.ralnedor.gcw.compat.download.DownloadResource;
import cc.ralnedor.gcw.utils.FileUtils;
import cc.ralnedor.gcw.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据库操作
 * 处理下载任务信息的增删改查
 */
public class MediaResourceStore {

	/**
	 * volatile makes sure a thread that reads a non-null instance outside the lock also sees a
	 * fully constructed object, which the double-checked locking below depends on.
	 */
	private static volatile MediaResourceStore instance = null;
	/**
	 * Opened once in the constructor and shared by every method; no shown method closes it.
	 */
	private SQLiteDatabase database;

	/**
	 * The first null check skips the lock once the instance exists; the second check, inside the
	 * lock, stops two threads that both saw null from each building a store.
	 */
	public static MediaResourceStore getInstance() {
		if (instance == null) {
			synchronized (MediaResourceStore.class) {
				if (instance == null) {
					instance = new MediaResourceStore();
				}
			}
		}
		return instance;
	}

	/**
	 * getWritableDatabase runs MediaDbHelper.onCreate or onUpgrade on the first open, on whichever
	 * thread first calls getInstance. RalnedorApp.getAppContext() must already return a usable
	 * context at that point.
	 */
	protected MediaResourceStore() {
		MediaDbHelper helper = new MediaDbHelper(RalnedorApp.getAppContext());
		database = helper.getWritableDatabase();
	}

	/**
	 * getCreateTime() must not be null, or getTime() throws before the insert. Returns false only
	 * when insert reports -1. Nothing here stops a second row with the same resource_id, and in
	 * that case the finders return just one of them.
	 */
	public boolean saveResource(DownloadResource resource) {
		ContentValues cv = new ContentValues();
		cv.put("resource_id", resource.getResourceId());
		cv.put("file_size", resource.getFileSize());
		cv.put("complete_size", resource.getCompleteSize());
		cv.put("title", resource.getTitle());
		cv.put("img_url", resource.getImgUrl());
		cv.put("url", resource.getUrl());
		cv.put("file_path", resource.getFilePath());
		// The description is stored in the user_agent column, and every finder reads it back into
		// description.
		cv.put("user_agent", resource.getDescription());
		cv.put("create_time", resource.getCreateTime().getTime());
		cv.put("file_type", resource.getFileType());
		cv.put("extension", resource.getExtension());
		cv.put("file_key", resource.getFileKey());
		// playCount and flag go into the upload columns, so a resource saved with flag 1 matches
		// the upload_status=1 query in findFirstUploaded.
		cv.put("upload_progress", resource.getPlayCount());
		cv.put("upload_status", resource.getFlag());
		return database.insert("media_resource", null, cv) != -1;
	}

	/**
	 * A null or empty argument leaves that column as it is. If all three are empty, the
	 * ContentValues is empty, update throws IllegalArgumentException, and the catch turns the call
	 * into a no-op. Every row with the given resource_id is updated.
	 */
	public void updateResourceInfo(String resourceId, String url,
			String userAgent, String extension) {
		try {
			ContentValues cv = new ContentValues();
			if (url != null && url.length() > 0) {
				cv.put("url", url);
			}
			if (userAgent != null && userAgent.length() > 0) {
				cv.put("user_agent", userAgent);
			}
			if (extension != null && extension.length() > 0) {
				cv.put("extension", extension);
			}
			database.update("media_resource", cv, "resource_id=?",
					new String[] { resourceId });
		} catch (Exception e) {
		}
	}

	/**
	 * 更新文件信息
	 * 
	 * @param resourceId
	 *            文件id
	 * @param completeSize
	 *            已下载完成大小
	 * @param fileSize
	 *            文件总大小
	 * @param filePath
	 *            存放路径
	 */
	public void updateFileInfo(String resourceId, long completeSize,
			long fileSize, String filePath) {
		try {
			ContentValues cv = new ContentValues();
			// A negative size means leave this column unchanged; zero is still written. For
			// example, updateFileInfo(id, -1, 2048, null) sets only file_size to 2048.
			if (completeSize >= 0) {
				cv.put("complete_size", completeSize);
			}
			if (fileSize >= 0) {
				cv.put("file_size", fileSize);
			}
			if (filePath != null && filePath.length() > 0) {
				cv.put("file_path", filePath);
			}
			database.update("media_resource", cv, "resource_id=?",
					new String[] { resourceId });
		} catch (Exception e) {
		}
	}

	/**
	 * Updates every row sharing filePath. A negative completeSize leaves the values empty, so
	 * update throws and the catch makes the call do nothing.
	 */
	public void updateCompleteSizeByPath(String filePath, long completeSize) {
		try {
			ContentValues cv = new ContentValues();
			if (completeSize >= 0) {
				cv.put("complete_size", completeSize);
			}

			database.update("media_resource", cv, "file_path=?",
					new String[] { filePath });
		} catch (Exception e) {
		}

	}

	/**
	 * user_agent is written only when StringUtils.isNotBlank accepts the value; otherwise the
	 * empty update throws and is swallowed. All rows with that file_key are affected.
	 */
	public void updateUserAgentByFileKey(String fileKet, String userAgent) {
		try {
			ContentValues cv = new ContentValues();
			if (StringUtils.isNotBlank(userAgent)) {
				cv.put("user_agent", userAgent);
			}

			database.update("media_resource", cv, "file_key=?",
					new String[] { fileKet });
		} catch (Exception e) {
		}

	}

	/**
	 * Writes progress unconditionally to every row with the given file_key; failures are silently
	 * ignored.
	 */
	public void updateUploadProgress(String fileKet, int progress) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("upload_progress", progress);
			database.update("media_resource", cv, "file_key=?",
					new String[] { fileKet });
		} catch (Exception e) {
		}
	}

	/**
	 * Sets upload_status for every matching file_key row; status 1 is what findFirstUploaded looks
	 * for.
	 */
	public void updateUploadStatus(String fileKet, int status) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("upload_status", status);
			database.update("media_resource", cv, "file_key=?",
					new String[] { fileKet });
		} catch (Exception e) {
		}
	}

	/**
	 * 通过ID查找一条记录
	 * 
	 * @param id
	 *            文件ID
	 * @return 结果实体
	 */
	public DownloadResource findByResourceId(String id) {
		// Stays null when no row matches, so callers must check for null. Only the first matching
		// row is mapped.
		DownloadResource resource = null;
		Cursor cursor = null;
		try {
			cursor = database.query("media_resource", null, "resource_id=?",
					new String[] { id }, null, null, null);
			if (cursor.moveToFirst()) {
				resource = new DownloadResource();
				// The autoincrement row id is carried in the resource's state field.
				resource.setState(cursor.getInt(cursor.getColumnIndex("id")));
				resource.setResourceId(cursor.getString(cursor
						.getColumnIndex("resource_id")));
				resource.setFilePath(cursor.getString(cursor
						.getColumnIndex("file_path")));
				resource.setFileSize(cursor.getLong(cursor
						.getColumnIndex("file_size")));
				resource.setCompleteSize(cursor.getLong(cursor
						.getColumnIndex("complete_size")));
				resource.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				resource.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				resource.setImgUrl(cursor.getString(cursor
						.getColumnIndex("img_url")));
				resource.setDescription(cursor.getString(cursor
						.getColumnIndex("user_agent")));
				// create_time holds the epoch milliseconds that saveResource took from getTime(),
				// so a stored 0 becomes the epoch date.
				resource.setCreateTime(new Date(cursor.getLong(cursor
						.getColumnIndex("create_time"))));
				resource.setFileType(cursor.getInt(cursor
						.getColumnIndex("file_type")));
				resource.setExtension(cursor.getString(cursor
						.getColumnIndex("extension")));
				resource.setFileKey(cursor.getString(cursor
						.getColumnIndex("file_key")));
				resource.setPlayCount(cursor.getInt(cursor
						.getColumnIndex("upload_progress")));
				resource.setFlag(cursor.getInt(cursor
						.getColumnIndex("upload_status")));
			}
		} finally {
			// The finally closes the cursor whether mapping succeeds or a query or column error
			// propagates.
			if (cursor != null) {
				cursor.close();
			}
		}
		return resource;
	}
	
	// Removes records of file_type > 1 whose url no longer points to a non-empty file
	public void deleteInvalidUrls() {
		Cursor cursor = null;
		try {
			// Only rows with file_type of 2 or more are checked.
			cursor = database.rawQuery("select * from media_resource where file_type>1 ", null);
			while (cursor.moveToNext()) {
				String url = cursor.getString(cursor.getColumnIndex("url"));
				if (url == null) {
					// Removes every null-url row with file_type>1 in one statement, so later
					// null-url rows in the loop repeat the same delete.
					database.delete("media_resource", "url is null and file_type>1", null);
				} else if (!FileUtils.isFileNonEmpty(url)) {
					// deleteByUrl matches on url alone, so rows of any file_type that share this
					// url are removed too.
					deleteByUrl(url);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Same column mapping as findByResourceId, keyed by file_key; returns null when nothing
	 * matches.
	 */
	public DownloadResource findByFileKey(String fileKet) {
		DownloadResource resource = null;
		Cursor cursor = null;
		try {
			cursor = database.query("media_resource", null, "file_key=?",
					new String[] { fileKet }, null, null, null);
			if (cursor.moveToFirst()) {
				resource = new DownloadResource();
				resource.setState(cursor.getInt(cursor.getColumnIndex("id")));
				resource.setResourceId(cursor.getString(cursor
						.getColumnIndex("resource_id")));
				resource.setFilePath(cursor.getString(cursor
						.getColumnIndex("file_path")));
				resource.setFileSize(cursor.getLong(cursor
						.getColumnIndex("file_size")));
				resource.setCompleteSize(cursor.getLong(cursor
						.getColumnIndex("complete_size")));
				resource.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				resource.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				resource.setImgUrl(cursor.getString(cursor
						.getColumnIndex("img_url")));
				resource.setDescription(cursor.getString(cursor
						.getColumnIndex("user_agent")));
				resource.setCreateTime(new Date(cursor.getLong(cursor
						.getColumnIndex("create_time"))));
				resource.setFileType(cursor.getInt(cursor
						.getColumnIndex("file_type")));
				resource.setExtension(cursor.getString(cursor
						.getColumnIndex("extension")));
				resource.setFileKey(cursor.getString(cursor
						.getColumnIndex("file_key")));
				resource.setPlayCount(cursor.getInt(cursor
						.getColumnIndex("upload_progress")));
				resource.setFlag(cursor.getInt(cursor
						.getColumnIndex("upload_status")));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resource;
	}

	// First record with upload_status 1, or null if its url is not a non-empty file
	public DownloadResource findFirstUploaded() {
		DownloadResource resource = null;
		Cursor cursor = null;
		try {
			// With no ORDER BY, "first" is whichever matching row SQLite returns first.
			cursor = database.rawQuery("select * from media_resource where upload_status=1 ",
					null);
			if (cursor.moveToFirst()) {
				resource = new DownloadResource();
				resource.setState(cursor.getInt(cursor.getColumnIndex("id")));
				resource.setResourceId(cursor.getString(cursor
						.getColumnIndex("resource_id")));
				resource.setFilePath(cursor.getString(cursor
						.getColumnIndex("file_path")));
				resource.setFileSize(cursor.getLong(cursor
						.getColumnIndex("file_size")));
				resource.setCompleteSize(cursor.getLong(cursor
						.getColumnIndex("complete_size")));
				resource.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				resource.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				resource.setImgUrl(cursor.getString(cursor
						.getColumnIndex("img_url")));
				resource.setDescription(cursor.getString(cursor
						.getColumnIndex("user_agent")));
				resource.setCreateTime(new Date(cursor.getLong(cursor
						.getColumnIndex("create_time"))));
				resource.setFileType(cursor.getInt(cursor
						.getColumnIndex("file_type")));
				resource.setExtension(cursor.getString(cursor
						.getColumnIndex("extension")));
				resource.setFileKey(cursor.getString(cursor
						.getColumnIndex("file_key")));
				resource.setPlayCount(cursor.getInt(cursor
						.getColumnIndex("upload_progress")));
				resource.setFlag(cursor.getInt(cursor
						.getColumnIndex("upload_status")));
				// If that first row's url fails FileUtils.isFileNonEmpty, null is returned without
				// trying other status-1 rows. The finally block still closes the cursor.
				if(!FileUtils.isFileNonEmpty(resource.getUrl())){
					return null;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resource;
	}
	
	/**
	 * 通过filePath查找一条记录
	 */
	public DownloadResource findByFilePath(String filePath) {
		// Same mapping as the other finders, keyed by file_path; returns null when no row has that
		// path.
		DownloadResource resource = null;
		Cursor cursor = null;
		try {
			cursor = database.query("media_resource", null, "file_path=?",
					new String[] { filePath }, null, null, null);
			if (cursor.moveToFirst()) {
				resource = new DownloadResource();
				resource.setState(cursor.getInt(cursor.getColumnIndex("id")));
				resource.setResourceId(cursor.getString(cursor
						.getColumnIndex("resource_id")));
				resource.setFilePath(cursor.getString(cursor
						.getColumnIndex("file_path")));
				resource.setFileSize(cursor.getLong(cursor
						.getColumnIndex("file_size")));
				resource.setCompleteSize(cursor.getLong(cursor
						.getColumnIndex("complete_size")));
				resource.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				resource.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				resource.setImgUrl(cursor.getString(cursor
						.getColumnIndex("img_url")));
				resource.setDescription(cursor.getString(cursor
						.getColumnIndex("user_agent")));
				resource.setCreateTime(new Date(cursor.getLong(cursor
						.getColumnIndex("create_time"))));
				resource.setFileType(cursor.getInt(cursor
						.getColumnIndex("file_type")));
				resource.setExtension(cursor.getString(cursor
						.getColumnIndex("extension")));
				resource.setFileKey(cursor.getString(cursor
						.getColumnIndex("file_key")));
				resource.setPlayCount(cursor.getInt(cursor
						.getColumnIndex("upload_progress")));
				resource.setFlag(cursor.getInt(cursor
						.getColumnIndex("upload_status")));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resource;
	}


	/**
	 * Returns rows with file_type below 2, newest first. For example, rows created at 1000 and
	 * 2000 ms come back as 2000 then 1000. Because exceptions are swallowed, a failure mid-read
	 * returns the rows mapped so far, or an empty list.
	 */
	public List<DownloadResource> listGeneralResources() {
		List<DownloadResource> resources = new ArrayList<DownloadResource>();
		Cursor cursor = null;
		try {
			String sql = "select * from media_resource where file_type<2 order by create_time desc";
			cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				DownloadResource resource = new DownloadResource();
				resource.setResourceId(cursor.getString(cursor
						.getColumnIndex("resource_id")));
				resource.setState(cursor.getInt(cursor.getColumnIndex("id")));
				resource.setFilePath(cursor.getString(cursor
						.getColumnIndex("file_path")));
				resource.setCompleteSize(cursor.getLong(cursor
						.getColumnIndex("complete_size")));
				resource.setFileSize(cursor.getLong(cursor
						.getColumnIndex("file_size")));
				resource.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				resource.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				resource.setImgUrl(cursor.getString(cursor
						.getColumnIndex("img_url")));
				resource.setDescription(cursor.getString(cursor
						.getColumnIndex("user_agent")));
				resource.setCreateTime(new Date(cursor.getLong(cursor
						.getColumnIndex("create_time"))));
				resource.setFileType(cursor.getInt(cursor
						.getColumnIndex("file_type")));
				resource.setExtension(cursor.getString(cursor
						.getColumnIndex("extension")));
				resource.setFileKey(cursor.getString(cursor
						.getColumnIndex("file_key")));
				resource.setPlayCount(cursor.getInt(cursor
						.getColumnIndex("upload_progress")));
				resource.setFlag(cursor.getInt(cursor
						.getColumnIndex("upload_status")));
				resources.add(resource);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resources;
	}

	/**
	 * Counts file_type 4 rows whose complete_size is zero or negative. For example, sizes 0, -1
	 * and 500 give a count of 2. Query errors propagate to the caller.
	 */
	public int countIncomplete() {
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = database.rawQuery(
					"select * from media_resource where file_type = 4 ", null);
			while (cursor.moveToNext()) {
				long completeSize = cursor.getLong(cursor
						.getColumnIndex("complete_size"));
				if (completeSize <= 0)
					count++;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 删除数据库中数据
	 * 
	 * @param id
	 *            文件id
	 */
	public void deleteByResourceId(String id) {
		// Deletes every row with this resource_id; failures are swallowed.
		try {
			database.delete("media_resource", "resource_id=?",
					new String[] { id });
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes all rows whose file_key equals the argument.
	 */
	public void deleteByFileKey(String id) {
		try {
			database.delete("media_resource", "file_key=?",
					new String[] { id });
		} catch (Exception e) {
		}
	}
	
	/**
	 * Deletes all rows stored under filePath, ignoring errors.
	 */
	public void deleteByFilePath(String filePath) {
		try {
			database.delete("media_resource", "file_path=?",
					new String[] { filePath });
		} catch (Exception e) {
		}
	}
	
	/**
	 * Used by deleteInvalidUrls; removes every row whose url matches, whatever its file_type.
	 */
	public void deleteByUrl(String url) {
		try {
			database.delete("media_resource", "url=?",
					new String[] { url });
		} catch (Exception e) {
		}
	}
}
