package de.melterel.android.utils;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.melterel.android.activity.CouponDetails;
import de.melterel.android.view.coupons.list.CouponListAdapter;
import de.melterel.android.view.coupons.list.CouponListItem;
import de.melterel.core.android.controller.ActivityController;
import de.melterel.core.android.controller.Executable;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.Coupon;

import java.util.List;

/**
 * Loads a coupon list in the background and binds it to the list view on the UI thread. A tap on
 * a row opens CouponDetails with the row's coupon under "coupon". Subclasses say which coupons to
 * load in getCoupons.
 */
public abstract class AbstractCouponsLoader extends Executable.AbstractBackgroundProcess {

	private final ActivityController controller;
	private final ListView list;
	protected final CouponListAdapter couponsListAdapter;
	/** Loaded by run, set on the adapter by runOnUiThread. */
	protected List<CouponListItem> items;

	protected AbstractCouponsLoader(ActivityController inController, ListView inList,
			CouponListAdapter inCouponsListAdapter) {
		controller = inController;
		list = inList;
		couponsListAdapter = inCouponsListAdapter;
		items = inCouponsListAdapter.getItems();
	}

	/**
	 * Runs on the background thread.
	 */
	protected abstract List<Coupon> getCoupons() throws MelterelServiceException;

	public void run() throws Exception {
		items = CouponListItem.prepareList(getCoupons());
	}

	/**
	 * Runs after a failed load too; the list then shows the items it had before.
	 */
	public void runOnUiThread() {
		// The adapter gets the new items here, as the list reads them on the UI thread.
		couponsListAdapter.setItems(items);
		list.setAdapter(couponsListAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> inAdapter, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("coupon", couponsListAdapter.getCoupon(position));
				controller.redirect(CouponDetails.class, bundle);
			}
		});
	}

	public void onError(Throwable e) {
		controller.displayError(e);
	}
}
