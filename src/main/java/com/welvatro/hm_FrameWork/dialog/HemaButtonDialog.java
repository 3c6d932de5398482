/*
 * Builds a two-button prompt in code: a title-less Dialog with a centered message above a row of
 * two equal-width buttons. The constructor already shows the dialog, so the setters change a
 * dialog that is on screen. Taps go only to the OnButtonListener, and neither button closes the
 * dialog, so the listener has to call cancel.
 */
package com.welvatro.hm_FrameWork.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带左右两个按钮的提示框，创建后即显示
 */
public class HemaButtonDialog {
	private Dialog dialog;
	private TextView textView;
	private Button leftButton;
	private Button rightButton;
	private OnButtonListener buttonListener;

	public HemaButtonDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(30, 30, 30, 20);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 10, 0, 30);
		content.addView(textView);
		LinearLayout buttons = new LinearLayout(context);
		leftButton = new Button(context);
		rightButton = new Button(context);
		// Zero width with weight 1 splits the row evenly. The second button gets its own copy of
		// the params rather than sharing the instance.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(leftButton, params);
		buttons.addView(rightButton, new LinearLayout.LayoutParams(params));
		content.addView(buttons);
		dialog.setContentView(content);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, taps do nothing.
				if (buttonListener != null) {
					buttonListener.onLeftButtonClick(HemaButtonDialog.this);
				}
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onRightButtonClick(HemaButtonDialog.this);
				}
			}
		});
		// The dialog is shown before any text is set, so the message and labels appear as the
		// setters run.
		dialog.show();
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public void setRightButtonTextColor(int color) {
		rightButton.setTextColor(color);
	}

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public void show() {
		dialog.show();
	}

	public void cancel() {
		dialog.cancel();
	}

	/** 按钮点击的监听 */
	public interface OnButtonListener {
		public void onLeftButtonClick(HemaButtonDialog dialog);

		public void onRightButtonClick(HemaButtonDialog dialog);
	}
}
