/*
 * Highlights feed: loads highlighted coupons, moves the featured ones into a swipeable image
 * strip, and puts the rest in the normal coupon list. featured and list_featured run in parallel,
 * so each index holds a coupon and its featured image URL. A gesture detector watches touches on
 * the pager, and a confirmed single tap opens CouponDetails for the featured coupon at the pager's
 * current page. Loads come from the base class's refresh check.
 */
package de.melterel.android.activity.coupons;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import de.melterel.android.activity.CouponDetails;
import de.melterel.android.utils.AbstractCouponsLoader;
import de.melterel.android.utils.AbstractImageLoader;
import de.melterel.android.view.AbstractCustomView;
import de.melterel.android.view.coupons.list.CouponListAdapter;
import de.melterel.android.view.coupons.list.CouponListItem;
import de.melterel.android.view.images.swipe.ImageSwipeView;
import de.melterel.core.android.controller.ActivityController;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.Coupon;

import intouch.sby.wnj.R;

import java.util.ArrayList;
import java.util.List;

public class Highlights extends AbstractCouponsListActivity {

    private View    frameLayout;
    private View    featuredLayoutOne;
    private ViewPager featuredPager;
    private ImageSwipeView featured_isv;

    private List<Coupon> featured = new ArrayList<Coupon>();
    List<String> list_featured = new ArrayList<String>();

    GestureDetector tapGestureDetector;

    @Override
    public void onCreate() {
        setContentView(R.layout.coupons_highlights);
        // Overwrites the session radius that Categories stores and CategoryCoupons reads.
        getMelterelApplication().getSession().setCategoryRadius(20000000);
        final AbstractCustomView tabView = (AbstractCustomView) findViewById(R.id.coupons_tab_view_tbv);
        featured_isv = (ImageSwipeView) findViewById(R.id.featured_view_isv);
        featuredLayoutOne = findViewById(R.id.coupons_featured_one_layout);
        frameLayout = findViewById(R.id.frame_layout);
        tabView.init(getActivityController());
        featuredPager = (ViewPager) findViewById(R.id.coupon_details_images_swipe);
        tapGestureDetector = new GestureDetector(Highlights.this, new TapGestureListener());

        featuredPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapGestureDetector.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so the pager still swipes while the
                // detector only observes it.
                return false;
            }
        });
    }

    @Override
    protected void startBackgroundProcesses(Boolean freshActivity) {
        yield(new FeedCouponsLoader(getActivityController(), getList(), getCouponsListAdapter()), freshActivity);
    }

    private void handleFeaturedCoupons() {
        // Non-empty means at least one featured coupon came in the last load.
        if (!list_featured.isEmpty()) {
            frameLayout.setVisibility(View.VISIBLE);
            featuredLayoutOne.setVisibility(View.VISIBLE);
            featured_isv.init(getActivityController(), list_featured, "highlights");
        } else {
            // A reload without featured coupons hides the strip that an earlier load showed.
            frameLayout.setVisibility(View.GONE);
        }
    }

    private void setFeaturedView(final ImageView iv, Coupon coupon) {
        getActivityController().yield(new AbstractImageLoader(getMelterelApplication(), coupon.getFeaturedImageUrl()) {
            @Override
            protected void onLoadComplete(Bitmap bitmap) {
                iv.setImageBitmap(bitmap);
            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private class FeedCouponsLoader extends AbstractCouponsLoader {

        // New lists, so a reload does not append featured items twice, filled on the background
        // thread and taken over on the UI thread; until then a tap reads the strip's current
        // pages. A failed load keeps them.
        private List<Coupon> loadedFeatured = featured;
        private List<String> loadedImages = list_featured;

        protected FeedCouponsLoader(ActivityController controller, ListView inList, CouponListAdapter inCouponsListAdapter) {
            super(controller, inList, inCouponsListAdapter);
        }

        @Override
        protected List<Coupon> getCoupons() throws MelterelServiceException {
            return getMelterelClient().getCouponsByHighlights(200, 20000000);
        }

        @Override
        public void run() throws Exception {
            // Featured coupons are removed from this list, so only the rest reach the list items.
            List<Coupon> list = getCoupons();
            loadedFeatured = new ArrayList<Coupon>();
            loadedImages = new ArrayList<String>();
            // Walks backwards so remove(i) never shifts an index not yet visited. Using add(0, …)
            // keeps both featured lists in feed order.
            for (int i = list.size()-1 ; i >=0 ; i--) {
                if (!list.isEmpty() && list.get(i).isFeatured()) {
                    loadedFeatured.add(0, list.get(i));
                    try {
                        loadedImages.add(0, list.remove(i).getFeaturedImageUrl());
                    } catch (Exception e) {
                        System.out.println("hmm " + e);
                    }
                }
            }
            // items belongs to AbstractCouponsLoader and is built only from the non-featured
            // coupons.
            items = CouponListItem.prepareList(list);
        }

        @Override
        public void runOnUiThread() {
            // Swapped before the strip and the list are refreshed, so a tap then reads the new
            // featured coupons.
            featured = loadedFeatured;
            list_featured = loadedImages;
            handleFeaturedCoupons();
            super.runOnUiThread();
        }
    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Bundle bundle = new Bundle();
            int index = featuredPager.getCurrentItem();
            // The pager page is used directly as an index into featured.
            bundle.putSerializable("coupon", featured.get(index));
            redirect(CouponDetails.class, bundle);
            return true;
        }
    }
}
