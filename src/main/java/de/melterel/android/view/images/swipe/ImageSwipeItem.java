/*
 * Holds one image URL and its softly referenced bitmap, which getImage reports as null before
 * loading or after the runtime reclaims it.
 */
package de.melterel.android.view.images.swipe;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ImageSwipeItem {

	/** Image URL */
	private String url;
	/** Loaded image */
	private SoftReference<Bitmap> bitmap;

	ImageSwipeItem(String inUrl) {
		url = inUrl;
		bitmap = null;
	}

	ImageSwipeItem(String inUrl, Bitmap inBitmap) {
		url = inUrl;
		bitmap = new SoftReference<Bitmap>(inBitmap);
	}

	String getUrl() {
		return url;
	}

	Bitmap getImage() {
		return (bitmap != null) ? bitmap.get() : null;
	}

	void setImage(final Bitmap inBitmap) {
		bitmap = new SoftReference<Bitmap>(inBitmap);
	}

	/**
	 * Keeps the URL order, so each page position equals its index in the returned list.
	 */
	public static List<ImageSwipeItem> prepareList(List<String> inList) {
		int size = inList.size();
		List<ImageSwipeItem> list = new ArrayList<ImageSwipeItem>(size);
		for (int i = 0; i < size; i++) {
			String elem = inList.get(i);
			list.add(i, new ImageSwipeItem(elem));
		}

		return list;
	}
}
