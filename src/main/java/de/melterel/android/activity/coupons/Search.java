/*
 * Coupon search near the current location. Pressing Enter with at least three characters after
 * trimming starts a background search, capped by the search_result_limit resource. A shorter query
 * shows a toast instead. Results fill this screen's own list and adapter through
 * AbstractCouponsLoader, with no refresh timestamp involved, so each accepted Enter starts a new
 * load.
 */
package de.melterel.android.activity.coupons;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import de.melterel.android.activity.AbstractMenuActivity;
import de.melterel.android.utils.AbstractCouponsLoader;
import de.melterel.android.view.coupons.list.CouponListAdapter;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.beans.Coupon;

import intouch.sby.wnj.R;

import java.util.List;

public class Search extends AbstractMenuActivity {

    private ListView                list;
    private CouponListAdapter      couponsListAdapter;
    private EditText                searchEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupons_search);
        list = (ListView) findViewById(R.id.coupons_lv);
        couponsListAdapter = new CouponListAdapter(getActivityController(),list);
        searchEditText = (EditText) findViewById(R.id.search_query_et);
        setReturnKeyListener();
    }

    protected void startSearch(final String inQuery) {
        yield(new AbstractCouponsLoader(getActivityController(), list, couponsListAdapter) {
            @Override
            protected List<Coupon> getCoupons() throws MelterelServiceException {
                return getClientFactory().getCouponsClient().searchByCurrentLocation(inQuery,
                        getResources().getInteger(R.integer.search_result_limit));
            }
        }, true);
    }

    private void setReturnKeyListener() {
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View inV, int inKeyCode, KeyEvent inEvent) {
                // Only the key-down event counts, so a single press does not search twice.
                if (inKeyCode == KeyEvent.KEYCODE_ENTER && inEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    final String query = searchEditText.getText().toString().trim();
                    // Example: "  ab " trims to "ab", length 2, so the toast is shown.
                    if (query.length() >= 3) {
                        startSearch(query);
                    } else {
                        toast(getResources().getString(R.string.search_input_invalid_text));
                    }
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });
    }

}
