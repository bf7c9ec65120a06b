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

import com.a.a.b.d_2;
import com.a.a.b.f_2;
import com.a.a.b.g_2;

public class MainActivity extends Activity {

    static final String TAG = MainActivity.class.getSimpleName();
    SharedPreferences prefs;
    ThemePagerAdapter pagerAdapter;
    MessageDialog dialog;
    Button downloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setLogo(R.drawable.actionbar_icon);
            actionBar.setTitle(R.string.app_name_ccpl);

        }
        setContentView(R.layout.activity_main);
        d_2 defaultOptions = new f_2()
            .a(com.a.a.b.a.e.NONE).a(new com.a.a.b.c.b(200)).b(true).a(true).a();

        com.a.a.b.h config = new com.a.a.b.j(this)
            .b(3)
            .a(8)
            .a()
            .a(com.a.a.b.a.h.LIFO).a(defaultOptions)
            .b();

        g_2.a().a(config);

        prefs = getSharedPreferences("jp.obtenor.app.ccpltheme.theme1838.prefs", Context.MODE_MULTI_PROCESS);
        this.setupDownloadButton();
        new CopyAssetsTask(this).execute();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addDataScheme("file");
        intentFilter.setPriority(999);
        registerReceiver(this.mediaReceiver, intentFilter);

    }

    final void showErrorDialog(String message) {
        try {
            dialog = MessageDialog.newInstance(message, this.getString(R.string.ok),false);

            dialog.show(this.getFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BroadcastReceiver mediaReceiver = new MediaMountedReceiver(this);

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
        boolean startBrowseThemeActivity = false;
        if(ccplInfo == null){
            downloadButton.setText(getString(R.string.dl_theme));
            startBrowseThemeActivity = true;
        }else{
            Logger.debug(TAG, "version=" + ccplInfo.versionCode);
            if(ccplInfo.versionCode<=208){
                downloadButton.setText(getString(R.string.update_ccpl));
                startBrowseThemeActivity = true;
            }else{
                downloadButton.setText(getString(R.string.use_theme));
                startBrowseThemeActivity = false;
            }
        }

        if(startBrowseThemeActivity){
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
