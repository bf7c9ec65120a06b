/*
 * Opens the detail screen for theme 1838 in another app through a view intent on a custom-scheme
 * URI, then closes the main activity.
 */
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
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("ccpl://ccpl/theme_detail?id=1838"));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		this.activity.startActivity(intent);
		// Finishing right after startActivity leaves only the launched screen in front.
		this.activity.finish();
	}
}
