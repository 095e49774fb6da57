/*
 * Base for the coupon list screens. Its onCreate first runs the subclass's no-argument onCreate,
 * which sets the layout, and then looks up the coupons ListView and wraps it in a
 * CouponListAdapter. On each resume it compares the application's coupons-list monitor timestamp
 * with the last one it acted on. Only when the monitor's is newer does it call
 * startBackgroundProcesses, passing true only on the first resume after creation.
 */
package de.melterel.android.activity.coupons;

import android.os.Bundle;
import android.widget.ListView;

import de.melterel.android.activity.AbstractMenuActivity;
import de.melterel.android.view.coupons.list.CouponListAdapter;
import de.melterel.core.client.CouponsClient;

import intouch.sby.wnj.R;

public abstract class AbstractCouponsListActivity extends AbstractMenuActivity {

    private ListView list;
    private boolean freshActivity = true;
    private CouponListAdapter couponsListAdapter;
    /**
     * Last monitor timestamp that started a load; from 0, the first resume loads only if the
     * monitor reports more than 0.
     */
    private int refreshTimestamp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, because the subclass sets the layout that contains
        // coupons_lv.
        onCreate();
        list = (ListView) findViewById(R.id.coupons_lv);
        couponsListAdapter = new CouponListAdapter(getActivityController(), list);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh()) {
            startBackgroundProcesses(freshActivity);
        }
        // Cleared after every resume, load or not, so later loads receive false.
        freshActivity = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected abstract void onCreate();

    protected void startBackgroundProcesses(Boolean freshActivity) {
    }

    public ListView getList() {
        return list;
    }

    public CouponListAdapter getCouponsListAdapter() {
        return couponsListAdapter;
    }

    protected CouponsClient getMelterelClient() {
        return getClientFactory().getCouponsClient();
    }

    /**
     * Example: monitor 5, stored 3, so it stores 5 and returns true; another resume with 5 returns
     * false.
     */
    private boolean needRefresh() {
        int currentTimestamp = getMelterelApplication().getCouponsListMonitor().getCurrentTimestamp();
        boolean refresh;
        if (currentTimestamp > refreshTimestamp) {
            refreshTimestamp = currentTimestamp;
            refresh = true;
        } else {
            refresh = false;
        }
        return refresh;
    }

    private boolean getMelterelClientt() {
        return true;
    }
}
