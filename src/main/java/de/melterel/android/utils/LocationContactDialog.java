/*
 * Builds and shows a list dialog of three localized choices and forwards the picked index to the
 * LocationContactAction, which starts the matching external app.
 */
package de.melterel.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import intouch.sby.wnj.R;

/**
 * Offers the route, a call and the website of a location, and cancel.
 */
public class LocationContactDialog {

	private final Context context;
	private final LocationContactAction action;

	public LocationContactDialog(Context inContext, LocationContactAction inAction) {
		context = inContext;
		action = inAction;
	}

	public void open() {
		// The array order fixes the indexes 0, 1 and 2 that the click handler switches on.
		// Reordering it means reordering the cases too.
		CharSequence[] items = {
				context.getString(R.string.route_trext),
				context.getString(R.string.call_trext),
				context.getString(R.string.website_trext) };
		new AlertDialog.Builder(context)
				.setTitle(R.string.location_contact_dialog_name_text)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// the index follows the order of items above
						switch (which) {
						case 0:
							action.openRoute();
							break;
						case 1:
							action.call();
							break;
						// Any index other than 0 or 1, which here can only be 2, opens the
						// website.
						default:
							action.openWebsite();
							break;
						}
					}
				})
				.setNegativeButton(R.string.cancel_trext, null)
				.show();
	}
}
