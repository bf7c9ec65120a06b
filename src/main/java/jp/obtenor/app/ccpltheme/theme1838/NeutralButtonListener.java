/*
 * Click listener for the dialog's center button; it only dismisses the dialog it was given.
 */
package jp.obtenor.app.ccpltheme.theme1838;

import android.view.View;

class NeutralButtonListener implements View.OnClickListener {
	final MessageDialog dialog;

	NeutralButtonListener(MessageDialog dialog) {
		this.dialog = dialog;

	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
