/*
 * Scans one app media folder on a background thread and turns each readable video file into a
 * OneMovieBean, enriched from MediaResourceStore records. The list goes to either a DownloadList
 * or a RecordingAudioAdapter on the UI thread. doInBackground picks the folder by mediaType,
 * scanDirectory lists it newest first, and addMovie filters and builds each entry. onPostExecute
 * publishes the list, fills in a size and free-space summary when a DownloadList is set, hides the
 * loading view, and sends handler message 1010 for an empty list or 1009 otherwise. The
 * constructor used decides the target, and so which filter in addMovie applies.
 */
package cc.ralnedor.gcw.compat.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnedor.gcw.adapter.RecordingAudioAdapter;
import cc.ralnedor.gcw.compat.cache.MediaResourceStore;
import cc.ralnedor.gcw.compat.download.adapter.DownloadList;
import cc.ralnedor.gcw.compat.videoplayer.bean.OneMovieBean;
import cc.ralnedor.gcw.compat.videoplayer.text.VideoFileChecker;
import cc.ralnedor.gcw.utils.StringUtils;
import cc.ralnedor.gcw.utils.TaskDispatcher;
import cc.ralnedor.gcw.utils.format.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class LocalVideoScanTask extends AsyncTask<Void, File, Void> {

    private RelativeLayout loadingLayout;

    private TextView summaryView;

    private RecordingAudioAdapter adapter;

    /**
     * Filled on the background thread by addMovie and read only in onPostExecute, after the scan
     * has finished.
     */
    private ArrayList<OneMovieBean> movies = new ArrayList<OneMovieBean>();

    /**
     * Bytes of every non-hidden video file seen, including files that the filters leave out of
     * movies.
     */
    private long totalSize;

    private String sizeText;

    private String freeSpaceText;

    private int mediaType;

    private Handler handler;

    private MediaResourceStore cacheManager;

    private DownloadList downloadList;

    private Context context;

    private String scanPath;

    /**
     * Two %s slots: the formatted total size first, then the free space.
     */
    private String summaryFormat = "本地视频%s，手机空间还剩余%s";

    public LocalVideoScanTask(Context context, RelativeLayout loadingLayout, int mediaType, RecordingAudioAdapter adapter, Handler handler) {
        this.context = context;
        this.loadingLayout = loadingLayout;
        this.adapter = adapter;
        this.handler = handler;
        cacheManager = MediaResourceStore.getInstance();
        this.mediaType = mediaType;
    }

    public LocalVideoScanTask(Context context, RelativeLayout loadingLayout, int mediaType, DownloadList downloadList, Handler handler) {
        this.context = context;
        this.loadingLayout = loadingLayout;
        this.downloadList = downloadList;
        this.mediaType = mediaType;
        this.handler = handler;
        cacheManager = MediaResourceStore.getInstance();
    }

    /**
     * mediaType stays 0 here, so the videos folder is scanned with the type-0 filter.
     */
    public LocalVideoScanTask(Context context, RelativeLayout loadingLayout, TextView summaryView, DownloadList downloadList, Handler handler) {
        this.context = context;
        this.loadingLayout = loadingLayout;
        this.summaryView = summaryView;
        this.downloadList = downloadList;
        this.handler = handler;
        cacheManager = MediaResourceStore.getInstance();
    }

    /**
     * mediaType stays 0 here, so audio entries whose record has file type 6 are left out.
     */
    public LocalVideoScanTask(Context context, RelativeLayout loadingLayout, RecordingAudioAdapter adapter, Handler handler) {
        this.context = context;
        this.loadingLayout = loadingLayout;
        this.adapter = adapter;
        this.handler = handler;
        cacheManager = MediaResourceStore.getInstance();
    }

    /**
     * Only files directly in the folder are read; subfolders are skipped, not descended into. A
     * null listing yields no entries.
     */
    public void scanDirectory(File videoFile) {
        if (videoFile != null && videoFile.exists() && videoFile.isDirectory()) {
            File[] files = videoFile.listFiles();
            if (files != null) {
                // Sorting first keeps movies newest first, since addMovie appends in this order.
                Arrays.sort(files, new ModifiedTimeComparator());
                for (File currentFile : files) {
                    if (currentFile.isDirectory())
                        continue;
                    if (currentFile.exists() && currentFile.canRead() && VideoFileChecker.isVideoFile(currentFile))
                        addMovie(currentFile);
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // show result
        if (downloadList != null) {
            // DownloadList.items is replaced as a whole, so entries from an earlier scan do not
            // survive.
            DownloadList.items.clear();
            DownloadList.items.addAll(movies);
        }
        if (downloadList != null && downloadList.items.size() >= 0 && this.totalSize >= 0) {
            // Bytes to megabytes rounded to two places: 1,000,000 bytes gives 0.9537, times 100
            // rounds to 95, giving "0.95M".
            this.sizeText = Math.round(this.totalSize / 1048576.0 * 100) / 100.0 + "M";
            this.freeSpaceText = getFreeSpaceText();
            this.summaryFormat = String.format(this.summaryFormat, this.sizeText, this.freeSpaceText);
            if (summaryView != null) {
                summaryView.setText(summaryFormat);
            }
        }
        if (summaryView != null) {
            summaryView.setVisibility(View.VISIBLE);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        // Both targets send the same codes, 1010 for an empty result and 1009 otherwise, so
        // handler must be non-null whenever a target is set.
        if (downloadList != null) {
            if (downloadList.items.size() <= 0) {
                Message msg = handler.obtainMessage(1010);
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage(1009);
                handler.sendMessage(msg);
            }
        }

        if (adapter != null) {
            adapter.setMovies(movies);
            if (movies.size() <= 0) {
                Message msg = handler.obtainMessage(1010);
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage(1009);
                handler.sendMessage(msg);
            }
        }

    }

    private String getFreeSpaceText() {
        String freeSpace = "";
        try {
            // Free bytes are block size times available blocks, on external storage or on the data
            // partition; any exception returns an empty string.
            long freeSize = 0;
            if (TaskDispatcher.useExternalStorage()) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                freeSize = blockSize * availableBlocks;
            } else {
                File path = Environment.getDataDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                freeSize = blockSize * availableBlocks;
            }
            freeSpace = FileSizeFormatter.format(freeSize);
        } catch (Exception e) {

        } // end of try-catch
        return freeSpace;
    }

    @Override
    protected void onProgressUpdate(File... values) {
        super.onProgressUpdate(values);
    }

    private void addMovie(File... currentFile) {

        // Dot-prefixed names are skipped and are not counted in totalSize.
        if (currentFile[0].getName().startsWith("."))
            return;
        // name, path, length, last modify time
        int audioId = 0;
        OneMovieBean curMovie = new OneMovieBean();
        String title = currentFile[0].getName();
        // A name starting with digits yields a numeric audio id, a key and a display name, all
        // split out by StringUtils. A 36-character name ending in ".mp4" yields only a key and an
        // empty title.
        if (StringUtils.startsWithDigits(title)) {
            audioId = StringUtils.parseLeadingInt(title);
            curMovie.setKey(StringUtils.extractIdFromFile(title));
            title = StringUtils.extractNameFromFile(title);
        } else if (title.length() == 36 && title.endsWith(".mp4")) {
            curMovie.setKey(StringUtils.extractIdFromFile(title));
            title = "";
        }
        curMovie.setTitle(title);
        curMovie.setUrl(currentFile[0].getPath());
        curMovie.setTotaltime(currentFile[0].length() + "");
        curMovie.setFileLenght(currentFile[0].length());
        curMovie.setLastModifyTime(currentFile[0].lastModified());
        curMovie.setAudioId(audioId);
        totalSize += currentFile[0].length();

        if (downloadList != null) {
            // Type 0 attaches the resource id and stored completed size, found by file path, then
            // drops entries whose audio record has file type 6. With no record the type is 0 and
            // the entry is kept. With a DownloadList, types other than 0 and 1 add nothing.
            if (mediaType == 0) {
                DownloadResource item = cacheManager.findByFilePath(curMovie.getUrl());
                if (item != null) {
                    curMovie.setVideoId(item.getResourceId());
                    curMovie.setPlayProgress(item.getCompleteSize());
                }
                DownloadResource audioItem = cacheManager.findByResourceId("audioId" + curMovie.getAudioId());
                int type = (audioItem != null) ? audioItem.getFileType() : 0;
                if (type != 6) {
                    curMovie.setFileType(type);
                    movies.add(curMovie);
                }
            } else if (mediaType == 1) {
                // Type 1 keeps only .mp4 or .3gp files whose key matches a stored record, and
                // takes that record's description.
                if ((curMovie.getUrl().endsWith(".mp4") || curMovie.getUrl().endsWith(".3gp")) && StringUtils.isNotBlank(curMovie.getKey())) {
                    DownloadResource item = cacheManager.findByFileKey(curMovie.getKey());
                    if (item != null) {
                        curMovie.setCaptureInfo(item.getDescription());
                        movies.add(curMovie);
                    }
                }
            }
        }

        if (adapter != null) {
            // Adapter lists keep .mp3 or .wma files with a positive audio id; entries of type 6
            // are left out unless mediaType is 2.
            if ((curMovie.getUrl().endsWith(".mp3") || curMovie.getUrl().endsWith(".wma")) && curMovie.getAudioId() > 0) {
                DownloadResource audioItem = cacheManager.findByResourceId("audioId" + curMovie.getAudioId());
                if (audioItem != null) {
                    curMovie.setAudioType(audioItem.getFileType());
                    curMovie.setDanceEdit(audioItem.getFileKey());

                }
                if (curMovie.getAudioType() != 6 || mediaType == 2)
                    movies.add(curMovie);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (TaskDispatcher.useExternalStorage()) {
            this.scanPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Ralnedor" + File.separator;
        } else {
            this.scanPath = context.getFilesDir() + File.separator + "Ralnedor" + File.separator;
        }
        // Type 1 scans "movies", and types 0 and 2 scan "videos". Any other type scans the
        // Ralnedor folder itself. A missing folder is created before the scan.
        if (mediaType == 1) {
            scanPath += "movies";
        } else if (mediaType == 0 || mediaType == 2) {
            scanPath += "videos";
        }
        // A folder created here is empty, so the scan then yields an empty list.
        File folder = new File(scanPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        scanDirectory(folder);
        return null;
    }

    /**
     * Orders by last-modified time, newest first: f1 at 2000 and f2 at 1000 give 1000 > 0, so -1
     * puts f1 first. Returning only the sign of the long difference avoids narrowing it to int.
     */
    public static class ModifiedTimeComparator implements Comparator<File> {
        @Override
        public int compare(final File f1, final File f2) {
            return compareModified(f1, f2);
        }

        public int compareModified(final File f1, final File f2) {
            long f1Time = f1.lastModified();
            long f2Time = f2.lastModified();
            long result = f1Time - f2Time;
            if (result > 0)
                return -1;
            return (result == 0) ? 0 : 1;
        }
    }
}
