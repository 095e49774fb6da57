/*
 * Pairs a coupon with its image held through a SoftReference, so the runtime may reclaim the
 * bitmap under memory pressure and callers must be ready to load it again.
 */
package de.melterel.android.view.coupons.list;

import android.graphics.Bitmap;

import de.melterel.framework.beans.Coupon;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class CouponListItem {

	/** Coupon instance */
	private Coupon coupon;
	/** Coupon image */
	private SoftReference<Bitmap> bitmap;

	CouponListItem(Coupon inCoupon) {
		coupon = inCoupon;
		bitmap = null;
	}

	CouponListItem(Coupon inCoupon, Bitmap inBitmap) {
		coupon = inCoupon;
		bitmap = new SoftReference<Bitmap>(inBitmap);
	}

	Coupon getCoupon() {
		return coupon;
	}

	/**
	 * Returns null both before any image is set and after the bitmap has been reclaimed.
	 */
	Bitmap getImage() {
		return (bitmap != null) ? bitmap.get() : null;
	}

	void setImage(final Bitmap inBitmap) {
		bitmap = new SoftReference<Bitmap>(inBitmap);
	}

	/**
	 * Wraps each coupon, in order, with no image; an empty input gives an empty list.
	 */
	public static List<CouponListItem> prepareList(List<Coupon> inList) {
		int size = inList.size();
		List<CouponListItem> list = new ArrayList<CouponListItem>(size);
		for (int i = 0; i < size; i++) {
			Coupon elem = inList.get(i);
			list.add(i, new CouponListItem(elem));
		}

		return list;
	}
}
