/*
 * Builds the whole dialog in code, with no layout resource: a padded vertical layout, a centered
 * message, and a row of buttons under it. addButton skips empty labels, which is how a tip ends up
 * with a single button.
 */
package brasaria.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * 提示框: 一段文字加确认/取消按钮; 确认文字为null时用默认文字, 取消文字为null或""时不显示取消按钮.
 * 点击只回调监听,由调用方自己dismiss.
 */
public class Brasaria_Tip extends Dialog {

	public interface OnTipClickListener {
		public void onClickConfirm();

		public void onClickCancel();
	}

	public Brasaria_Tip(Activity act, boolean cancelable, String confirmText, String cancelText, String message, final OnTipClickListener listener) {
		super(act);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
		// Touches outside the dialog never close it; the cancelable flag only decides whether the
		// back key does.
		setCanceledOnTouchOutside(false);

		int pad = (int) (16 * act.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(act);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		TextView msg = new TextView(act);
		msg.setText(message);
		msg.setGravity(Gravity.CENTER);
		msg.setPadding(0, 0, 0, pad);
		layout.addView(msg);

		LinearLayout buttons = new LinearLayout(act);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.CENTER);
		// Cancel is added first, so it sits to the left of confirm when both buttons are shown.
		addButton(buttons, cancelText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickCancel();
			}
		});
		// An empty confirm text, unlike null, is passed through as it is and hides the confirm
		// button too.
		addButton(buttons, confirmText != null ? confirmText : Brasaria_GetResId.GetString(act, "brasaria_dialog_confirm"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickConfirm();
			}
		});
		layout.addView(buttons);
		setContentView(layout);
	}

	private void addButton(LinearLayout parent, String text, View.OnClickListener click) {
		if (text == null || text.length() == 0)
			return;
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(click);
		// Width 0 with weight 1 splits the row evenly, so two buttons each take half of it.
		parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}
}
