/*
 * A RelativeLayout that derives one side from the other: with WIDTH the height is width divided by
 * ratio, and with HEIGHT the width is height divided by ratio. Both new measure specs reuse the
 * mode of the side the size was taken from.
 */
package com.tallelia.apublic.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tallelia.apublic.AppRes.StyleableAttrs;

public class SquareRelativeLayout extends RelativeLayout {

	public static enum SizeType {
		WIDTH, HEIGHT
	}

	private SizeType sizeType;
	private float ratio;

	public SquareRelativeLayout(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public SquareRelativeLayout(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);

		TypedArray a = context.obtainStyledAttributes(attr, StyleableAttrs.SquareRelativeLayout);
		// Index 0 is the SizeType ordinal and must be 0 or 1; it defaults to WIDTH, and ratio
		// defaults to 1.
		int typeOrdinal = a.getInt(0, SizeType.WIDTH.ordinal());

		sizeType = SizeType.values()[typeOrdinal];
		ratio = a.getFloat(1, 1.f);
	}

	public void setType(SizeType type) {
		sizeType = type;
		requestLayout();
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		switch (sizeType) {
		case WIDTH:
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Example: a width of 1080 with ratio 1.5 gives a height of 720.
			int height = (int) (width / ratio);
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(widthMeasureSpec)));
			return;

		case HEIGHT:
			height = MeasureSpec.getSize(heightMeasureSpec);
			// Here ratio is height over width: a height of 600 with ratio 2 gives a width of 300.
			width = (int) (height / ratio);
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(heightMeasureSpec)),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
			return;

		default:
			return;
		}

	}
}
