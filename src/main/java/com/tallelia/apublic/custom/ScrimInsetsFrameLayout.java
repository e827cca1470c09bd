/*
 * A FrameLayout that keeps the system window insets it receives and paints its scrim drawable over
 * the four inset bands on top of its children. Drawing stays off until insets arrive and a
 * drawable exists. The callback is told about every inset change.
 */
package com.tallelia.apublic.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.tallelia.apublic.AppRes.StyleableAttrs;

public class ScrimInsetsFrameLayout extends FrameLayout {

	private Drawable scrimDrawable;
	private Rect lastInsets;
	private Rect tempBounds = new Rect();
	private InsetsCallback insetsCallback;

	public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ScrimInsetsView, defStyle, 0);
		if (a == null) {
			return;
		}

		scrimDrawable = a.getDrawable(0);
		a.recycle();

		// Skip drawing until fitSystemWindows has insets to paint.
		setWillNotDraw(true);
	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		lastInsets = new Rect(insets);
		setWillNotDraw(scrimDrawable == null);

		ViewCompat.postInvalidateOnAnimation(this);

		if (insetsCallback != null) {
			insetsCallback.onInsetsChanged(insets);
		}

		// Returning true consumes the insets, so the framework does not apply them elsewhere for
		// this view.
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		int width = getWidth();
		int height = getHeight();

		if (lastInsets != null && scrimDrawable != null) {
			int sc = canvas.save();
			// Shifting by the scroll offset keeps the bands fixed on screen while content scrolls.
			canvas.translate(getScrollX(), getScrollY());

			// Top and bottom bands span the full width; the side bands run only between them, so
			// the corners are painted once. Example: at 1080 by 1920 with a top inset of 63 and a
			// bottom inset of 126, the bands are rows 0 to 63 and 1794 to 1920.
			tempBounds.set(0, 0, width, lastInsets.top);
			scrimDrawable.setBounds(tempBounds);
			scrimDrawable.draw(canvas);

			tempBounds.set(0, height - lastInsets.bottom, width, height);
			scrimDrawable.setBounds(tempBounds);
			scrimDrawable.draw(canvas);

			tempBounds.set(0, lastInsets.top, lastInsets.left, height - lastInsets.bottom);
			scrimDrawable.setBounds(tempBounds);
			scrimDrawable.draw(canvas);

			tempBounds.set(width - lastInsets.right, lastInsets.top, width, height - lastInsets.bottom);
			scrimDrawable.setBounds(tempBounds);
			scrimDrawable.draw(canvas);

			canvas.restoreToCount(sc);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scrimDrawable != null) {
			// Lets an animated or changing drawable invalidate this view; it is cleared on detach
			// so the drawable stops referencing the view.
			scrimDrawable.setCallback(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrimDrawable != null) {
			scrimDrawable.setCallback(null);
		}
	}

	public void setOnInsetsCallback(InsetsCallback insetsCallback) {
		this.insetsCallback = insetsCallback;
	}

	public interface InsetsCallback {

		public void onInsetsChanged(Rect insets);
	}
}
