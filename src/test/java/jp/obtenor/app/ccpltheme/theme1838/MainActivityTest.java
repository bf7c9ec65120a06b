/*
 * Robolectric tests that drive MainActivity end to end. launch() waits until pagerAdapter becomes
 * non-null, which these tests use as the sign that the background asset copy has finished.
 * installCcpl() registers a fake companion package with a chosen version code, and that code
 * decides which button text and click intent the tests expect. Each test that needs external
 * storage marks it mounted first; the other tests run without doing so and check the error dialog
 * path. isOpen() inspects /proc/self/fd, so the file-handle checks depend on a Linux-style procfs.
 */
package jp.obtenor.app.ccpltheme.theme1838;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Polls up to 100 times with 50 ms sleeps, about 5 s in all. The final assert turns a timeout
     * into a test failure instead of a silent pass.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Idling the main looper runs callbacks posted to it, such as results from background
            // work, which would otherwise stay queued.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static MainActivity launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-null pagerAdapter is used as the completion signal for the copy task started
        // during setup.
        waitFor(() -> activity.pagerAdapter != null);
        return activity;
    }

    /**
     * Only packageName and versionCode are filled in; the activity's version check sees nothing
     * else.
     */
    private static void installCcpl(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "jp.obtenor.app.ccpl";
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Resolves each open descriptor's link target and prefix-matches it against the canonical
     * path. A link that cannot be read counts as not open, so the check errs toward reporting
     * closed.
     */
    private static boolean isOpen(File file) throws IOException {
        String path = file.getCanonicalPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().startsWith(path);
                } catch (IOException e) {
                    return false;
                }
            });
        }
    }

    @Test
    public void launchShowsActionBarLayoutAndDownloadButton() throws Exception {
        MainActivity activity = launch();
        assertEquals(activity.getString(R.string.app_name_ccpl), activity.getActionBar().getTitle());
        assertNotNull(activity.findViewById(R.id.pager_theme));
        assertEquals(activity.getString(R.string.dl_theme), activity.downloadButton.getText().toString());
    }

    @Test
    public void oldCcplOpensStorePageAndFinishes() throws Exception {
        // Version 208 gives the update text and 209 gives the use text, so the activity's cutoff
        // lies between these two codes.
        installCcpl(208);
        MainActivity activity = launch();
        assertEquals(activity.getString(R.string.update_ccpl), activity.downloadButton.getText().toString());
        activity.downloadButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=jp.obtenor.app.ccpl", intent.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newCcplBrowsesThemeAndFinishes() throws Exception {
        installCcpl(209);
        MainActivity activity = launch();
        assertEquals(activity.getString(R.string.use_theme), activity.downloadButton.getText().toString());
        activity.downloadButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("ccpl://ccpl/theme_detail?id=1838", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFinishes() throws Exception {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themeInstallCopiesOnce() throws Exception {
        // Storage must be marked mounted before launch, or the copy is skipped and the error
        // dialog is shown instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = launch();
        File base = new File(Environment.getExternalStorageDirectory(), "United/CCPL");
        File preview0 = new File(base, "ThemeCache/1838/previews/theme/preview0.jpg");
        assertTrue(preview0.exists());
        assertTrue(new File(base, "ThemeCache/1838/previews/theme/preview1.jpg").exists());
        // The zip is extracted and then removed, and the next line checks that no descriptor to it
        // leaks.
        assertFalse(new File(base, "ThemeCache/1838.zip").exists());
        assertFalse(isOpen(new File(base, "ThemeCache/1838.zip")));
        assertTrue(new File(base, "IndividualTheme/jp.obtenor.app.ccpltheme.theme1838_1838").exists());
        assertTrue(new File(base, "NewDownloadIndividualTheme/1838").exists());
        // The key is spelled "alreayCopied" exactly as the activity stores it; correcting the
        // spelling here alone would break the lookup.
        assertTrue(activity.prefs.getBoolean("alreayCopied", false));
        assertTrue(activity.downloadButton.isEnabled());

        // With the copied flag now set, a second task must not restore the deleted preview;
        // pagerAdapter is cleared so the wait below sees this run finish.
        preview0.delete();
        activity.pagerAdapter = null;
        new CopyAssetsTask(activity).execute();
        waitFor(() -> activity.pagerAdapter != null);
        assertFalse(preview0.exists());
    }

    @Test
    public void pagerShowsBothPreviews() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.pager_theme);
        assertSame(activity.pagerAdapter, pager.getAdapter());
        assertEquals(2, pager.getAdapter().getCount());
        // The image is filled in asynchronously, hence the wait rather than a direct assert.
        ImageView first = pager.getChildAt(0).findViewById(R.id.img);
        waitFor(() -> first.getDrawable() != null);
    }

    @Test
    public void zipEntryOutsideTargetIsRefused() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "evil.zip")))) {
            zip.putNextEntry(new ZipEntry("../evil.txt"));
            zip.write(1);
        }
        File target = new File(dir, "target");
        target.mkdirs();
        // Arguments are the target directory, the archive's file name, and the directory that
        // holds the archive.
        assertFalse(ZipExtractor.extractZipFromDir(target.getPath(), "evil.zip", dir.getPath()));
        assertFalse(new File(dir, "evil.txt").exists());
        assertFalse(isOpen(new File(dir, "evil.zip")));
    }

    @Test
    public void unmountedStorageShowsErrorAndDisablesButton() throws Exception {
        // Storage is left unmounted, so even with a current companion installed, the error dialog
        // appears and the button stays disabled.
        installCcpl(209);
        MainActivity activity = launch();
        // Pending fragment transactions must run before the dialog fragment can be found by its
        // "dialog" tag.
        activity.getFragmentManager().executePendingTransactions();
        Dialog dialog = ((MessageDialog) activity.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals(activity.getString(R.string.error_sdcard_is_not_ready), text(dialog, R.id.tv_message));
        assertEquals(activity.getString(R.string.ok), text(dialog, R.id.btn_positive));
        assertFalse(activity.downloadButton.isEnabled());
    }

    @Test
    public void mediaMountedRetriesAndInstalls() throws Exception {
        MainActivity activity = launch();
        activity.getFragmentManager().executePendingTransactions();
        // The first error dialog is kept so the test can check that the retry dismisses it.
        Dialog error = activity.dialog.getDialog();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.pagerAdapter = null;
        // The mount broadcast makes the activity retry the install; afterwards the dialog shows
        // the try-again message and the previews exist.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
            Uri.fromFile(Environment.getExternalStorageDirectory())));
        waitFor(() -> activity.pagerAdapter != null);
        activity.getFragmentManager().executePendingTransactions();
        assertFalse(error.isShowing());
        assertEquals(activity.getString(R.string.try_again), text(activity.dialog.getDialog(), R.id.tv_message));
        assertTrue(new File(StorageHelper.getThemeCacheDir(), "1838/previews/theme/preview1.jpg").exists());
    }

    @Test
    public void messageDialogHidesEmptyButtonsAndDismisses() throws Exception {
        MainActivity activity = launch();
        activity.getFragmentManager().executePendingTransactions();
        Dialog dialog = activity.dialog.getDialog();
        // The error dialog sets only a positive button, so the neutral and negative buttons and
        // the line1 and line2 views must be hidden.
        for (int id : new int[] {R.id.btn_neutral, R.id.btn_negative, R.id.line1, R.id.line2}) {
            assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
        }
        // Clicking the positive button must dismiss the dialog.
        dialog.findViewById(R.id.btn_positive).performClick();
        assertFalse(dialog.isShowing());
    }
}
