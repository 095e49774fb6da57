/*
 * Coupon detail screen and the starting point of redemption. A background task takes the first
 * location the server returns for the coupon and swaps in a freshly fetched coupon. If no location
 * is found, the screen closes. While the screen is resumed, device location updates feed the
 * session position. The redeem button hands off to RedemptionManager, and the result, arriving
 * through onActivityResult, reaches CouponRedemptionListener. On completion the listener refreshes
 * the coupon list and replaces this screen with BarcodeDetails.
 */
package de.melterel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import de.melterel.android.view.coupons.CouponDetailsTabView;
import de.melterel.android.view.coupons.CouponDetailsView;
import de.melterel.core.android.controller.Executable;
import de.melterel.core.manager.RedemptionManager;
import de.melterel.framework.beans.Barcode;
import de.melterel.framework.beans.Coupon;
import de.melterel.framework.beans.Location;
import de.melterel.framework.controller.redemption.RedemptionController;

import intouch.sby.wnj.R;

import java.util.List;

public class CouponDetails extends AbstractMenuActivity {

    /**
     * Starts as the coupon from the intent and is replaced by the background task with a refetched
     * copy carrying the same id.
     */
    public Coupon coupon;
    /**
     * First location found for the coupon; it stays null when the lookup returns none.
     */
    private Location location;
    private RedemptionManager manager;
    private CouponDetailsView couponDetails;
    private CouponDetailsTabView couponDetailsTab;
    private LocationManager locationManager;
    private CouponRedemptionListener listener;
	private TabHost mTabHost;
    /**
     * Created once, so the same instance can be registered in onResume and removed in onPause and
     * onStop.
     */
    private LocationListener locationListener = new CouponDetailsLocationListener();

	private void setupTabHost() {
            mTabHost = (TabHost) findViewById(R.id.coupon_tabhost);
            mTabHost.setup();
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_details);

        // The intent must carry a serialized coupon under the key coupon.
        coupon = (Coupon) getIntent().getExtras().getSerializable("coupon");

        couponDetails = (CouponDetailsView) findViewById(R.id.coupon_details_view_cdv);
        couponDetailsTab = (CouponDetailsTabView) findViewById(R.id.coupons_detail_tab_view_tbv);
        couponDetails.setCoupon(coupon);
        couponDetailsTab.setCoupon(coupon);
        couponDetails.init(getActivityController());
        couponDetailsTab.init(getActivityController());

        // The manager and listener are set before anything can call redeem or onActivityResult.
        manager = getMelterelApplication().getManagerFactory().getRedemptionManager();


        listener = new CouponRedemptionListener(this);

        // Runs only when logged in, through AbstractMenuActivity.yield.
        startBackgroundProcess();
        
        setupTabHost();
		setupTab(new TextView(this), R.id.coupon_tab_terms, getResources().getString(R.string.coupons_tab_terms_caption));
		setupTab(new TextView(this), R.id.coupon_tab_customer, getResources().getString(R.string.coupons_tab_customer_caption));
		setupTab(new TextView(this), R.id.coupon_tab_help, getResources().getString(R.string.coupons_tab_help_caption));


        
        // start location manager
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        
    }

	private void setupTab(final View view, final int intView, final String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);
		TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview)
				.setContent(new TabHost.TabContentFactory() {
					public View createTabContent(String tag) {
						return view;
					}
				});
		setContent.setContent(intView);
		mTabHost.addTab(setContent);

	}
	
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.coupon_tab_bkg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}


    private void stopLocationUpdates() {
        if (locationManager!=null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, as pause and stop unregister the listener.
        try {
            // Requests updates at most every 1000 ms and every 50 m. Any failure is swallowed,
            // such as when no provider is enabled, and the screen then runs without updates.
            String provider = locationManager.getBestProvider(new Criteria(), true);
            locationManager.requestLocationUpdates(provider, 1000L, 50.0f, locationListener);       
        } catch (Exception e) {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removed on both pause and stop to pair with the registration in onResume.
        stopLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    private void startBackgroundProcess() {
        yield(new Executable.AbstractBackgroundProcess() {

            public void run() throws Exception {

                // look up the locations for the coupon near the current position and take the first one
                List<Location> locations =  getClientFactory().getLocationClient().getLocationsForCouponByCurrentPosition( coupon.getId() );
                // Cleared first, so an empty result leaves location null and the UI step closes
                // the screen.
                location = null;
                if (locations.size()>0) {
                    // Takes whichever location the client lists first.
                    location = locations.iterator().next();
                    couponDetails.setLocation(location);
                }

                // Replaces the coupon with a fresh copy fetched by the same id. The copy keeps the
                // distance, as no position goes with the request.
                Double distance = coupon.getDistance();
                coupon = getClientFactory().getCouponsClient().getCoupon(coupon.getId());
                coupon.setDistance(distance);

            }

            public void runOnUiThread() {
                if (location == null){
            		// finish only schedules the close, so init below still runs.
            		finish();
            	}
            	couponDetails.init(getActivityController());
            }

            public void onError(Throwable e) {
                displayError(e);
            }
        },false);
    }

    /**
     * The redeem button's onClick: starts the redemption, whose result comes to onActivityResult.
     */
    public void redeem(View view) {
        // Uses the coupon field as it stands, which is the refreshed copy once the background task
        // has finished.
        manager.redeemCoupon(this, coupon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded, whatever its request code, and the manager decides what
        // belongs to the redemption.
        manager.redeemCallback(this, requestCode, resultCode, data, listener);
    }

    /**
     * Listner - if a new location was found we inserting it to our location object
     *
     */
    class CouponDetailsLocationListener implements LocationListener {

        public void onLocationChanged(android.location.Location current_location) {
        	// Goes through AbstractActivity.setLocation, so null, zero and zero-accuracy fixes are
        	// filtered out. It updates the session position, not this screen's location field.
        	setLocation(current_location);
        }
        
        public void onProviderDisabled(String provider) {
        }
        public void onProviderEnabled(String provider) {
        }
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
        
    }
    
    /**
     * Listener for the redemption.
     *
     */
    private class CouponRedemptionListener implements RedemptionController.RedemptionListener {

        private CouponDetails activity;

        public CouponRedemptionListener(CouponDetails activity) {
            this.activity = activity;
        }

        /**
         * A bad sticker read is ignored here.
         */
        public void onBadStickerRead() {
        }
        public void onComplete(Barcode barcode, Coupon coupon) {
            // Tells the coupon list that its data changed, since the redeemed coupon's state has
            // changed.
            activity.getMelterelApplication().getCouponsListMonitor().notifyListChanged();
            Bundle bundle = new Bundle();
            // Keys match those BarcodeDetails reads. The location is the one this screen found.
            bundle.putSerializable("coupon", coupon);
            bundle.putSerializable("location", location);
            bundle.putSerializable("barcode", barcode);
            // Finishing on redirect means Back from the barcode screen skips the coupon details.
            activity.redirectNoHistory(BarcodeDetails.class,bundle);
        }

        public void onError(Exception e) {
            activity.displayError(e);
        }

        public void onCancel() {
            // do nothing
        }
    }


}
