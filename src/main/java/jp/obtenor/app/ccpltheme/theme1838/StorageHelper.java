/*
 * Static helpers for the app's folder tree on external storage: a base directory with ThemeCache,
 * IndividualTheme and NewDownloadIndividualTheme beneath it. They also copy an asset into a file,
 * delete files or trees, and check mount state and free space. CopyAssetsTask uses them in order:
 * check readiness, clear leftovers, create folders, copy, and on failure test for low space. Every
 * path is rebuilt from Environment on each call, so nothing is cached.
 */
package jp.obtenor.app.ccpltheme.theme1838;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageHelper {
    private static final String TAG = StorageHelper.class.getSimpleName();

    /**
     * mkdirs also creates missing parents; its result is not checked, so a failed creation shows
     * up only at a later step.
     */
    public static void createDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void createAppDirectories() {
        StorageHelper.createDirectory(getBaseDir());
        StorageHelper.createDirectory(getThemeCacheDir());
        StorageHelper.createDirectory(getIndividualThemeDir());
        StorageHelper.createDirectory(getNewDownloadThemeDir());
    }

    public static String getBaseDir() {
        return Environment.getExternalStorageDirectory() + "/United/CCPL";
    }

    /**
     * Deletes any existing target, reads the asset into one buffer sized by available(), and
     * writes it out. Returns false on any exception, including failures while closing either
     * stream.
     */
    public static boolean copyAssetToFile(Context context, String assetFile, File file) {
        boolean result = true;
        InputStream is = null;
        OutputStream os = null;
        try {
            if (file.exists()) {
                file.delete();
            }

            is = context.getAssets().open(assetFile);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);

            os = new FileOutputStream(file);
            os.write(buffer);
            os.flush();
        } catch (Exception e) {
            Logger.error(TAG, "copy failed", e);
            result = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Renames the file to its path followed by the current millisecond count before deleting, so
     * the original name is freed even if removing the contents takes a while; for example, /x/1838
     * gets the digits appended.
     */
    public static boolean deleteFileSafely(File file) {
        boolean result = false;
        if (file.exists()) {
            File fileTmp = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(fileTmp);
            result = deleteRecursively(fileTmp);
        } else {
            // For a path that does not exist, this returns delete's result, which is false.
            result = file.delete();
        }

        return result;
    }

    /**
     * Works depth-first, deleting children before the directory itself; the returned value is that
     * final delete's result.
     */
    public static boolean deleteRecursively(File file) {
        if (file.exists()) {
            File files[] = file.listFiles();
            if (files == null) {
                return true;
            }

            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }

        return (file.delete());
    }

    /**
     * Deletes only regular files, using the same rename-then-delete step; it returns false for
     * directories and missing paths.
     */
    public static boolean deleteFileQuietly(String filePath) {
        File file = new File(filePath);
        boolean res = false;
        if (file.exists() && file.isFile()) {
            File fileTmp = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(fileTmp);
            res = fileTmp.delete();
        }

        return res;
    }

    public static boolean deleteFilePath(String filePath) {
        return deleteFileSafely(new File(filePath));
    }

    /**
     * With isWritable false, a read-only mount also counts as ready; with true, only a read-write
     * mount does.
     */
    public static boolean isExternalStorageReady(boolean isWritable) {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }

        if (!isWritable && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }

        return false;
    }

    /**
     * Usable bytes are divided by 1 MiB with integer division and compared with 5. For example,
     * 4,194,304 bytes gives 4 and is low, while 5,242,880 gives 5 and is not. Errors count as not
     * low.
     */
    public static boolean isStorageLow() {
        boolean isLowFreeSpace = false;
        try {
            long free = Environment.getExternalStorageDirectory().getUsableSpace();
            Logger.debug(MainActivity.TAG, "Free:" + free / (1024L * 1024L));
            if (free / (1024L * 1024L) < 5) {
                isLowFreeSpace = true;
            } else {
                isLowFreeSpace = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isLowFreeSpace = false;
        }

        return isLowFreeSpace;
    }

    public static String getThemeCacheDir() {
        return getBaseDir() + "/ThemeCache";
    }

    public static String getIndividualThemeDir() {
        return getBaseDir() + "/IndividualTheme";
    }

    public static String getNewDownloadThemeDir() {
        return getBaseDir() + "/NewDownloadIndividualTheme";
    }

}
