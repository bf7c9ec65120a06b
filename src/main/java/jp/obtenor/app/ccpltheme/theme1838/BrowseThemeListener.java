package jp.obtenor.app.ccpltheme.theme1838;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class BrowseThemeListener implements View.OnClickListener {
	final MainActivity activity;

	BrowseThemeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent mIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("ccpl://ccpl/theme_detail?id=1838"));
		mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		this.activity.startActivity(mIntent);
		this.activity.finish();
	}
}
