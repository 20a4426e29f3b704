/*
 * Maps a DownloadResource to a local file under a "caches" folder and keeps its progress record in
 * MediaResourceStore in step with that file. The constructor builds a file name from the title
 * plus an extension and checks that the name resolves inside the cache folder. It then decides
 * whether earlier progress can be kept. Every later size change goes through saveRecord. Once a
 * download is complete, relocateFile copies the file one level up, out of "caches", which is where
 * isDownloaded looks for it.
 */
package cc.ralnedor.gcw.compat.download;

import android.content.Context;
import android.os.Environment;

import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.utils.TaskDispatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DownloadFileHandler {

    private Context context;

    private DownloadResource resource;

    /**
     * Target file inside the cache folder; stays null when no name could be derived or when the
     * name resolves outside that folder.
     */
    private File localFile;

    private MediaResourceStore cacheManager;

    /**
     * Path last recorded on the resource; compared with localFile to decide whether saved progress
     * belongs to this file.
     */
    private String resourcePath;

    /**
     * Title plus extension; while empty, no file setup is done and isDownloaded returns false.
     */
    private String localPath = "";

    private DownloadCallbacks.Callback callback;

    private boolean active;

    public DownloadFileHandler(DownloadResource res, Context context, DownloadCallbacks.Callback downloadCallback, boolean active) {

        super();
        this.resource = res;
        this.callback = downloadCallback;
        this.context = context;
        this.resourcePath = res.getFilePath();
        this.setActive(active);
        // Runs last because it reads resource and resourcePath, and it may reset and save the
        // resource's sizes.
        prepareLocalPath();

    }

    private void prepareLocalPath() {

        if (resource.getUrl() != null && resource.getUrl().length() > 0) {
            // An explicit extension wins; otherwise the first of .mp4, .3gp, .mp3 or .wma found
            // anywhere in the URL, in all-lower or all-upper case, is used. For a title "clip", no
            // extension and a URL containing ".MP4", localPath becomes "clip.mp4". A URL matching
            // none of these leaves localPath empty.
            if (resource.getExtension() != null && resource.getExtension().length() > 0) {
                localPath = resource.getTitle() + resource.getExtension();
            } else if (resource.getUrl().contains(".mp4") || resource.getUrl().contains(".MP4")) {
                localPath = resource.getTitle() + ".mp4";
            } else if (resource.getUrl().contains(".3gp") || resource.getUrl().contains(".3GP")) {
                localPath = resource.getTitle() + ".3gp";
            } else if (resource.getUrl().contains(".mp3") || resource.getUrl().contains(".MP3")) {
                localPath = resource.getTitle() + ".mp3";
            } else if (resource.getUrl().contains(".wma") || resource.getUrl().contains(".WMA")) {
                localPath = resource.getTitle() + ".wma";
            }
        }

        if (localPath.length() > 0) {
            File cacheDir;
            if (TaskDispatcher.useExternalStorage()) {
                cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Ralnedor" + File.separator + "videos" + File.separator + "caches");
            } else {
                cacheDir = new File(context.getFilesDir() + File.separator + "Ralnedor" + File.separator + "videos" + File.separator + "caches");
            }
            localFile = new File(cacheDir, localPath);
            // The title is part of the name, so a title holding separators or ".." could resolve
            // elsewhere; such a name is dropped, and the handler ends with no local file and no
            // saved record.
            if (!isInsideDirectory(cacheDir, localFile)) {
                localFile = null;
                localPath = "";
                return;
            }
            if (!localFile.getParentFile().exists()) {
                localFile.getParentFile().mkdirs();
            }

            // Progress is kept only when the recorded path is this file and the file holds at
            // least completeSize bytes. Example: a recorded completeSize of 500 with a 300-byte
            // file resets both sizes to 0 and deletes the partial file. A new or changed path also
            // resets the sizes but leaves any existing file in place.
            if (resourcePath == null) {
                resourcePath = localFile.getAbsolutePath();
                resource.setCompleteSize(0);
                resource.setFileSize(0);
            } else if (!resourcePath.equals(localFile.getAbsolutePath())) {
                resourcePath = localFile.getAbsolutePath();
                resource.setCompleteSize(0);
                resource.setFileSize(0);
            } else if (localFile.length() < resource.getCompleteSize()) {
                resource.setCompleteSize(0);
                resource.setFileSize(0);
                localFile.delete();
            }
            resource.setFilePath(resourcePath);
            saveRecord();
        }
    }

    private static boolean isInsideDirectory(File dir, File file) {
        try {
            // The trailing separator stops a sibling such as "caches2" from passing as inside
            // "caches"; canonical paths resolve "..". Any I/O error counts as outside.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isDownloaded() {
        File file;
        // Looks one level above caches, where relocateFile puts finished files, not at localFile.
        if (TaskDispatcher.useExternalStorage()) {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "Ralnedor" + File.separator + "videos" + File.separator + localPath);
        } else {
            file = new File(context.getFilesDir() + File.separator + "Ralnedor" + File.separator + "videos" + File.separator + localPath);
        }
        return localPath.length() > 0 && file.exists();
    }

    /**
     * Moves the cached file up one level by removing the "caches" segment from its path. The
     * source is deleted only once the copy has its full length.
     */
    public void relocateFile() {
        String preFilePath = this.resource.getFilePath();
        if (null != preFilePath && preFilePath.contains("caches")) {
            // For example ".../videos/caches/clip.mp4" becomes ".../videos/clip.mp4"; every
            // separator-plus-"caches" segment in the path is removed.
            preFilePath = preFilePath.replace(File.separator + "caches", "");
        } else {
            preFilePath = "";
        }
        File preFile = new File(this.resource.getFilePath());
        File tempFile = new File(preFilePath);
        copyFile(preFile, tempFile);
        if (tempFile.exists() && tempFile.length() == preFile.length()) {
            preFile.delete();
        }
    }

    private void copyFile(File src, File target) {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fi = new FileInputStream(src);
            fo = new FileOutputStream(target);
            in = fi.getChannel();// 得到对应的文件通道
            out = fo.getChannel();// 得到对应的文件通道
            in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fi.close();
                in.close();
                fo.close();
                out.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Writes the resource's id, completed size, file size and path to the shared store; both
     * setters below call it, so each change is stored at once.
     */
    public void saveRecord() {
        cacheManager = MediaResourceStore.getInstance();
		cacheManager.updateFileInfo(this.resource.getResourceId(), this.resource.getCompleteSize(),
                this.resource.getFileSize(), this.resource.getFilePath());

    }

    public void setFileSize(long filesize) {
        resource.setFileSize(filesize);
        saveRecord();
    }

    public void setCompleteSize(long completeSize) {
        this.resource.setCompleteSize(completeSize);
        saveRecord();
    }

    public File getLocalFile() {
        return localFile;
    }

    public DownloadCallbacks.Callback getCallback() {
        return callback;
    }

    public void setCallback(DownloadCallbacks.Callback callback) {
        this.callback = callback;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public DownloadResource getResource() {
        return resource;
    }
}
