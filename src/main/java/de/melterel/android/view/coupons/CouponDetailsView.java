/*
 * Fills a coupon detail screen from a Coupon and an optional Location, which callers set before
 * onInit runs. onFinishInflate binds each child view to a field once, and onInit then writes the
 * texts, shows or hides the customer, phone, website and affiliate rows, and attaches click
 * handlers. Images are fetched on a separate thread into bitmap fields, and the views are updated
 * in a block posted back with runOnUiThread. The remaining-count text comes from a
 * RedemptionStateHandler with a RedemptionTextState, and the location buttons all share one
 * LocationContactAction.
 */
package de.melterel.android.view.coupons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.melterel.android.utils.LocationContactAction;
import de.melterel.android.utils.LocationContactDialog;
import de.melterel.android.utils.RedemptionTextState;
import de.melterel.android.utils.TextUtil;
import de.melterel.android.view.AbstractCustomView;
import de.melterel.android.view.images.swipe.ImageSwipeView;
import de.melterel.core.state.AbstractRedemptionState;
import de.melterel.core.state.RedemptionStateHandler;
import de.melterel.framework.beans.Coupon;
import de.melterel.framework.beans.Location;

import intouch.sby.wnj.R;

/**
 * Coupon Details view
 * 
 */

public class CouponDetailsView extends AbstractCustomView {
	/**
	 * Bitmaps are filled by the loader thread in onInit and read on the UI thread. A null bitmap
	 * means that image was not loaded, so its view is left as it was.
	 */
	private Bitmap locationImage = null;
	private Bitmap infoImage = null;
	private Bitmap titleImage = null;
	private Bitmap affiliateImage = null;
	
    /* Customer */
    private TextView titleTextView; // Text
    private TextView customerTextView; // Text
    private TextView descriptionTextView; // Text
    private TextView customerDescription; // Text
    private TextView addressTextView; // Text
    private TextView addressCustomerTextView; //customer name in location info
    private TextView customerPhone;
    private TextView customerWebsite;
    private TextView affiliateDescription;
    
    //Linear Layout
    private LinearLayout customerPhoneView;
    private LinearLayout customerWebsiteView;
    private LinearLayout customerSeparator;
    private LinearLayout customerImage;
    private LinearLayout affiliateView;
    private LinearLayout websiteSeparator;
    private LinearLayout affiliateSeparator;
    
    /**
     * Clicking this row opens a LocationContactDialog, built around the same LocationContactAction
     * as the location buttons.
     */
    private LinearLayout addressLinearLayout;// linear to open dialog
    
    /* Button */
    private Button customerPhoneCall;
    private Button affiliateWebsiteGo;
    
    private Button customerWebsiteGo;
    

    private Button routeButton;
    private TextView routeText;
    private ImageView locationImageView;
    private ImageView titleImageView;
    private ImageView infoImageView;
    private ImageView affiliateImageView;
    
    /**
     * Swipe view for the coupon's info image list. Whenever an info image loads, it takes the
     * place of the title and customer images.
     */
    private ImageSwipeView infoImagesView;
    
    
    private TextView remainingTextView;
    private TextView expireTextView;

    
    private Location location;
    /**
     * Created in onInit from the current location and shared by the route, call, website and
     * address-dialog handlers.
     */
    private LocationContactAction locationContactAction;
    private Coupon coupon;

    // counts how often the info images were shown; the swipe view is initialised only the first time
    int infoImageShowCount = 1;
	
	/**
	 * State object passed to RedemptionStateHandler in onInit. Each of its three cases returns
	 * null.
	 */
	class RedemptionState extends AbstractRedemptionState {
		public Object oneLeft(Coupon inCoupon) {
			return null;
		}

		public Object twoLeft(Coupon inCoupon) {
			return null;
		}
		
		public Object noMoreLeft(Coupon inCoupon) {
			return null;
		}
	}

    /**
     * Custom constructor
     *
     * @param inContext Context
     */
    public CouponDetailsView(Context inContext) {
        super(inContext);
    }

    /**
     * Custom constructor
     *
     * @param inContext   Context
     * @param inAttrs AttributeSet
     */
    public CouponDetailsView(Context inContext, AttributeSet inAttrs) {
        super(inContext, inAttrs);
    }


    /**
     * Get Layout id
     *
     * @return layout id
     */
    protected int getLayoutId() {
        // Layout resource whose child views onFinishInflate looks up by id.
        return R.layout.coupon_details_view;
    }

    @Override
    public Location getLocation() {
		return location;
	}

	/**
	 * Must be called before onInit, which reads this field. A null location leaves the address,
	 * phone, website and route parts without data or handlers.
	 */
	@Override
	public void setLocation(Location inLocation) {
		this.location = inLocation;
	}

    @Override
    public Coupon getCoupon() {
		return coupon;
	}

	/**
	 * Must be set before onInit. With a null coupon, onInit fills no coupon texts, starts no image
	 * loader and sets no affiliate handler.
	 */
	@Override
	public void setCoupon(Coupon inCoupon) {
		this.coupon = inCoupon;
	}

	/**
     * Find all views
     */
    @Override
    protected void onFinishInflate() {
        // Each lookup assumes the layout contains that id with the cast type. onInit uses these
        // fields directly, so it must run after inflation.
        super.onFinishInflate();
        this.infoImagesView = (ImageSwipeView) findViewById(R.id.images_info_view_isv);
        this.titleImageView = (ImageView) findViewById(R.id.coupon_details_view_image_imageview);
        this.titleTextView = (TextView) findViewById(R.id.coupon_details_view_title_tv);
        this.descriptionTextView = (TextView) findViewById(R.id.coupon_details_view_description_tv);
        this.remainingTextView = (TextView) findViewById(R.id.coupon_details_view_remaining_tv);
        this.expireTextView = (TextView) findViewById(R.id.coupon_details_view_expire_tv);

        //customer
        this.customerImage = (LinearLayout) findViewById(R.id.coupon_details_small_image_layout);  
        this.customerTextView = (TextView) findViewById(R.id.coupon_details_view_customer_old_tv);
        this.customerPhone = (TextView) findViewById(R.id.customer_phone);
        this.customerPhoneView = (LinearLayout) findViewById(R.id.customer_phone_view);
        this.customerPhoneCall = (Button)findViewById(R.id.customer_phone_call);
        this.customerWebsite = (TextView) findViewById(R.id.customer_website);
        this.customerWebsiteGo = (Button) findViewById(R.id.customer_website_open);
        this.websiteSeparator = (LinearLayout) findViewById(R.id.website_separator);
        this.customerWebsiteView = (LinearLayout) findViewById(R.id.customer_website_view);
        this.customerSeparator = (LinearLayout) findViewById(R.id.customer_separator);
        this.customerDescription = (TextView) findViewById(R.id.customer_description);

        //location
        this.addressLinearLayout = (LinearLayout)findViewById(R.id.location_address_ll);
        this.locationImageView = (ImageView) findViewById(R.id.location_details_view_image_imageview);
        this.addressTextView = (TextView) findViewById(R.id.coupon_details_view_address_tv);
        this.addressCustomerTextView = (TextView) findViewById(R.id.coupon_details_view_address_customer_tv);
        //route
        this.routeButton = (Button) findViewById(R.id.route_btn);
        this.routeText = (TextView) findViewById(R.id.coupon_details_distance_tv);
        
        // affiliate
        this.affiliateImageView = (ImageView) findViewById(R.id.coupon_details_view_image_affiliate);
        this.affiliateView = (LinearLayout) findViewById(R.id.customer_affiliate_view);
    	this.affiliateSeparator = (LinearLayout) findViewById(R.id.affiliate_separator);
    	this.affiliateDescription = (TextView) findViewById(R.id.customer_affiliate_description);
        this.affiliateWebsiteGo = (Button) findViewById(R.id.customer_affiliate_website_open);
    }

    /**
     * Load texts and set onClick listeners
     */
    protected void onInit(Activity inAbstractActivity) {
        // All coupon-driven content sits in this block. With no coupon set, only the location part
        // below runs.
        if (getCoupon() != null) {
            this.titleTextView.setText(coupon.getTitle());
            this.customerTextView.setText(coupon.getCustomer().getTitle());
            this.descriptionTextView.setText(coupon.getDetails());
            
            // Only the separator's visibility is switched here. For a null or empty description,
            // e.g. "", it is GONE.
            if(coupon.getCustomer().getDescription() != null && coupon.getCustomer().getDescription().length() > 0) {
            	this.customerSeparator.setVisibility(View.VISIBLE);
                this.customerDescription.setText(coupon.getCustomer().getDescription());
            } else {
            	this.customerSeparator.setVisibility(View.GONE);
            }

            if(this.location != null)
            	this.addressCustomerTextView.setText(location.getTitle());
            
            // The phone row needs a location with a non-empty number. A null location, a null
            // number or "" all hide it.
            if(this.location != null && this.location.getPhoneNumber() != null && this.location.getPhoneNumber().length() > 0) {

            	this.customerPhoneView.setVisibility(View.VISIBLE);
                customerPhone.setText(this.location.getPhoneNumber());
            } else {
                customerPhoneView.setVisibility(View.GONE);
            }
            // The website separator and row are shown or hidden together, under the same non-null,
            // non-empty rule as the phone.
            if(this.location != null && this.location.getWebsite() != null && this.location.getWebsite().length() > 0) {
            	this.websiteSeparator.setVisibility(View.VISIBLE);
            	this.customerWebsiteView.setVisibility(View.VISIBLE);
                customerWebsite.setText(this.location.getWebsite());
            } else {
            	this.websiteSeparator.setVisibility(View.GONE);
            	this.customerWebsiteView.setVisibility(View.GONE);
            }
            
            
            // The affiliate section is made visible for every coupon, whether or not its icon
            // loads later.
            affiliateSeparator.setVisibility(View.VISIBLE);
            affiliateView.setVisibility(View.VISIBLE);           
            affiliateDescription.setText(coupon.getAffiliate().getWebsite());
            // The affiliate link needs only the coupon, so it works with or without a location.
            affiliateWebsiteGo.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {

					System.out.print("affweb :"+ coupon.getAffiliate().getWebsite());
					try {
						// Uri.parse turns the affiliate website text into the ACTION_VIEW target.
						// Any exception from building or starting the intent is caught and
						// printed, so a bad link or a missing handler does not end the click with
						// an uncaught exception.
						Intent demoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(coupon.getAffiliate().getWebsite()));
						getContext().startActivity(demoIntent);
					} catch(Exception e) {
						e.printStackTrace();
						System.out.println(e);
						
					}
				}
			});
            
            // Image downloads run off the UI thread. Results go into the bitmap fields and reach
            // the views only inside the runOnUiThread block, since Android views may be touched
            // only on the UI thread.
            new Thread() {
    			@Override
    			public void run() {
    				// All loads share one try block. An exception from any load skips the loads
    				// after it, in this order: info or title, then location icon, then affiliate
    				// icon.
    				try {
    					// The info image takes priority. When its URL is set the title image is
    					// not fetched at all, and the title image is fetched only when there is no
    					// info image URL.
    					if (CouponDetailsView.this.coupon.getInfoImageUrl()!=null) {
    						infoImage = getImage(CouponDetailsView.this.getCoupon().getInfoImageUrl());
    					} else if (CouponDetailsView.this.coupon.getImageUrl()!=null) {
        					titleImage = getImage(CouponDetailsView.this.getCoupon().getImageUrl());
    					}
    					if (CouponDetailsView.this.location != null && CouponDetailsView.this.location.getCustomer().getIconUrl() != null) {
    						locationImage = getImage(CouponDetailsView.this.location.getCustomer().getIconUrl());    					
    					}
    					// Only the length of the affiliate icon URL is checked, so an empty string
    					// skips the load.
    					if (CouponDetailsView.this.coupon.getAffiliate().getIconUrl().length() > 0) {
    						affiliateImage = getImage(CouponDetailsView.this.coupon.getAffiliate().getIconUrl());    					
    					}
    				} catch (Exception e) {
    					// images that cannot be loaded are not shown
    				}

    				// Posts the view updates to the UI thread once every load has finished or
    				// failed.
    				CouponDetailsView.this.getRootActivity().runOnUiThread(new Runnable() {
    					public void run() {
    						// A loaded info image hides the title and customer images and shows
    						// the swipe view. Otherwise a loaded title image does the reverse.
    						// With neither image, the visibilities stay as they were.
    						if (infoImage!=null) {
    							titleImageView.setVisibility(View.GONE);
    							customerImage.setVisibility(View.GONE);
    							infoImagesView.setVisibility(View.VISIBLE);
    							// Example: on the first run the count is 1, so init runs and the
    							// count becomes 2. Every later run skips init and only increments
    							// the count.
    							if (infoImageShowCount == 1) {
    								// init only on first run
    								infoImagesView.init(getController(), coupon.getInfoImageUrlList(), "coupondetails");
    							}
    							infoImageShowCount++;
    						} else if (titleImage!=null) {
    							infoImagesView.setVisibility(View.GONE);
    							customerImage.setVisibility(View.VISIBLE);
    							titleImageView.setVisibility(View.VISIBLE);
    							titleImageView.setImageBitmap(titleImage);
    						}
    						if (locationImage!=null) {
    							locationImageView.setImageBitmap(locationImage);
    						}
    						if (affiliateImage!=null) {
    							affiliateImageView.setImageBitmap(affiliateImage);
    							affiliateView.setVisibility(View.VISIBLE);
    						}
    					}
    				});
    			} 
    		}.start();
            
            // The remaining-count text is set right away on the UI thread, while the images may
            // still be loading.
            remainingTextView.setText(getRemainingText());
            //expire text
            RedemptionStateHandler<Object> redemptionStateHandler = new RedemptionStateHandler<Object>();
        	AbstractRedemptionState redemptionState = new RedemptionState();
        	redemptionStateHandler.handle(coupon, redemptionState);
        	// TextUtil builds the expire text from the coupon alone.
        	this.expireTextView.setText(new TextUtil(getContext()).getExpireLongText(coupon));
        }
        // The location's click handlers are attached only when a location is set. Without one,
        // these buttons get no handler here.
        if (getLocation() != null) {
            addressTextView.setText(location.getAddress());
            // One action object is created per onInit and shared by all four handlers below, so
            // they all act on the location set at that time.
            locationContactAction = new LocationContactAction(getContext(), getMelterelApplication().getSession(), location);
            routeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View inV) {
                	locationContactAction.openRoute();
                }
            });
            // The distance is read from the coupon, not the location, so a coupon must be set as well.
            this.routeText.setText(CouponDetailsView.this.getCoupon().getDistanceRepresentation());
            customerPhoneCall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View inV) {
                	locationContactAction.call();
                }
            });
            customerWebsiteGo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View inV) {
                	locationContactAction.openWebsite();
                }
            });
            
            // Tapping the address row opens a dialog driven by the same action object as the
            // buttons.
            addressLinearLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View inV) {
                	new LocationContactDialog(getContext(), locationContactAction).open();                	
                }
            });

        }
    }

    /**
     * Builds the remaining-count text by handing the coupon and a RedemptionTextState to a
     * String-typed RedemptionStateHandler and returning its result. It reads the coupon field and
     * is called only inside onInit's non-null coupon branch.
     */
    private String getRemainingText() {
    	RedemptionStateHandler<String> redemptionStateHandler = new RedemptionStateHandler<String>();
    	AbstractRedemptionState redemptionState = new RedemptionTextState(getContext());
		return redemptionStateHandler.handle(coupon, redemptionState);
	}

    
    
}
