/*
 * Dialog fragment built from a custom layout with a message and up to three buttons, configured
 * only through the argument bundle. onCreateDialog reads that bundle and hides any part whose text
 * is empty. It hooks each visible button to a listener that just dismisses the dialog. newInstance
 * always leaves the center and left texts empty, so dialogs made through it show at most the
 * message and the right-hand button.
 */
package jp.obtenor.app.ccpltheme.theme1838;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class MessageDialog extends DialogFragment {
  protected Button negativeButton;
  protected Button neutralButton;
  protected Button positiveButton;

  public MessageDialog() {
    // Retained so the same fragment instance survives activity recreation such as rotation.
    setRetainInstance(true);
  }

  public static MessageDialog newInstance(String message, String positiveButtonText, boolean hasCloseButton) {
    MessageDialog frag = new MessageDialog();
    Bundle args = new Bundle();
    args.putString("key_message", message);
    args.putString("key_button_right", positiveButtonText);
    // These empty strings make onCreateDialog hide the neutral and negative buttons together with
    // their divider lines.
    args.putString("key_button_center", "");
    args.putString("key_button_left", "");
    args.putBoolean("key_has_close_button", hasCloseButton);

    frag.setArguments(args);

    return frag;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity());

    // The feature must be requested before setContentView; dropping the title leaves only the
    // layout's own content.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

    dialog.setContentView(R.layout.dialog_error);
    // A transparent window background lets the layout's own shape show instead of the default
    // dialog frame.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    Bundle args = getArguments();

    TextView message;
    // The message view is optional in the layout; an empty or null message collapses it with GONE.
    if (dialog.findViewById(R.id.tv_message) != null) {
      message = (TextView)dialog.findViewById(R.id.tv_message);

      if (!TextUtils.isEmpty(args.getString("key_message"))) {
        message.setText(args.getString("key_message"));
      } else {
        message.setVisibility(View.GONE);
      }
    }

    positiveButton = (Button)dialog.findViewById(R.id.btn_positive);
    if (TextUtils.isEmpty(args.getString("key_button_right"))) {
      positiveButton.setVisibility(View.GONE);
    } else {
      positiveButton.setText(args.getString("key_button_right"));
      positiveButton.setOnClickListener(new PositiveButtonListener(this));
    }

    neutralButton = (Button)dialog.findViewById(R.id.btn_neutral);
    if (TextUtils.isEmpty(args.getString("key_button_center"))) {
      neutralButton.setVisibility(View.GONE);
      dialog.findViewById(R.id.line2).setVisibility(View.GONE);
    }else{
      neutralButton.setText(args.getString("key_button_center"));
      neutralButton.setVisibility(View.VISIBLE);
      dialog.findViewById(R.id.line2).setVisibility(View.VISIBLE);
      neutralButton.setOnClickListener(new NeutralButtonListener(this));
    }


    negativeButton = (Button)dialog.findViewById(R.id.btn_negative);
    if (TextUtils.isEmpty(args.getString("key_button_left"))) {
      negativeButton.setVisibility(View.GONE);
      dialog.findViewById(R.id.line1).setVisibility(View.GONE);
    }else{
      negativeButton.setText(args.getString("key_button_left"));
      negativeButton.setVisibility(View.VISIBLE);
      dialog.findViewById(R.id.line1).setVisibility(View.VISIBLE);
      negativeButton.setOnClickListener(new NegativeButtonListener(this));
    }

    WindowManager.LayoutParams layout = dialog.getWindow().getAttributes();
    // Width is 95 percent of the screen; for example, 1080 px gives (int)1026.0, which is 1026 px.
    layout.width = (int)(getResources().getDisplayMetrics().widthPixels * 0.95);
    layout.gravity = Gravity.CENTER;

    dialog.getWindow().setAttributes(layout);

    return dialog;
  }
}
