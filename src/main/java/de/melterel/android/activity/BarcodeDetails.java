/*
 * Shows a redeemed coupon's barcode image, or its text code, together with the coupon details and
 * three info tabs. The coupon, location and barcode are read from the intent extras that
 * CouponDetails sends after redemption. The time is stamped when the screen opens, and a timer
 * checks every 10 s whether max_barcode_view_time ms have passed, then closes the screen. The
 * recommend button shares a text built from string resources and the coupon title.
 */
package de.melterel.android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import de.melterel.android.view.coupons.CouponDetailsView;
import de.melterel.core.android.controller.Executable;
import de.melterel.core.android.utils.RemoteResourceUtils;
import de.melterel.framework.beans.Barcode;
import de.melterel.framework.beans.Coupon;
import de.melterel.framework.beans.Location;

import intouch.sby.wnj.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class BarcodeDetails extends AbstractMenuActivity implements View.OnClickListener{

    private Coupon coupon;
    private Barcode barcode;
    private Location location;

    /**
     * Created in setupTimer and cancelled in stopTimer, either when the view time runs out or in
     * onDestroy.
     */
    private Timer updateProgressTimer;
    /**
     * Time in ms when the screen was set up; the timer measures elapsed time from here.
     */
    private long redeemTime;

    private CouponDetailsView couponDetails;
    private Button feedbackButton;
    private Button recommendButton;
	private TabHost mTabHost;
	private ImageView barcodeImageView;
	private ImageView securityImageView;
	private AnimationDrawable securityAnimation;
	private TextView melterelCodeTextView;
	private TextView barcodeDateTextView;
	
    /**
     * Milliseconds between expiry checks. With a delay of 0 the first check runs at once. The test
     * is strictly greater-than, so with a 60000 ms limit the tick at 60000 does nothing and the
     * screen closes at about 70000.
     */
    private static final int TIMER_PERIOD = 10000;
    private static final int TIMER_DELAY = 0;

	private void setupTabHost() {
            mTabHost = (TabHost) findViewById(R.id.coupon_tabhost);
            mTabHost.setup();
    }
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_details);

        // Expects extras under the keys coupon, location and barcode. These are the keys
        // CouponDetails writes.
        Bundle extras = getIntent().getExtras();
        coupon = (Coupon) extras.getSerializable("coupon");
        location = (Location) extras.getSerializable("location");
        barcode = (Barcode) extras.getSerializable("barcode");

        couponDetails = (CouponDetailsView) findViewById(R.id.coupon_details_view_cdv);
        couponDetails.setCoupon(coupon);
        couponDetails.setLocation(location);
        couponDetails.init(getActivityController());
        
        barcodeImageView = (ImageView) findViewById(R.id.barcode_img);
        melterelCodeTextView = (TextView) findViewById(R.id.melterel_code_tv);
        barcodeDateTextView = (TextView) findViewById(R.id.bardode_date_tv);

        securityImageView = (ImageView) findViewById(R.id.security_img);
        // The animation becomes the view's background and is cast back here. It is started in
        // onWindowFocusChanged, since an AnimationDrawable started during onCreate may not run
        // before the view is attached to its window.
        securityImageView.setBackgroundResource(R.anim.security_animation);
        securityAnimation = (AnimationDrawable) securityImageView.getBackground();
        
        setupTabHost();
		// Each tab is labelled with a caption string. Its content comes from the layout child with
		// the given id, because the later setContent(int) call in setupTab replaces the factory
		// content.
		setupTab(new TextView(this), R.id.coupon_tab_terms, getResources().getString(R.string.coupons_tab_terms_caption));
		setupTab(new TextView(this), R.id.coupon_tab_customer, getResources().getString(R.string.coupons_tab_customer_caption));
		setupTab(new TextView(this), R.id.coupon_tab_help, getResources().getString(R.string.coupons_tab_help_caption));
		
        recommendButton = (Button) findViewById(R.id.coupons_redemption_recommend);
        recommendButton.setOnClickListener(this);

        handleBarcode();
        setupTimer();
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
	
	/**
	 * Inflates the tab label layout with no parent and puts the caption into its tabsText view.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.coupon_tab_bkg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}
	
	public void  onWindowFocusChanged(boolean hasFocus){
		// Called on every focus change, whether the window gains or loses focus.
		securityAnimation.start();
	}

    public void handleBarcode() {
        // Only the BARCODE type loads an image from the server; every other type shows the text
        // code.
        if (barcode.getType()==Barcode.Type.BARCODE) {
            displayBarcode();
        } else {
            displayMelterelCode(barcode.getMelterelCode());
        }
    }

    public void displayMelterelCode(final String inMelterelCode) {
    	melterelCodeTextView.setText(inMelterelCode);
    	// INVISIBLE rather than GONE, so the image keeps its space in the layout.
    	barcodeImageView.setVisibility(View.INVISIBLE);
    	melterelCodeTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Load barcode
     */
    public void displayBarcode() {
        // Goes through AbstractMenuActivity.yield, so nothing loads unless the session is logged
        // in, and no dialog is shown. The image field carries the bitmap fetched in run over to
        // runOnUiThread.
        yield(new Executable.BackgroundProcess() {
            Bitmap image = null;

            public void run() throws Exception {
                String url = barcode.getMediumImageUrl();

                image = RemoteResourceUtils.getRemoteBarcode(getClientFactory().getRedemptionClient(), getClientFactory().getResourceClient(), url);
            }

            public void onError(Throwable e) {
                displayError(e);
            }

            public void runOnUiThread() {
                // A null bitmap leaves both views as the layout set them.
                if (image!=null) {
                	melterelCodeTextView.setVisibility(View.GONE);
                	barcodeImageView.setImageBitmap(image);
                	barcodeImageView.setVisibility(View.VISIBLE);
                }
            }
        },false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupTimer() {

        // Shows the 24-hour time the screen opened, for example 14:05.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String currentTime = sdf.format(new Date());
        barcodeDateTextView.setText(currentTime);
    	
        redeemTime = System.currentTimeMillis();
        updateProgressTimer = new Timer();
        updateProgressTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                // Read from resources on each tick and compared against elapsed ms since
                // redeemTime.
                int maxBarcodeViewTime =  getResources().getInteger(R.integer.max_barcode_view_time);
                if ((System.currentTimeMillis()-redeemTime)>maxBarcodeViewTime) {
                    finish();
                    // The timer task runs on the Timer's own thread. Cancelling is posted to the
                    // UI thread after finish has been requested.
                    runOnUiThread(new Runnable() {
                        public void run() { stopTimer(); }
                    });
                }
            }
        }, TIMER_DELAY, TIMER_PERIOD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the Timer thread would keep ticking after the screen is gone.
        stopTimer();
    }

    private void stopTimer() {
        if (updateProgressTimer!=null) {
            updateProgressTimer.cancel();
        }
    }

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.coupons_redemption_recommend:
			// The body is the fan page string, the recommend body and the coupon title, each
			// followed by a newline. No recipient is set.
			share(getResources().getString(R.string.coupon_redemption_recommend_subject)
					,new StringBuilder(getResources().getString(R.string.facebook_fanpage)).append("\n").append(getResources().getString(R.string.coupon_redemption_recommend_body)).append("\n").append(coupon.getTitle()).append("\n").toString());
			break;

		default:
			break;
		}
		
	}
}
