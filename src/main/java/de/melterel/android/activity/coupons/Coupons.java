/*
 * Lists coupons near the session's current coordinate. Loads are started by the base activity's
 * refresh check and fill the list and adapter that the base created.
 */
package de.melterel.android.activity.coupons;

import de.melterel.android.utils.AbstractCouponsLoader;
import de.melterel.android.view.AbstractCustomView;
import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.Coupon;

import intouch.sby.wnj.R;

import java.util.List;

public class Coupons extends AbstractCouponsListActivity {

    @Override
    public void onCreate() {
        setContentView(R.layout.coupons_coupons);
        AbstractCustomView tabView = (AbstractCustomView) findViewById(R.id.coupons_tab_view_tbv);
        tabView.init(getActivityController());
    }

    @Override
    protected void startBackgroundProcesses(Boolean freshActivity) {
        yield(new AbstractCouponsLoader(getActivityController(), getList(), getCouponsListAdapter()) {
            @Override
            protected List<Coupon> getCoupons() throws MelterelServiceException {
                // The coordinate is read when each load runs, not when the screen opened.
                return getMelterelClient().getCouponsByCurrentLocation(getSession().getCoordinate(), 20000000, 300);
            }
        }, freshActivity);
    }

    protected MelterelSessionProperties getSession() {
        return getMelterelApplication().getSession();
    }

}
