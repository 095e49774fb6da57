/*
 * Shows coupon images in a swipeable pager. Init wires a ViewPager to an ImageSwipeAdapter and
 * shows a placeholder with a spinning ring until the adapter reports its first image; then the
 * placeholder fades out. With several images, the page indicator and arrows fade in and later fade
 * out, and this cycle replays whenever the user starts dragging; with one image they are hidden. A
 * click hands the coupon for the current page to the details screen.
 */
package de.melterel.android.view.images.swipe;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.viewpagerindicator.CirclePageIndicator;

import de.melterel.android.activity.AbstractActivity;
import de.melterel.android.activity.CouponDetails;
import de.melterel.android.view.AbstractCustomView;
import de.melterel.core.android.controller.ActivityController;
import de.melterel.framework.beans.Coupon;

import intouch.sby.wnj.R;

import java.util.List;

public class ImageSwipeView extends AbstractCustomView implements ViewPager.OnPageChangeListener,
		ImageSwipeAdapter.ImageSwipeAdapterListener {

	/** Fade-in and fade out animations */
	private Animation fadeIn, fadeOut;
	/** Image swipe adapter */
	private ImageSwipeAdapter swipeAdapter;
	/** Image swipe view */
	private ViewPager imagePager;
	/** Image swipe indicator */
	private CirclePageIndicator swipeIndicator;
	/** Placeholder for animation */
	private LinearLayout placeholder;
	/** Image ring */
	private ImageView ring;
	/** Arrow overlay. */
	private ImageView leftArrow;
	/** Arrow overlay. */
	private ImageView rightArrow;
	/** Current indicator fade-in animation */
	private AnimationSet animation;

	/** Multiple images flag */
	private boolean multipleImages = false;
	/** Caller activity */
	private String isv_caller;

	public ImageSwipeView(Context context) {
		super(context);
	}

	public ImageSwipeView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void init(final ActivityController controller, final List<String> imagesUrl,
			final String caller) {
		super.init(controller);

		isv_caller = caller;

		// arrows
		leftArrow = (ImageView) this.findViewById(R.id.coupon_details_arrow_overlay_left);
		rightArrow = (ImageView) this.findViewById(R.id.coupon_details_arrow_overlay_right);

		// placeholder
		placeholder = (LinearLayout) this.findViewById(R.id.coupon_details_swipe_placeholder);
		placeholder.setVisibility(VISIBLE);
		// loading ring
		ring = (ImageView) this.findViewById(R.id.swipe_placeholder_ring);
		Animation rotation = AnimationUtils.loadAnimation(getContext(), R.drawable.dialog_rotation);
		rotation.setRepeatCount(Animation.INFINITE);
		// The ring spins indefinitely until onFirstImageLoaded clears its animation.
		ring.startAnimation(rotation);

		// pager and indicator
		this.swipeAdapter = new ImageSwipeAdapter((AbstractActivity) controller.getActivity(), imagesUrl);
		this.swipeAdapter.setImageSwipeAdapterListener(this);
		this.imagePager = (ViewPager) this.findViewById(R.id.coupon_details_images_swipe);
		this.imagePager.setAdapter(this.swipeAdapter);
		this.imagePager.offsetLeftAndRight(getWidth());
		this.imagePager.offsetTopAndBottom(8);
		this.swipeIndicator = (CirclePageIndicator) this.findViewById(R.id.coupon_details_images_swipe_indicator);
		// Page-change events reach this view through the indicator, which is bound to the pager
		// only when there are several images.
		this.swipeIndicator.setOnPageChangeListener(this);
		// With no URLs neither branch runs and nothing is loaded, so the placeholder and spinning
		// ring stay.
		if (imagesUrl.size() > 1) {
			multipleImages = true;
			this.swipeIndicator.setViewPager(this.imagePager);
			initAnimation();
		} else if (imagesUrl.size() == 1) {
			this.swipeIndicator.setVisibility(View.GONE);
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Asking the parent not to intercept keeps an enclosing scrolling container from taking
		// over the gesture, so swipes reach the pager.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}

	private void initAnimation() {
		// Built only with several images, this one fade-out is reused for every cycle. It waits
		// 2000 ms, fades over 1000 ms, then hides the indicator and arrows so they stay gone.
		fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(2000);
		fadeOut.setDuration(1000);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				// end animation
				ImageSwipeView.this.swipeIndicator.setVisibility(View.GONE);
				leftArrow.setVisibility(View.GONE);
				rightArrow.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
	}

	private Animation createFadeInAnimation(final float alphaStart) {
		Animation fadeIn = new AlphaAnimation(alphaStart, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		// Duration scales with the remaining alpha so the fading speed stays constant: starting at
		// 0 takes 1000 ms, and resuming at 0.4 takes 600 ms.
		fadeIn.setDuration(Math.round((1 - alphaStart) * 1000));

		fadeIn.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				// start animation
				ImageSwipeView.this.swipeIndicator.setVisibility(View.VISIBLE);
				// A caller named highlights keeps the arrows hidden while the indicator still
				// shows.
				if (ImageSwipeView.this.isv_caller.equalsIgnoreCase("highlights")) {
					leftArrow.setVisibility(View.GONE);
					rightArrow.setVisibility(View.GONE);
				} else {
					leftArrow.setVisibility(View.VISIBLE);
					rightArrow.setVisibility(View.VISIBLE);
				}

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
			}
		});

		return fadeIn;
	}

	private void indicatorFadeInFadeOut() {
		// With no cycle or a finished one, the fade-in starts from fully transparent. If the
		// fade-out is in progress, its current alpha is sampled and the fade-in starts from there.
		// Otherwise the running cycle is left alone and the call returns.
		if ((animation == null) || (animation.hasEnded())) {
			fadeIn = createFadeInAnimation(0);
		} else {
			if (fadeOut.hasStarted() && !fadeOut.hasEnded()) {
				Transformation outTransformation = new Transformation();
				fadeOut.getTransformation(AnimationUtils.currentAnimationTimeMillis(), outTransformation);
				fadeIn = createFadeInAnimation(outTransformation.getAlpha());
			} else {
				return;
			}
		}

		// Both animations start together, each with its own interpolator. A full fade-in ends at
		// 1000 ms, the hold lasts until 2000 ms, and the fade-out ends at 3000 ms.
		animation = new AnimationSet(false);
		// The reused fade-out must be reset so its started and ended flags describe the new cycle,
		// which the next call checks.
		fadeOut.reset();
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.startNow();
		leftArrow.setAnimation(animation);
		rightArrow.setAnimation(animation);
		swipeIndicator.setAnimation(animation);
	}

	private void placeholderFadeOut() {
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new DecelerateInterpolator());
		fadeOut.setDuration(1000);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				ImageSwipeView.this.placeholder.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		placeholder.setAnimation(fadeOut);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.image_swipe_view;
	}

	public void onPageScrollStateChanged(int state) {
		switch (state) {
		// The indicator and arrows show as soon as the user starts dragging.
		case ViewPager.SCROLL_STATE_DRAGGING:
			indicatorFadeInFadeOut();
			break;
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
	}

	public void onFirstImageLoaded() {
		// The indicator cycle starts only with more than one image, because fadeOut exists only
		// then.
		ring.clearAnimation();
		ring.setVisibility(GONE);
		placeholderFadeOut();
		if (multipleImages) {
			indicatorFadeInFadeOut();
		}
	}

	public void onClickListener(List<Coupon> coupons) {

		Bundle bundle = new Bundle();
		// The coupon list is indexed by the current page, so it must line up with the image URLs.
		bundle.putSerializable("coupon", coupons.get(imagePager.getCurrentItem()));
		redirect(CouponDetails.class, bundle);
	}
}
