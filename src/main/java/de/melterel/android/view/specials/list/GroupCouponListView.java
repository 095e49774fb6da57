/*
 * Builds a list row for one coupon by inflating the coupon item layout into itself and showing the
 * coupon title, keeping the coupon so it can be read back through getCoupon.
 */
package de.melterel.android.view.specials.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.melterel.framework.beans.Coupon;

import intouch.sby.wnj.R;

//------------------------------------------------------------------------------
public class GroupCouponListView
         extends LinearLayout {

  private final Coupon coupon;
  
  //----------------------------------------------------------------------------
  /**
   * @param inContext
   * @param inCoupon
   */
  //----------------------------------------------------------------------------
  public GroupCouponListView(final Context inContext, final Coupon inCoupon) {
    super(inContext);
    // Inflates before looking up coupon_title_tv, which exists only after the layout is attached.
    init(inContext);
    coupon = inCoupon;
    
    // title
    TextView tv = (TextView)findViewById(R.id.coupon_title_tv);
    // A null inCoupon fails here with a NullPointerException.
    tv.setText(coupon.getTitle());
  }
  
  //----------------------------------------------------------------------------
  public Coupon getCoupon() {
    // Returns the coupon the row was built with; the field is final, so a row never rebinds to
    // another coupon.
    return coupon;
  }
  
  //----------------------------------------------------------------------------
  /**
   * @param inContext
   */
  //----------------------------------------------------------------------------
  private void init(final Context inContext) {
    final LayoutInflater inflater = (LayoutInflater)inContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.coupon_list_item_view, this);
  }
}
