/*
 * Shows coupon groups as one flat list in which each group's separator row comes before its
 * coupons. The load runs once, from onCreate, and not again on resume. The background step fetches
 * the groups, flattens them and sets the adapter's items. The UI step then attaches the adapter
 * and a click listener. Tapping a row opens CouponDetails with the coupon under "coupon".
 */
package de.melterel.android.activity.coupons;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.melterel.android.activity.AbstractMenuActivity;
import de.melterel.android.activity.CouponDetails;
import de.melterel.android.view.AbstractCustomView;
import de.melterel.android.view.specials.list.GroupCouponListAdapter;
import de.melterel.android.view.specials.list.GroupSeparator;
import de.melterel.core.android.controller.Executable;
import de.melterel.framework.beans.Coupon;
import de.melterel.framework.beans.Group;

import intouch.sby.wnj.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Groups extends AbstractMenuActivity {

    private GroupCouponListAdapter couponsListAdapter;

    private ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupons_groups);
        AbstractCustomView tabView = (AbstractCustomView) findViewById(R.id.specials_tab_view_tbv);
        tabView.init(getActivityController());
        couponsListAdapter = new GroupCouponListAdapter(this);
        list = (ListView) findViewById(R.id.group_coupons_lv);

        // Runs only at creation; returning to this screen shows the list loaded then.
        startBackgroundProcesses();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void startBackgroundProcesses() {
        yield(new GroupLoader(), true);
    }
    
    /**
     * Example: group A with a1 and a2, then B with b1, gives [separator A, a1, a2, separator B,
     * b1]; an empty collection gives an empty list.
     */
    private List<Object> flatten(final Collection<Group> inGroups) {
        List<Object> result = new ArrayList<Object>();
        for (Group group : inGroups) {
            GroupSeparator groupSeparator = new GroupSeparator();
            groupSeparator.setGroup(group);
            result.add(groupSeparator);
            result.addAll(group.getCoupons());
        }
        return result;
    }

    class GroupLoader extends Executable.AbstractBackgroundProcess {

        public void run() throws Exception {
            // Items are set off the UI thread, before runOnUiThread attaches the adapter to the
            // list.
            couponsListAdapter.setItems(flatten(getClientFactory().getGroupsClient().getGroups()));
        }

        public void runOnUiThread() {
            list.setAdapter(couponsListAdapter);
            list.setOnItemClickListener(new SelectGroupCouponListener(couponsListAdapter));
        }

        public void onError(Throwable e) {
            displayError(e);
        }
    }

    protected class SelectGroupCouponListener implements AdapterView.OnItemClickListener {

        private final GroupCouponListAdapter couponsListAdapter;

        protected SelectGroupCouponListener(GroupCouponListAdapter inCouponsListAdapter) {
            couponsListAdapter = inCouponsListAdapter;
        }

        public void onItemClick(AdapterView<?> inAdapter, View view, int position, long id) {
            // The position indexes the flattened list, so separator rows are counted in it.
            Coupon coupon = couponsListAdapter.getCoupon(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("coupon", coupon);
            redirect(CouponDetails.class, bundle);
        }
    }
}
