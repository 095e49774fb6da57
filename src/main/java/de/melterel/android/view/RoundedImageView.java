/*
 * Clips drawing to a rounded rectangle the size of the view, rebuilt on every draw. When the
 * radius is 0 or less it draws plainly.
 */
package de.melterel.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import intouch.sby.wnj.R;

/**
 * An image view whose image is clipped to rounded corners. The radius, in pixels, comes from the
 * cornerRadius attribute or setCornerRadius; 0 gives square corners.
 */
public class RoundedImageView extends ImageView {

	private float cornerRadius;
	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		// getDimension converts the attribute's unit to pixels, e.g. 8dp at density 2 gives 16.
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_cornerRadius, 0);
		a.recycle();
	}

	public void setCornerRadius(float inCornerRadius) {
		cornerRadius = inCornerRadius;
		// invalidate schedules a redraw so the new radius shows at once.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cornerRadius <= 0) {
			super.onDraw(canvas);
			return;
		}
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
		// save and restoreToCount remove the clip again, so later drawing on the same canvas is
		// not clipped.
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
