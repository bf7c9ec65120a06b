/*
 * Click listener for the dialog's right button; it only dismisses the dialog it was given.
 */
package jp.obtenor.app.ccpltheme.theme1838;

import android.view.View;

class PositiveButtonListener implements View.OnClickListener {
	final MessageDialog dialog;

	PositiveButtonListener(MessageDialog dialog) {
		this.dialog = dialog;

	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
