/*
 * Lists the bookmarked coupons under the specials tab, using the base class's list, adapter and
 * refresh check. It passes true to yield on every load rather than the freshActivity flag.
 */
package de.melterel.android.activity.coupons;

import de.melterel.android.utils.AbstractCouponsLoader;
import de.melterel.android.view.AbstractCustomView;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.Coupon;

import intouch.sby.wnj.R;

import java.util.List;

public class Specials extends AbstractCouponsListActivity {

    @Override
    public void onCreate() {
        setContentView(R.layout.coupons_specials);
        AbstractCustomView tabView = (AbstractCustomView) findViewById(R.id.specials_tab_view_tbv);
        tabView.init(getActivityController());
    }

    @Override
    protected void startBackgroundProcesses(Boolean freshActivity) {
        yield(new AbstractCouponsLoader(getActivityController(), getList(), getCouponsListAdapter()){
            protected List<Coupon> getCoupons() throws MelterelServiceException {
                // Coupons come from the bookmark client, not the coupons client.
                return getClientFactory().getBookmarkClient().getBookmarkedCoupons();
            }}, true);
    }
}
