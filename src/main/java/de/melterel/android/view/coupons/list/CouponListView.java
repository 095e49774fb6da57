/*
 * Row view for one coupon: it inflates coupon_list_item_view into itself, looks up its child views
 * once, and refresh rebinds them all from a CouponListItem so a reused row can show another
 * coupon. Deal coupons use the deal cell with a current and struck-through original price, and
 * other coupons use the plain cell, each with its own expiry text view. Expiry colour and
 * disclosure icon come from an ExpirationStateHandler calling back into a small state object. The
 * badge is picked in the order bookmarked, new, highlight, none.
 */
package de.melterel.android.view.coupons.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.melterel.android.utils.TextUtil;
import de.melterel.core.android.controller.ActivityController;
import de.melterel.core.state.ExpirationState;
import de.melterel.core.state.ExpirationStateHandler;
import de.melterel.framework.beans.Coupon;
import de.melterel.framework.beans.DealCoupon;

import intouch.sby.wnj.R;

import java.util.Calendar;

public class CouponListView extends LinearLayout {

	/** Coupon instance */
	private Coupon coupon;
	/** Coupon's image view */
	private ImageView image;
	/** Sharing customer's title */
	private TextView customerTitle;
	/** Coupon heading */
	private TextView couponTitle;
	/** Distance to a sharing business point */
	private TextView distance;
	/** Coupon expiration text */
	private TextView expires;
	/** Coupon disclosure badge */
	private ImageView disclosure;
	/** Image badge */
	private ImageView badge;
	/** Cell containg coupon */
	private RelativeLayout couponLayout;
	/** Cell containing deal */
	private RelativeLayout dealLayout;

    /**
     * Field initializers run after the LinearLayout constructor, so getContext() already returns
     * the activity here.
     */
    TextUtil textUtil = new TextUtil(getContext());

	/**
	 * Coupon cell badge ID
	 */
	private enum CouponBadgeId {
		BOOKMARKED, NEW, HIGHLIGHT, NONE
	}

	/**
	 * Coupon expiration view state
	 */
	private class CouponCellExpirationState implements ExpirationState {

		/**
		 * These defaults match the more-than-seven-days case, so the row shows blue text and a
		 * gray indicator if handle invokes no callback.
		 */
		int colorId = R.color.blue_light;
		int imageId = R.drawable.gray_disclosure_indicator;

		public void lessThanThreeDaysLeft(Coupon coupon) {
			colorId = R.color.expires_red_color;
			imageId = R.drawable.red_disclosure_indicator;
		}

		public void betweenThreeAndSevenDaysLeft(Coupon coupon) {
			colorId = R.color.expires_orange_color;
			imageId = R.drawable.orange_disclosure_indicator;
		}

		public void moreThanSevenDaysLeft(Coupon coupon) {
			colorId = R.color.blue_light;
			imageId = R.drawable.gray_disclosure_indicator;
		}
	}

	public CouponListView(ActivityController inController, CouponListItem inItem) {
		super(inController.getActivity());
		// Inflation must come first, because the findViewById lookups below only find children
		// once the layout is attached to this view, and refresh needs every field set.
		init(inController.getActivity());

		customerTitle = (TextView) findViewById(R.id.customer_title_tv);
		couponTitle = (TextView) findViewById(R.id.coupon_title_tv);
		distance = (TextView) findViewById(R.id.distance_tv);
		image = (ImageView) findViewById(R.id.coupon_iv);
		disclosure = (ImageView) findViewById(R.id.disclose_iv);
		badge = (ImageView) findViewById(R.id.badge_iv);
		couponLayout = (RelativeLayout) findViewById(R.id.coupon_list_item_rl);
		dealLayout = (RelativeLayout) findViewById(R.id.deal_list_item_rl);

		refresh(inItem);
	}

	private void init(final Context context) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.coupon_list_item_view, this);
	}

	public void refresh(final CouponListItem inItem) {
		coupon = inItem.getCoupon();

		if (coupon instanceof DealCoupon) {
			dealLayout.setVisibility(View.VISIBLE);
			couponLayout.setVisibility(View.GONE);

			// The expiry view is chosen on every refresh, since a reused row may switch between a
			// deal and a plain coupon and setExpires writes to whichever cell is visible.
			expires = (TextView) findViewById(R.id.deal_expires_tv);
			setPrice();
		} else {
			couponLayout.setVisibility(View.VISIBLE);
			dealLayout.setVisibility(View.GONE);

			expires = (TextView) findViewById(R.id.expires_tv);
		}

		Bitmap bitmap = inItem.getImage();
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			// Without a cached bitmap, the placeholder icon is decoded from resources each time,
			// so a reused row never keeps the previous coupon's image.
			image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.melterel_icon_inactive));
		}

		customerTitle.setText(coupon.getCustomer().getTitle());
		couponTitle.setText(coupon.getTitle());
		distance.setText(coupon.getDistanceRepresentation());

		setExpires();
		setBadgeImage();
	}

	public void refreshImage(Bitmap bitmap) {
		image.setImageBitmap(bitmap);
	}

	private void setBadgeImage() {
		CouponBadgeId badgeId = getBadgeId();
		switch (badgeId) {
		case BOOKMARKED:
			badge.setVisibility(View.VISIBLE);
			badge.setImageDrawable(getResources().getDrawable(R.drawable.cell_badge_bookmark));
			break;
		case NEW:
			badge.setVisibility(View.VISIBLE);
			badge.setImageDrawable(getResources().getDrawable(R.drawable.cell_badge_new));
			break;
		case HIGHLIGHT:
			badge.setVisibility(View.VISIBLE);
			badge.setImageDrawable(getResources().getDrawable(R.drawable.cell_badge_highlight));
			break;
		case NONE:
			// Hiding the badge matters for reused rows, which would otherwise keep the previous
			// coupon's badge.
			badge.setVisibility(View.GONE);
			break;
		}
	}

	private void setExpires() {
		// The state's colour and icon fields start at their defaults and are overwritten by
		// whichever callback handle invokes on it. They are read right after.
		ExpirationStateHandler<Object> handler = new ExpirationStateHandler<Object>();
		CouponCellExpirationState state = new CouponCellExpirationState();
		handler.handle(coupon, state);
		expires.setText(textUtil.getExpireText(coupon));
		expires.setTextColor(getResources().getColor(state.colorId));
		disclosure.setImageDrawable(getResources().getDrawable(state.imageId));
	}

	private void setPrice() {
		TextView price = (TextView) findViewById(R.id.list_item_price_tv);
		TextView originalPrice = (TextView) findViewById(R.id.list_item_original_price_tv);
		DealCoupon deal = (DealCoupon) coupon;
		price.setText(textUtil.getPriceText(deal.getPrice()));
		originalPrice.setText(textUtil.getPriceText(deal.getOriginalPrice()));
		// OR-ing keeps the existing paint flags, and repeating it on a reused row leaves the
		// strike-through unchanged.
		originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	public Coupon getCoupon() {
		return coupon;
	}

	private CouponBadgeId getBadgeId() {
		CouponBadgeId badgeId;
		// A coupon counts as new when it was created after now minus one day for deals, or minus
		// fourteen days otherwise. For example, a plain coupon created ten days ago is new. One
		// created twenty days ago with priority 2 is highlighted, and with priority 3 it gets no
		// badge. A bookmark outranks all of these.
		Calendar newCouponTime = Calendar.getInstance();
		if (coupon instanceof DealCoupon) {
			newCouponTime.add(Calendar.DAY_OF_YEAR, -1);
		} else {
			newCouponTime.add(Calendar.DAY_OF_YEAR, -14);
		}
		if (coupon.getBookmarked()) {
			badgeId = CouponBadgeId.BOOKMARKED;
		} else if (newCouponTime.getTime().before(coupon.getCreationDate())) {
			badgeId = CouponBadgeId.NEW;
		} else if (coupon.getPriority() <= 2) {
			badgeId = CouponBadgeId.HIGHLIGHT;
		} else {
			badgeId = CouponBadgeId.NONE;
		}
		return badgeId;
	}
}
