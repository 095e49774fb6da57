/*
 * Coupon detail tab with a bookmark toggle and a share menu. onFinishInflate finds both buttons
 * and wires sharing, and onInit, reached through init after a coupon has been set, loads the
 * default shared preferences and draws the bookmark button from the coupon's flag. A bookmark
 * change goes to the server in a background process started through the controller, updates the
 * coupon, notifies the coupon lists and then redraws the button. Sharing offers Facebook, Twitter,
 * email and SMS, and tweets are sent on a separate thread whose outcome comes back as toasts
 * through handlers.
 */
package de.melterel.android.view.coupons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import de.melterel.android.activity.facebookPost;
import de.melterel.android.utils.TwitterUtils;
import de.melterel.android.view.AbstractCustomView;
import de.melterel.core.android.controller.Executable;
import de.melterel.framework.beans.Coupon;

import intouch.sby.wnj.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CouponDetailsTabView extends AbstractCustomView{

	private Button bookmarkButton ;
	private Button shareButton ;

	private SharedPreferences prefs;
	/**
	 * Created together with the view, so its posts run on the looper of the thread that built the
	 * view, which lets the tweet thread show toasts there.
	 */
	private final Handler mTwitterHandler = new Handler();
	/**
	 * Shows a confirmation once the tweet has been sent
	 */
	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {

			Toast.makeText(getContext(), "Tweet sent !", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Set by the tweet thread just before it posts mErrorTwitterNotification, which reads it.
	 */
	String err;
	private final Handler mErrorHandler = new Handler();
	/**
	 * Shows the error of a failed tweet
	 */
	final Runnable mErrorTwitterNotification = new Runnable() {
		public void run() {

			Toast.makeText(getContext(), "Cannot send tweet. " + err, Toast.LENGTH_SHORT).show();
		}
	};

	public CouponDetailsTabView(Context inContext, AttributeSet inAttrs) {
		super(inContext, inAttrs);
	}

	public CouponDetailsTabView(Context inContext) {
		super(inContext);
	}


	@Override
	public Coupon getCoupon() {
		return coupon ;
	}

	@Override
	public void setCoupon(Coupon inCoupon) {
		coupon = inCoupon;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.coupon_details_tab_view ;
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bookmarkButton = (Button) findViewById(R.id.coupon_details_bookmark_btn);
		shareButton = (Button) findViewById(R.id.coupon_details_facebook_connect_btn);
		// Despite its id, this button opens the share menu for all channels.
		shareButton.setOnClickListener(shareButtonListener);
	}

	@Override
	protected void onInit(Activity inAbstractActivity) {
		super.onInit(inAbstractActivity);
		// Holds the stored state that both Twitter paths of the share menu check and pass on.
		prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

		prepareBookmarkButton();
	}

	private void prepareBookmarkButton()
	{
		// A coupon must be set before init, since its flag is read here.
		if(coupon.getBookmarked())
		{
			setButtonToBookmarked();
		}
		else
		{
			setButtonToNotBookmarked();
		}

	}

	private void setButtonToBookmarked() {
		bookmarkButton.setText(""); //removes the 'bookmark' text from the button
		bookmarkButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_highlight_active));
		// Non-redeemable coupons get no listener here, so the button only shows their state.
		// setOnClickListener replaces the earlier listener, so each redraw swaps between set and
		// remove.
		if(coupon.isRedeemable())
		{
			bookmarkButton.setOnClickListener(removeBookmarkListener);
		}
	}

	private void setButtonToNotBookmarked() {
		bookmarkButton.setText(R.string.coupons_bookmark_text);
		bookmarkButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_highlight_inactive));
		if(coupon.isRedeemable())
		{
			bookmarkButton.setOnClickListener(setBookmarkListener);
		}
	}



	private OnClickListener setBookmarkListener = new OnClickListener(){
		@Override
		public void onClick(View inV) {
			// The server call happens in run(), and a throw there skips the flag and list updates
			// that follow it.
			getController().yield(new Executable.AbstractBackgroundProcess() {
				@Override
				public void run() throws Exception {
					getMelterelApplication().getClientFactory().getBookmarkClient().setBookmark(coupon.getId());
					// Only a bookmark that the server took changes the local flag and the lists.
					coupon.setBookmarked(true);
					getMelterelApplication().getCouponsListMonitor().notifyListChanged();
				}

				@Override
				public void runOnUiThread() {
					// Also runs after a failure; the button then keeps the unchanged flag's state.
					prepareBookmarkButton();
				}

				@Override
				public void onError(Throwable e) {
					getController().displayError(e);
				}

			});
		}
	};

	private OnClickListener removeBookmarkListener = new OnClickListener(){
		@Override
		public void onClick(View inV) {
			getController().yield(new Executable.AbstractBackgroundProcess() {
				@Override
				public void run() throws Exception {
					getMelterelApplication().getClientFactory().getBookmarkClient().removeBookmark(coupon.getId());
					// Same as setting: only a removal that the server took changes the flag and lists.
					coupon.setBookmarked(false);
					getMelterelApplication().getCouponsListMonitor().notifyListChanged();
				}

				@Override
				public void runOnUiThread() {
					prepareBookmarkButton();
				}

				@Override
				public void onError(Throwable e) {
					getController().displayError(e);
				}
			});
		}
	};


	private OnClickListener shareButtonListener = new OnClickListener(){
		@Override
		public void onClick(View inV) {

			// Dialog indexes 0 to 3 map to the branches below: Facebook, Twitter, email, and any
			// other index to SMS.
			final CharSequence[] items = {"Facebook", "Twitter", "Email", "Text Message"};

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle("Share via");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					String message = "http://m.facebook.com/dialog/feed?app_id=YOUR_FACEBOOK_APP_ID&display=touch";
					String redirect_url = "&redirect_uri=http://www.facebook.com/pages/SampleDealsPage/100000000000";
					String link = "&link=http://www.facebook.com/pages/SampleDealsPage/100000000000";
					String caption = "&caption=City Deals Guide";

					// The empty defaults remain if URL encoding throws; the customer and coupon
					// titles are encoded because they go into query parameters.
					String custTitle = "";
					String title = custTitle;
					String details = custTitle;
					try {
						details = URLEncoder.encode("I have found " + coupon.getCustomer().getTitle() + " on City Deals Guide smartphone app. Download City Deals now for free from Play Store", "UTF-8");
						title = URLEncoder.encode(coupon.getTitle(), "UTF-8");
						custTitle = URLEncoder.encode(coupon.getCustomer().getTitle(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String description = "&description=" + details;

					// These parameters are used only by the Facebook branch, and the image URL is
					// appended exactly as the coupon returns it.
					String name = "&name=" + custTitle + " " + title;
					String imgUrl = "&picture=" + coupon.getImageUrl();

					if(item == 0)
					{
						message += redirect_url + link + caption + imgUrl + description + name;

						// The assembled dialog URL reaches facebookPost under the "postUrl" extra.
						Bundle myBundle = new Bundle();                          
						myBundle.putString("postUrl", message);
						Intent myIntent = new Intent(getRootActivity(), facebookPost.class);
						myIntent.putExtras(myBundle);
						getRootActivity().startActivity(myIntent);			            
					}
					else if(item == 1)
					{	
						// With stored authentication the tweet is sent at once; otherwise the
						// message is handed to PrepareRequestTokenActivity under the "tweet_msg"
						// extra.
						if (TwitterUtils.isAuthenticated(prefs)) 
						{
							sendTweet();
						}
						else
						{

							String msg = "I have found " + coupon.getCustomer().getTitle() + " on City Deals Guide smartphone app. Download CDG now for free from Play Store. " + getResources().getString(R.string.web_link);
							// Over 140 characters, the download sentence is dropped, leaving the
							// found-on text and the web link.
							if(msg.length() > 140)
								msg = "I have found " + coupon.getCustomer().getTitle() + " on City Deals Guide smartphone app. " + getResources().getString(R.string.web_link);

							Intent i = new Intent(getContext(), PrepareRequestTokenActivity.class);
							i.putExtra("tweet_msg", msg);
							getContext().startActivity(i);
						}
					}
					else if(item == 2)
					{
						// Email goes through a chooser so the user picks the mail app, while the
						// SMS branch starts its intent directly.
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
						emailIntent.setType("text/plain");  
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "City Deals Guide");  
						message = "Check out City Deals Guide : " + coupon.getCustomer().getTitle() + ". Download City Deals Guide for free at Google Play Store. " + getResources().getString(R.string.web_link);

						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);  
						getRootActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));	  
					}
					else
					{
						Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW);
						message = "Download City Deals Guide to see : " + coupon.getCustomer().getTitle() + ". " + getResources().getString(R.string.web_link);
						// The SMS body is cut to 160 characters, so a 175-character message keeps
						// only its first 160.
						if(message.length() > 160)
							message = message.substring(0, 160);

						sendIntent.putExtra("sms_body", message); 
						sendIntent.setType("vnd.android-dir/mms-sms");
						getRootActivity().startActivity(sendIntent);
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		}
	};




	public void sendTweet() {

		// Runs the network send off the calling thread, and both outcomes go back through the
		// handlers so the toasts show on the view's thread.
		Thread t = new Thread() {  
			public void run() {  
				try {  

					String msg = "I have found " + coupon.getCustomer().getTitle() + " on City Deals Guide smartphone app. Download CDG now for free from Play Store. " + getResources().getString(R.string.web_link);
					if(msg.length() > 140)
						msg = "I have found " + coupon.getCustomer().getTitle() + " on City Deals Guide smartphone app. " + getResources().getString(R.string.web_link);

					// The success toast is posted only if sendTweet returns without throwing.
					TwitterUtils.sendTweet(prefs, msg);
					mTwitterHandler.post(mUpdateTwitterNotification);
				} catch (Exception ex) {

					ex.printStackTrace();
					err = ex.toString();
					// keep the whole message unless it contains the expected markers
					int start = err.indexOf("error - ");
					int end = err.indexOf("request - ");
					// Needs both markers, with "request - " at or after the end of the 8-character
					// "error - ", so substring never gets an end before its start: "X: error -
					// rate limited request - ..." yields "rate limited ".
					if(start >= 0 && end >= start + 8)
						err = err.substring(start + 8, end);
					mErrorHandler.post(mErrorTwitterNotification);

				}  
			}  
		};  

		t.start();


	}
}
