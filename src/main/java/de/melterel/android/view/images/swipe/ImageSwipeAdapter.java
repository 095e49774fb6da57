/*
 * Pager adapter that shows one ImageView per URL. Each view is created in instantiateItem, kept in
 * viewList by position and cleared in destroyItem. Images missing from the soft cache load
 * asynchronously through activity.yield. On completion the bitmap goes to the page's view if it
 * still exists, and to the item in any case. The first completed load that reaches a live view
 * notifies the listener once, guarded by isFirstLoad.
 */
package de.melterel.android.view.images.swipe;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.melterel.android.activity.AbstractActivity;
import de.melterel.android.utils.AbstractImageLoader;

import java.util.List;

public class ImageSwipeAdapter extends PagerAdapter {

	/**
	 * Listener interface
	 */
	public static interface ImageSwipeAdapterListener {

		public void onFirstImageLoaded();
	}

	/** Coupon details activity */
	private AbstractActivity activity;
	/** Listener */
	private ImageSwipeAdapterListener listener;
	/** First image flag */
	private boolean isFirstLoad = true;
	/** Image list */
	private List<ImageSwipeItem> imageList = null;
	/** View list */
	private ImageView[] viewList = null;

	public ImageSwipeAdapter(final AbstractActivity activity, List<String> urlList) {
		this.activity = activity;
		imageList = ImageSwipeItem.prepareList(urlList);
		// The view array has one slot per URL and is indexed directly by page position.
		viewList = new ImageView[imageList.size()];
	}

	@Override
	public int getCount() {
		return this.imageList.size();
	}

	public void setImageSwipeAdapterListener(ImageSwipeAdapterListener listener) {
		this.listener = listener;
	}

	@Override
	public Object instantiateItem(View collection, final int position) {
		ImageView imageView = new ImageView(activity);
		final ImageSwipeItem item = imageList.get(position);
		Bitmap bitmap = item.getImage();
		if (bitmap == null) {
			loadImage(item, position);
		} else {
			imageView.setImageBitmap(bitmap);
		}
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundResource(0);

		// Recording the view lets a later load find this page. The view itself is returned as the
		// page key, which isViewFromObject compares by identity.
		viewList[position] = imageView;

		((ViewPager) collection).addView(imageView, 0);

		return imageView;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		// Clearing the slot means a load that finishes after the page is destroyed updates only
		// the item, not a detached view.
		viewList[position] = null;
		((ViewPager) collection).removeView((ImageView) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private final View getViewAt(final int position) {
		return viewList[position];
	}

	private void loadImage(final ImageSwipeItem item, final int position) {
		activity.yield(new AbstractImageLoader(activity.getMelterelApplication(), item.getUrl()) {

			@Override
			protected void onLoadComplete(Bitmap bitmap) {
				ImageView view = (ImageView) getViewAt(position);
				if (view != null) {
					view.setImageBitmap(bitmap);
					// The listener fires only for a load that reaches a live view. If the first
					// load finds its page destroyed, a later load reports instead.
					if (isFirstLoad) {
						isFirstLoad = false;
						if (listener != null) {
							listener.onFirstImageLoaded();
						}
					}
				}
				if (item != null) {
					item.setImage(bitmap);
				}
			}
		}, false);
	}
}
