/*
 * Feeds coupon rows to a ListView, building or rebinding a CouponListView for each CouponListItem.
 * Rows whose item has no cached bitmap start an asynchronous load through the controller's yield.
 * When the load completes, the bitmap is stored in the item and pushed into the row only if that
 * position is still on screen. The position hooks give first, last and single rows their own
 * backgrounds and a corner radius of 8, and middle rows a square image.
 */
package de.melterel.android.view.coupons.list;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import de.melterel.android.activity.AbstractActivity;
import de.melterel.android.utils.AbstractImageLoader;
import de.melterel.android.view.AbstractListAdapter;
import de.melterel.android.view.RoundedImageView;
import de.melterel.core.android.controller.ActivityController;
import de.melterel.framework.beans.Coupon;

import intouch.sby.wnj.R;

public class CouponListAdapter extends AbstractListAdapter<CouponListItem> {

	/** Controller */
	private ActivityController controller;
	/** List parent view */
	private ListView list;

	public CouponListAdapter(ActivityController controller, ListView list) {
		super(controller.getActivity());
		this.controller = controller;
		this.list = list;
	}

	@Override
	protected View createViewElement(final CouponListItem inItem, final int position) {
		// The view's constructor already binds the item, showing a placeholder icon until a bitmap
		// exists.
		CouponListView view = new CouponListView(controller, inItem);

		Bitmap bm = inItem.getImage();
		if (bm == null) {
			loadImage(inItem, position);
		} else {
			view.refreshImage(bm);
		}
		return view;
	}

	@Override
	protected View refreshViewElement(final View convertView, final CouponListItem inItem, final int position) {
		// The cast assumes every recycled view came from createViewElement. Refresh rebinds it, so
		// the old coupon's image gives way to the placeholder until the new load lands.
		CouponListView view = (CouponListView) convertView;

		Bitmap bm = inItem.getImage();
		if (bm == null) {
			loadImage(inItem, position);
		}
		view.refresh(inItem);

		return view;
	}

	public Coupon getCoupon(int position) {
		return getItem(position).getCoupon();
	}

	private void loadImage(final CouponListItem item, final int position) {
		AbstractActivity activity = (AbstractActivity) controller.getActivity();
		controller.yield(new AbstractImageLoader(activity.getMelterelApplication(), item.getCoupon().getImageUrl()) {

			@Override
			protected void onLoadComplete(Bitmap bitmap) {

				// The row is looked up again by position when the load finishes, because the row
				// on screen at request time may have scrolled off or been reused. The item keeps
				// the bitmap either way for later rebinds.
				CouponListView view = getViewAt(position);
				if (view != null) {
					view.refreshImage(bitmap);
				}
				if (item != null) {
					item.setImage(bitmap);
				}
			}
		});
	}

	private CouponListView getViewAt(final int position) {
		// Maps an adapter position to a ListView child, and the children cover only the visible
		// rows. With first visible 10 and last 15, position 12 gives child 2 and position 20 gives
		// null.
		return (position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition()) ? (CouponListView) list
				.getChildAt(position - list.getFirstVisiblePosition()) : null;
	}

	@Override
	protected void onFirstItem(View inView) {
		inView.findViewById(R.id.list_item_coupon_ll).setBackgroundDrawable(
				getContext().getResources().getDrawable(R.drawable.table_coupon_top_bkg));
		((RoundedImageView) inView.findViewById(R.id.coupon_iv)).setCornerRadius(8);
	}

	@Override
	protected void onLastItem(View inView) {
		inView.findViewById(R.id.list_item_coupon_ll).setBackgroundDrawable(
				getContext().getResources().getDrawable(R.drawable.table_coupon_bottom_bkg));
		((RoundedImageView) inView.findViewById(R.id.coupon_iv)).setCornerRadius(8);
	}

	@Override
	protected void onSingleItem(View inView) {
		inView.findViewById(R.id.list_item_coupon_ll).setBackgroundDrawable(
				getContext().getResources().getDrawable(R.drawable.table_coupon_single_bkg));
		((RoundedImageView) inView.findViewById(R.id.coupon_iv)).setCornerRadius(8);
	}

	@Override
	protected void onInterItem(View inView) {
		inView.findViewById(R.id.list_item_coupon_ll).setBackgroundDrawable(
				getContext().getResources().getDrawable(R.drawable.table_coupon_middle_bkg));
		((RoundedImageView) inView.findViewById(R.id.coupon_iv)).setCornerRadius(0);
	}
}
