/*
 * Settings are collected through chainable setters, and the AlertDialog is built once, on the
 * first show, with a row of equal-width buttons as its view. A button press sends a JSON string to
 * the Lua callback on the GL thread, then dismisses the dialog, which fires the dismiss listener.
 */
package org.cocos2dx.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * An alert with a title, a message, an icon and any number of buttons. A press tells the Lua
 * listener the button's number (1 for the first, as ATNative.addAlertButton counts them) and the
 * dialog's index, then dismisses the alert; the listener hears of every dismissal.
 */
public class ATDialog {

	public interface ATDialogListener {
		public void onDismiss(ATDialog dialog);
	}

	Cocos2dxActivity mContext = null;
	AlertDialog mDialog = null;
	boolean mCancelable = true;
	String mTitle = null;
	String mMessage = null;
	Drawable mIcon = null;
	/**
	 * Lua function handle. 0 means no Lua callback, so a press then only dismisses the dialog.
	 */
	int mLuaListener = 0;
	/**
	 * Passed back to Lua unchanged, so Lua can tell which of its dialogs a press came from.
	 */
	int mDialogIndex = 0;
	ATDialogListener mListener = null;
	Vector<String> mButtonTitles = new Vector<String>();

	public ATDialog(Cocos2dxActivity context) {
		mContext = context;
	}

	public ATDialog setCancelable(boolean cancelable) {
		mCancelable = cancelable;
		return this;
	}

	public ATDialog setMessage(String message) {
		mMessage = message;
		return this;
	}

	public ATDialog setTitle(String title) {
		mTitle = title;
		return this;
	}

	public ATDialog setLuaListener(int listener) {
		mLuaListener = listener;
		return this;
	}

	public ATDialog setListener(ATDialogListener listener) {
		mListener = listener;
		return this;
	}

	public ATDialog setIcon(Drawable icon) {
		mIcon = icon;
		return this;
	}

	public ATDialog setDialogIndex(int dialogIndex) {
		mDialogIndex = dialogIndex;
		return this;
	}

	public void addAlertButton(String buttonTitle) {
		mButtonTitles.add(buttonTitle);
	}

	public void show() {
		// The dialog is built only once. Titles, buttons or settings changed after the first show
		// are ignored, and a later show redisplays the same dialog.
		if (mDialog == null) {
			LinearLayout buttons = new LinearLayout(mContext);
			for (int i = 0; i < mButtonTitles.size(); i++) {
				// Buttons are numbered from 1: the title at position 0 becomes button 1.
				final int buttonIndex = i + 1;
				Button button = new Button(mContext);
				button.setText(mButtonTitles.get(i));
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onButtonClick(buttonIndex);
					}
				});
				// Width 0 with weight 1 gives each button an equal share of the row; for example,
				// three buttons each take a third.
				buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			mDialog = new AlertDialog.Builder(mContext).setTitle(mTitle).setMessage(mMessage).setIcon(mIcon)
					.setCancelable(mCancelable).setView(buttons).create();
			// Set on the built dialog, so dismissals from a button press, a cancel or dismiss()
			// all reach mListener.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mListener != null) {
						mListener.onDismiss(ATDialog.this);
					}
				}
			});
		}
		mDialog.show();
	}

	private void onButtonClick(int buttonIndex) {
		if (mLuaListener != 0) {
			// Example: the second button of dialog 3 sends a JSON object with buttonIndex "2" and
			// dialogIndex "3". Both values are strings.
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("buttonIndex", String.valueOf(buttonIndex));
			params.put("dialogIndex", String.valueOf(mDialogIndex));
			// Copied into a final local so the runnable uses the handle as it was at the press,
			// even if setLuaListener changes it later.
			final int listener = mLuaListener;
			// The Lua bridge is called on the GL thread, while the click arrives on the UI thread.
			mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener, LuaJavaConvert.Map2Json(params));
				}
			});
		}
		dismiss();
	}

	public void hide() {
		if (mDialog != null) {
			// hide keeps the dialog, so a later show redisplays it, and the dismiss listener is
			// not called.
			mDialog.hide();
		}
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
