/*
 * Lists the coupons for one Location passed under "location" in the intent extras, capped by the
 * default_coupons_list_limit integer resource. Unlike the sibling screens it initialises no tab
 * view.
 */
package de.melterel.android.activity.coupons;

import android.os.Bundle;

import de.melterel.android.utils.AbstractCouponsLoader;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.Coupon;
import de.melterel.framework.beans.Location;

import intouch.sby.wnj.R;

import java.util.List;

public class CouponsForLocation extends AbstractCouponsListActivity {

    private Location location;

    @Override
    public void onCreate() {
        setContentView(R.layout.coupons_coupons_for_location);
        final Bundle extras = getIntent().getExtras();
        // Read once in onCreate, so every reload uses the same location id.
        location = (Location) extras.getSerializable("location");
    }

    @Override
    protected void startBackgroundProcesses(Boolean freshActivity) {
        yield(new AbstractCouponsLoader(getActivityController(), getList(), getCouponsListAdapter()) {
            @Override
            protected List<Coupon> getCoupons() throws MelterelServiceException {
                return getMelterelClient().getCouponsForLocation(location.getId(),
                        getResources().getInteger(R.integer.default_coupons_list_limit));
            }
        }, freshActivity);
    }

}
