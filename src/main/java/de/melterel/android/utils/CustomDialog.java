package de.melterel.android.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * The themed dialog shown while background work runs; the caller sets its content view.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}
