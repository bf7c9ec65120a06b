/*
 * Opens the store details page for the companion package through a market URI, then finishes the
 * activity so it is not left behind the store.
 */
package jp.obtenor.app.ccpltheme.theme1838;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class InstallCcplListener implements View.OnClickListener {
	final MainActivity activity;

	InstallCcplListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=jp.obtenor.app.ccpl"));
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
