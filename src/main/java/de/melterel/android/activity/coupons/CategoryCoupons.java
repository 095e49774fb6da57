/*
 * Lists the coupons of the category passed under "category" in the launching intent's extras,
 * within the radius in the session. The base class's onCreate hook sets the layout and tab view
 * and reads the category. Each background load started by the base's refresh check then uses that
 * category.
 */
package de.melterel.android.activity.coupons;

import de.melterel.android.utils.AbstractCouponsLoader;
import de.melterel.android.view.AbstractCustomView;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.Category;
import de.melterel.framework.beans.Coupon;

import intouch.sby.wnj.R;

import java.util.List;

public class CategoryCoupons extends AbstractCouponsListActivity {

    private Category category;

    @Override
    public void onCreate() {
        setContentView(R.layout.coupons_category_coupons);
        AbstractCustomView tabView = (AbstractCustomView) findViewById(R.id.coupons_tab_view_tbv);
        tabView.init(getActivityController());
        // Read once, so every reload of this screen uses the same category.
        category = (Category) getIntent().getExtras().getSerializable("category");
    }

    protected void trackCategory(int category_id) {
        switch (category_id) {
        default:
            return;
        }
    }

    @Override
    protected void startBackgroundProcesses(Boolean freshActivity) {
        yield(new AbstractCouponsLoader(getActivityController(), getList(), getCouponsListAdapter()) {
            @Override
            protected List<Coupon> getCoupons() throws MelterelServiceException {
                // Read when the load runs, so a radius changed in Categories applies to the next
                // load here.
                int categoryRadius = getMelterelApplication().getSession().getCategoryRadius();
                return getMelterelClient().getCouponsByCategory(category.getId(), categoryRadius);
            }
        }, freshActivity);
    }

}
