/*
 * Copies the bundled 1838.zip asset to external storage, extracts it into the theme cache and
 * leaves empty marker files, all on a background thread. It then builds the preview pager and sets
 * the download button on the UI thread. A shared-preferences flag limits the copy to one
 * successful run. The integer result is 0 on success or when the copy was already done, -1 when
 * storage is not ready or the copy failed, and -2 when the copy failed with low free space.
 */
package jp.obtenor.app.ccpltheme.theme1838;

import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.IOException;

class CopyAssetsTask extends AsyncTask<Void, Integer, Integer> {
    final MainActivity activity;

    CopyAssetsTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The steps run in order: stale zip and folder are removed, directories created, asset written
     * and extracted, and the flag saved last. A run that returns early therefore never sets the
     * flag and is retried next time.
     */
    private Integer copyAssetsToSdcard() {
        Logger.debug(MainActivity.TAG, "copyAssetstoSdcard() started");
        Logger.debug(MainActivity.TAG, "External storage state: " + Environment.getExternalStorageState());

        if (!StorageHelper.isExternalStorageReady(false)) {
            return -1;
        }
        if (this.activity.prefs.contains("alreayCopied")) {
            Logger.debug(MainActivity.TAG, "No need to copy ");
            return 0;
        }

        File zipFile = new File(StorageHelper.getThemeCacheDir() + "/1838.zip");
        File unzipFile = new File(StorageHelper.getThemeCacheDir() + "/1838");
        // Leftovers from an earlier run are deleted so extraction starts from an empty theme
        // folder.
        if ((zipFile.exists() && zipFile.isFile()) || (unzipFile.exists() && unzipFile.isDirectory())) {
            StorageHelper.deleteFileQuietly(StorageHelper.getThemeCacheDir() + "/1838.zip");
            StorageHelper.deleteFilePath(StorageHelper.getThemeCacheDir() + "/1838");
        }

        StorageHelper.createAppDirectories();

        if (!StorageHelper.copyAssetToFile(this.activity, "1838.zip", zipFile)) {
            if (StorageHelper.isStorageLow()) {
                return -2;
            }

            return -1;
        }

        // ThemeCache is both the zip's folder and the destination, giving ThemeCache/1838; the zip
        // is removed afterwards.
        ZipExtractor.extractZipFromDir(StorageHelper.getThemeCacheDir(), "1838.zip",
                                               StorageHelper.getThemeCacheDir());
        Logger.debug(MainActivity.TAG, "copyAssetstoSdcard() finished copy and extract 1838.zip to ThemeCache");
        StorageHelper.deleteFileQuietly(StorageHelper.getThemeCacheDir() + "/1838.zip");

        // Empty marker files are named after the package plus _1838 and after the theme id;
        // creation failures are only printed and do not change the result.
        File file = new File(StorageHelper.getIndividualThemeDir(), this.activity.getPackageName() + "_1838");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        file = new File(StorageHelper.getNewDownloadThemeDir(), "1838");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        this.activity.prefs.edit().putBoolean("alreayCopied", true).commit();
        return 0;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return this.copyAssetsToSdcard();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) { }

    @Override
    protected void onPostExecute(Integer code) {
        // Runs on the UI thread only after the background copy ends, so the pager reads previews
        // only after extraction has been attempted.
        ViewPager viewPager = (ViewPager)this.activity.findViewById(R.id.pager_theme);
        this.activity.pagerAdapter = new ThemePagerAdapter(this.activity);
        viewPager.setAdapter(this.activity.pagerAdapter);

        CirclePageIndicator pageIndicatorView =
            (CirclePageIndicator)this.activity.findViewById(R.id.pager_circle);
        pageIndicatorView.setViewPager(viewPager);

        // Storage is checked again because it may have been unmounted since the copy finished; -2
        // selects the full-storage message, and any other failure selects the not-ready one.
        if (code != 0 || !StorageHelper.isExternalStorageReady(false)) {
            String errorMessage = this.activity.getString(R.string.error_sdcard_is_not_ready);
            if (code == -2) {
                errorMessage = this.activity.getString(R.string.error_strage_is_full);
            }

            this.activity.showErrorDialog(errorMessage);

            // The button is disabled on error only when the package is installed; otherwise it
            // keeps its current state.
            if (this.activity.getInstalledCcplInfo() != null) {
                this.activity.downloadButton.setEnabled(false);
            }
        } else {
            this.activity.downloadButton.setEnabled(true);
        }
    }
}
