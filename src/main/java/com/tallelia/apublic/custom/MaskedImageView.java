package com.tallelia.apublic.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.toolbox.h;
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
	 * Returns null unless the image_container tag holds an h.c_2.
	 */
	public Bitmap getBm() {
		Object tag = getTag(R.id.image_container);
		if (tag == null || !(tag instanceof h.c_2)) {
			return null;
		}
		return ((h.c_2) tag).b();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unless release() was called, detaching calls a() on the tagged container and clears the
		// bitmap.
		if (!released) {
			Object tag = getTag(R.id.image_container);
			if (tag != null && tag instanceof h.c_2) {
				((h.c_2) tag).a();
				setImageBitmap(null);
			}
		}
		super.onDetachedFromWindow();
	}

	public void release() {
		released = true;
	}
}
