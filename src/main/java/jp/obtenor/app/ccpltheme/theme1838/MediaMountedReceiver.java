/*
 * Reacts to storage being mounted by closing any shown dialog, rerunning the asset copy and asking
 * the user to try again.
 */
package jp.obtenor.app.ccpltheme.theme1838;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaMountedReceiver extends BroadcastReceiver {
	final MainActivity activity;

	MediaMountedReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug(MainActivity.TAG,"HEAR YE! HEAR YE! THE MEDIA HAS BEEN MOUNTED!");

		if (this.activity.dialog != null) {
			// Dismissed first, so the try-again dialog shown below is the only one on screen.
			this.activity.dialog.dismiss();
		}

		new CopyAssetsTask(this.activity).execute();
		this.activity.showErrorDialog(this.activity.getString(R.string.try_again));
	}
}
