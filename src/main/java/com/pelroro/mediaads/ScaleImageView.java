package com.pelroro.mediaads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that takes its whole width and a height that keeps the image's proportions.
 */
public class ScaleImageView extends ImageView {
	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
	}
}
