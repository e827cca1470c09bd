package com.tallelia.apublic.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.tallelia.apublic.R;

public class MaskedImageView extends ImageView {

	private boolean released;

	public MaskedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns null unless the image_container tag holds an ImageContainer.
	 */
	public Bitmap getBm() {
		Object tag = getTag(R.id.image_container);
		if (tag == null || !(tag instanceof ImageContainer)) {
			return null;
		}
		return ((ImageContainer) tag).getBitmap();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unless release() was called, detaching cancels the tagged container's request and clears
		// the bitmap.
		if (!released) {
			Object tag = getTag(R.id.image_container);
			if (tag != null && tag instanceof ImageContainer) {
				((ImageContainer) tag).cancelRequest();
				setImageBitmap(null);
			}
		}
		super.onDetachedFromWindow();
	}

	public void release() {
		released = true;
	}
}
