/*
 * Click listener for the dialog's left button; it only dismisses the dialog it was given.
 */
package jp.obtenor.app.ccpltheme.theme1838;

import android.view.View;

class NegativeButtonListener implements View.OnClickListener {
	final MessageDialog dialog;

	NegativeButtonListener(MessageDialog dialog) {
		this.dialog = dialog;

	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
