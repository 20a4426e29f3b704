package cc.ralnedor.gcw.utils;

import android.content.Context;
import android.os.Environment;

import cc.ralnedor.gcw.compat.download.LocalVideoScanTask;
import cc.ralnedor.gcw.compat.videoplayer.text.VideoFileChecker;
import cc.ralnedor.gcw.constants.FileType;
import cc.ralnedor.gcw.constants.MainConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
 * Static file helpers. They derive an extension from a path, and detect a file's type by matching
 * the hex of its first 28 bytes against FileType prefixes. They also delete, copy and move files,
 * and look up videos by name in the app's "Ralnedor/videos" directory, which is on external
 * storage or under the app files dir depending on TaskDispatcher.useExternalStorage().
 */
public class FileUtils {
    /**
     *从文件的完整路径名中获取文件扩展名
     *
     * @param filename 文件完整路径名
     * @return 扩展名
     * */

    public static String getFileExtension(String filename) {
        if (filename == null)
            return "";
        // A name with no dot has no extension.
        if (filename.indexOf(".") < 0)
            return "";
        // Only the text after the last dot is taken, so "clip.final.mp4" gives "mp4".
        String ext = filename.substring(filename.lastIndexOf(".") + 1, filename.length());
        // A slash means the last dot was in a directory name. For example, "/a.b/c" gives "b/c",
        // which is rejected, and "" is returned.
        if (ext.indexOf("/") >= 0)
            return "";
        return ext;
    }

    /**
     * 文件重命名
     */
    public static boolean renameFile(final String oldName, final String newName) {
        final File oldFile = new File(oldName);
        final File newFile = new File(newName);
        // renameTo reports failure by returning false, so callers must check the result.
        return oldFile.renameTo(newFile);
    }

    /**
     * Converts bytes to lowercase hex, two characters per byte. Null or empty input returns null.
     */
    private static String toHexString(byte[] paramArrayOfByte) {
        StringBuilder localStringBuilder = new StringBuilder();
        if ((paramArrayOfByte == null) || (paramArrayOfByte.length <= 0))
            return null;
        int i = paramArrayOfByte.length;
        for (int j = 0; j < i; j++) {
            // The mask drops sign extension, so byte -1 becomes 255 and then "ff" rather than
            // "ffffffff".
            int k = 0xFF & paramArrayOfByte[j];
            String str = Integer.toHexString(k);
            // Single-digit values get a leading zero, so 0x0A becomes "0a", which keeps every byte
            // at two characters.
            if (str.length() < 2)
                localStringBuilder.append(0);
            localStringBuilder.append(str);
        }
        return localStringBuilder.toString();
    }

    /**
     * Returns 56 hex characters for the 28-byte buffer. If one read call returns fewer bytes, the
     * remaining positions stay 0 and appear as "00".
     */
    private static String readFileHeader(String paramString)
            throws IOException {
        InputStream localInputStream = null;
        byte[] arrayOfByte = new byte[28];
        try {
            localInputStream = new FileInputStream(paramString);
            localInputStream.read(arrayOfByte, 0, 28);
        } catch (IOException localIOException1) {
            localIOException1.printStackTrace();
            // The exception is rethrown so detectFileType can map any read failure to null.
            throw localIOException1;
        } finally {
            if (localInputStream != null)
                try {
                    localInputStream.close();
                } catch (IOException localIOException3) {
                    localIOException3.printStackTrace();
                    throw localIOException3;
                }
        }
        return toHexString(arrayOfByte);
    }

    /**
     * Returns null if the header can't be read or no prefix matches.
     */
    public static FileType detectFileType(String paramString) {
        String str = null;
        try {
            str = readFileHeader(paramString);
        } catch (IOException localIOException) {
            return null;
        }
        if ((str == null) || (str.length() == 0))
            return null;
        // toHexString produces lowercase, so the header is upper-cased before the prefix
        // comparison.
        str = str.toUpperCase();

        FileType[] arrayOfFileType = FileType.values();
        int i = arrayOfFileType.length;
        // FileType.values() is in declaration order and the first matching prefix wins. A shorter
        // prefix declared earlier therefore hides a longer one that starts the same way.
        for (int j = 0; j < i; j++) {
            FileType localFileType = arrayOfFileType[j];
            if (str.startsWith(localFileType.getPrefix()))
                return localFileType;
        }
        return null;
    }

    public static void deleteFile(String path){
        File file = new File(path);
        if(file.exists())
            file.delete();
    }

    /**
     * Recursively deletes everything under root but not root itself. Delete failures only leave
     * the file in place, because File.delete returns false rather than throwing.
     */
    public static void deleteDirectoryContents(File root) {
        File[] files = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Children are emptied first, because a directory must be empty for delete to
                    // succeed.
                    deleteDirectoryContents(f);
                    try {
                        f.delete();
                    } catch (Exception ex) {
                    }
                } else {
                    if (f.exists()) {
                        // For a plain file, listFiles returns null, so this recursive call does
                        // nothing before the file is deleted.
                        deleteDirectoryContents(f);
                        try {
                            f.delete();
                        } catch (Exception ex) {
                        }
                    }
                }

            }
        }
    }

    public static boolean isFileNonEmpty(String path) {
        try {
            File file = new File(path);
            // True only for an existing file with length above zero. Any exception is treated as
            // false.
            if (file != null && file.exists() && file.length() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null directory defaults to Ralnedor/videos on external storage, or else under the app
     * files dir, and is created if missing. Only readable regular files that pass VideoFileChecker
     * count, and the name must match exactly.
     */
    public static boolean hasVideoNamed(Context context, File templateDirectory, String name) {
        if (templateDirectory == null) {
            String cachePath = TaskDispatcher.useExternalStorage() ?
                    Environment.getExternalStorageDirectory().getPath() + File.separator + "Ralnedor" + File.separator + "videos"
                    : context.getFilesDir() + File.separator + "Ralnedor" + File.separator + "videos";
            templateDirectory = new File(cachePath);
        }

        // The directory, default or given, is created when missing, so a first call on a fresh
        // install finds an empty directory.
        if (!templateDirectory.exists()) {
            templateDirectory.mkdirs();
        }

        if (templateDirectory != null && templateDirectory.exists()
                && templateDirectory.isDirectory()) {
            File[] files = templateDirectory.listFiles();
            if (files == null) {
                return false;
            }
            // Sorting by modification time only sets the scan order; the result is true as soon as
            // any entry qualifies.
            LocalVideoScanTask.ModifiedTimeComparator comparator = new LocalVideoScanTask.ModifiedTimeComparator();
            Arrays.sort(files, comparator);
            for (File file : files) {
                // The empty branch lets qualifying files fall through. Directories, missing files
                // and unreadable files are skipped.
                if (!file.isDirectory() && file.exists() && file.canRead()) {
                } else {
                    continue;
                }
                if (!VideoFileChecker.isVideoFile(file)){
                    continue;
                }
                // The comparison is exact and case-sensitive against the bare file name, not the
                // path.
                if (name.equals(file.getName())) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Uses the same default directory as hasVideoNamed but does not create it. It matches by
     * substring on every entry, directories included, with no video check. For example, name "12"
     * matches "a123.mp4".
     */
    public static boolean containsVideoNamed(Context context, String name) {

        String cachePath = TaskDispatcher.useExternalStorage() ?
                Environment.getExternalStorageDirectory().getPath() + File.separator + "Ralnedor" + File.separator + "videos"
                : context.getFilesDir() + File.separator + "Ralnedor" + File.separator + "videos";
        File file = new File(cachePath);

        if (!file.exists()) {
            return false;
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isVideoFile(String objectKey){
        // The suffix check is case-sensitive, so ".Mp4" and ".3GP" return false.
        if( objectKey.endsWith(".mp4") || objectKey.endsWith(".MP4") || objectKey.endsWith(".3gp")){
            return true;
        }
        return false;
    }

    public static void moveFileToMovies(String fromFile,String toFile){
        // Creates the movies directory under MainConstants.rootDirPath. The destination toFile is
        // used as given, independently of that directory.
        File moviesPathFile = new File(MainConstants.rootDirPath + "movies");
        if(!moviesPathFile.exists())
            moviesPathFile.mkdirs();
        File srcFile=new File(fromFile);
        File destFile = new File(toFile);
        copyFile(srcFile, destFile);
        // The source is removed only when the copy exists with an equal length. Otherwise both
        // files are kept.
        if (destFile.exists() && destFile.length() == srcFile.length())
            srcFile.delete();
    }

    /**
     * Copies through channels with one transferTo call over the whole source size. Errors are
     * printed and not reported to the caller.
     */
    public static void copyFile(File source, File dest)
    {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel fic = null;
        FileChannel foc = null;
        try
        {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(dest);
            fic = fis.getChannel();
            foc = fos.getChannel();
            fic.transferTo(0, fic.size(), foc);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing all four happens in one try, so a failure closing an earlier one leaves the
            // later ones unclosed.
            try
            {
                fis.close();
                fic.close();
                fos.close();
                foc.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
