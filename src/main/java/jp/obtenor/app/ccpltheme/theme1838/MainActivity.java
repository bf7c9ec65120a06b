/*
 * Main screen showing two preview images of theme 1838 and one button whose action depends on
 * whether, and at which version, a particular package is installed. onCreate sets up the action
 * bar and the shared image loader, loads preferences and wires the button. It then starts
 * CopyAssetsTask, whose completion fills the pager and enables or disables the button. A receiver
 * for media-mounted broadcasts reruns that task when storage returns. The task, the receiver and
 * the listeners all use this activity's package-private fields.
 */
package jp.obtenor.app.ccpltheme.theme1838;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class MainActivity extends Activity {

    static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Multi-process preferences holding the alreayCopied flag that CopyAssetsTask reads and sets.
     */
    SharedPreferences prefs;
    ThemePagerAdapter pagerAdapter;
    MessageDialog dialog;
    Button downloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setLogo(R.drawable.actionbar_icon);
            actionBar.setTitle(R.string.app_name_ccpl);

        }
        setContentView(R.layout.activity_main);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.NONE).displayer(new FadeInBitmapDisplayer(200)).cacheOnDisk(true).cacheInMemory(true).build();

        // ImageLoader is a process-wide singleton and must be initialised here before
        // ThemePagerAdapter asks it to display images.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
            .threadPriority(3)
            .threadPoolSize(8)
            .denyCacheImageMultipleSizesInMemory()
            .tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(defaultOptions)
            .build();

        ImageLoader.getInstance().init(config);

        // Must be assigned before the task starts, because the background copy reads it.
        prefs = getSharedPreferences("jp.obtenor.app.ccpltheme.theme1838.prefs", Context.MODE_MULTI_PROCESS);
        // The button must exist before the task runs, because onPostExecute enables or disables
        // it.
        this.setupDownloadButton();
        new CopyAssetsTask(this).execute();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media-mounted broadcasts carry a file URI, so the filter would not match them without
        // this data scheme.
        intentFilter.addDataScheme("file");
        intentFilter.setPriority(999);
        registerReceiver(this.mediaReceiver, intentFilter);

    }

    /**
     * Exceptions from building or showing the dialog are printed and swallowed. The dialog last
     * shown stays in the field so the media receiver can dismiss it.
     */
    final void showErrorDialog(String message) {
        try {
            dialog = MessageDialog.newInstance(message, this.getString(R.string.ok),false);

            dialog.show(this.getFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initialisers run when the instance is constructed, before onCreate, so the receiver is
     * ready to register there.
     */
    BroadcastReceiver mediaReceiver = new MediaMountedReceiver(this);

    /**
     * Returns null when the package is not installed.
     */
    final PackageInfo getInstalledCcplInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.getPackageManager().getPackageInfo("jp.obtenor.app.ccpl", 0);
        } catch (PackageManager.NameNotFoundException e) {
            // CCPL is not installed
        }
        return packageInfo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    private void setupDownloadButton(){
        downloadButton = (Button) findViewById(R.id.dl);
        PackageInfo ccplInfo = getInstalledCcplInfo();
        boolean installCcpl = false;
        if(ccplInfo == null){
            downloadButton.setText(getString(R.string.dl_theme));
            installCcpl = true;
        }else{
            Logger.debug(TAG, "version=" + ccplInfo.versionCode);
            // Versions up to and including 208 get the update label and the install listener, and
            // later versions browse the theme; for example, 208 installs and 209 browses.
            if(ccplInfo.versionCode<=208){
                downloadButton.setText(getString(R.string.update_ccpl));
                installCcpl = true;
            }else{
                downloadButton.setText(getString(R.string.use_theme));
                installCcpl = false;
            }
        }

        if(installCcpl){
            downloadButton.setOnClickListener(new InstallCcplListener(this));
        }else{
            downloadButton.setOnClickListener(new BrowseThemeListener(this));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
