/*
 * Feeds a mixed list of coupons and group separators to a list view, choosing a coupon row or a
 * group header row for each item by its runtime type. getCoupon maps a position back to its
 * coupon. The background hooks pick top, bottom or single drawables depending on which of the two
 * row kinds they receive.
 */
package de.melterel.android.view.specials.list;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import de.melterel.android.view.AbstractListAdapter;
import de.melterel.framework.beans.Coupon;

import intouch.sby.wnj.R;

//------------------------------------------------------------------------------
public class GroupCouponListAdapter
        extends AbstractListAdapter<Object> {

    //----------------------------------------------------------------------------
    /**
     * @param inContext
     */
    //----------------------------------------------------------------------------
    public GroupCouponListAdapter(final Context inContext) {
        super(inContext);
    }

    //----------------------------------------------------------------------------
    /**
     * @see de.melterel.android.view.AbstractListAdapter#createViewElement(java.lang.Object, int)
     */
    //----------------------------------------------------------------------------
    protected View createViewElement(Object inItem, int position) {
        // Dispatches on the item type. Anything else, such as a plain String, ends in a
        // RuntimeException naming its class, and a null item fails with a NullPointerException on
        // getClass().
        LinearLayout view = null;
        if (inItem instanceof Coupon) {
            view = new GroupCouponListView(getContext(), (Coupon) inItem);
        }
        else if (inItem instanceof GroupSeparator) {
            view = new GroupSeparatorListView(getContext(), (GroupSeparator) inItem);
        }
        else
            throw new RuntimeException("no view for type: " + inItem.getClass().getName());

        return view;
    }

    //----------------------------------------------------------------------------
    /**
     * @see de.melterel.android.view.AbstractListAdapter#refreshViewElement(android.view.View, java.lang.Object, int)
     */
    //----------------------------------------------------------------------------
    protected View refreshViewElement(View inView, Object inItem, int position) {
        // Repeats the createViewElement dispatch exactly and ignores inView, so a recycled row is
        // always replaced by a new one; both methods have to change together when a row type is
        // added.
        LinearLayout view = null;
        if (inItem instanceof Coupon) {
            view = new GroupCouponListView(getContext(), (Coupon) inItem);
        }
        else if (inItem instanceof GroupSeparator) {
            view = new GroupSeparatorListView(getContext(), (GroupSeparator) inItem);
        }
        else
            throw new RuntimeException("no view for type: " + inItem.getClass().getName());

        return view;
    }

    //----------------------------------------------------------------------------
    /**
     * @param inPosition
     */
    //----------------------------------------------------------------------------
    public Coupon getCoupon(final int inPosition) {
        // Positions that hold a GroupSeparator are not coupons. For the list [separator, coupon],
        // getCoupon(0) throws and getCoupon(1) returns the coupon, so callers must know the row
        // type first.
        final Object item = getItem(inPosition);
        if (item instanceof Coupon) {
            return (Coupon) item;
        }

        throw new RuntimeException("no coupon at position: " + inPosition);
    }

    //----------------------------------------------------------------------------
    /**
     * @see de.melterel.android.view.AbstractListAdapter#onFirstItem(android.view.View)
     */
    //----------------------------------------------------------------------------
    protected void onFirstItem(View inView) {
        // Any view that is not a coupon row is treated as a separator row and must contain
        // list_item_group_sep_ll.
        if (inView instanceof GroupCouponListView) {
            // Coupon rows use their own coupon-styled top drawable, while separators use the
            // generic table top.
            inView.findViewById(R.id.list_item_coupon_ll).setBackgroundDrawable(
                    getContext().getResources().getDrawable(R.drawable.table_coupon_top_bkg));
        }
        else {
            inView.findViewById(R.id.list_item_group_sep_ll).setBackgroundDrawable(
                    getContext().getResources().getDrawable(R.drawable.table_top_bkg));
        }
    }

    //----------------------------------------------------------------------------
    /**
     * @see de.melterel.android.view.AbstractListAdapter#onLastItem(android.view.View)
     */
    //----------------------------------------------------------------------------
    protected void onLastItem(View inView) {
        if (inView instanceof GroupCouponListView) {
            // The same split for the bottom row: a coupon bottom drawable or the generic table
            // bottom.
            inView.findViewById(R.id.list_item_coupon_ll).setBackgroundDrawable(
                    getContext().getResources().getDrawable(R.drawable.table_coupon_bottom_bkg));
        }
        else {
            inView.findViewById(R.id.list_item_group_sep_ll).setBackgroundDrawable(
                    getContext().getResources().getDrawable(R.drawable.table_bottom_bkg));
        }
    }

    //----------------------------------------------------------------------------
    /**
     * @see de.melterel.android.view.AbstractListAdapter#onSingleItem(android.view.View)
     */
    //----------------------------------------------------------------------------
    protected void onSingleItem(View inView) {
        // A lone coupon row gets the middle coupon drawable, not a single-row one, while a lone
        // separator gets the single table drawable.
        if (inView instanceof GroupCouponListView) {
            inView.findViewById(R.id.list_item_coupon_ll).setBackgroundDrawable(
                    getContext().getResources().getDrawable(R.drawable.table_coupon_middle_bkg));
        }
        else {
            inView.findViewById(R.id.list_item_group_sep_ll).setBackgroundDrawable(
                    getContext().getResources().getDrawable(R.drawable.table_single_bkg));
        }
    }

}
