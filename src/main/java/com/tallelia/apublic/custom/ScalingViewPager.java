/*
 * A ViewPager that reports single taps to a listener and lets scrollable children keep horizontal
 * drags. A tap is reported 250 ms after the finger lifts, so a second touch in that time cancels
 * it and blocks taps for another 250 ms. onTouchEnd is sent for every intercepted event.
 */
package com.tallelia.apublic.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import com.tallelia.apublic.util.DisplayUtils;

import uk.co.senab.photoview.PhotoView;

public class ScalingViewPager extends ViewPager {

	private boolean tapPending;
	private boolean tapSuppressed;
	private float downX;
	private float downY;
	private int tapSlop;
	private TapListener tapListener;
	/**
	 * Fires the delayed tap, but only if no new touch has cleared tapPending in the meantime.
	 */
	private Handler tapHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (tapPending) {
				if (tapListener != null) {
					tapListener.onSingleTap();
				}
				tapPending = false;
			}
		}
	};

	/**
	 * Ends the 250 ms window after a cancelled tap, during which a lift does not start a new tap.
	 */
	private Handler suppressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			tapSuppressed = false;
		}
	};
	private boolean tapEnabled = true;

	public ScalingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		tapSlop = DisplayUtils.dpToPx(10f, getResources());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A second touch while a tap is pending cancels it (e.g. double tap)
			if (tapPending) {
				tapHandler.removeMessages(0);
				suppressHandler.sendEmptyMessageDelayed(0, 250);
				tapSuppressed = true;
			}
			tapPending = false;

			downX = ev.getX();
			downY = ev.getY();

		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (tapListener != null && tapEnabled && !tapSuppressed) {
				double diffX = Math.pow(ev.getX() - downX, 2);
				double diffY = Math.pow(ev.getY() - downY, 2);

				// Distance from the down point. Example: if tapSlop is 10 px, moving from
				// (100,100) to (106,108) covers 10 px, which is not below 10, so no tap is queued.
				double dragged = Math.sqrt(diffX + diffY);

				if ((int) dragged < tapSlop) {
					tapPending = true;
					tapHandler.sendEmptyMessageDelayed(0, 250);
				}
			}

			downX = 0;
			downY = 0;
		}

		if (tapListener != null) {
			tapListener.onTouchEnd();
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Returning true makes the pager leave the drag to the child instead of turning the page.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (canScrollChild(v)) {
			return true;
		}

		return super.canScroll(v, checkV, dx, x, y);
	}

	protected boolean canScrollChild(View v) {
		// Turning taps off also turns off this check, so the pager falls back to the default child
		// scroll test.
		if (!tapEnabled) {
			return false;
		}

		if (v instanceof HorizontalScrollView) {
			// Scrolls only when the first child is wider than the view, so a short row does not
			// block paging.
			if (((HorizontalScrollView) v).getChildAt(0).getWidth() > v.getWidth()) {
				return true;
			}
		} else if (v instanceof PhotoView) {
			PhotoView photo = (PhotoView) v;

			// Zoom above 1.5x, or a photo wider than the view, keeps drags inside the photo instead of
			// turning the page.
			if (photo.getScale() > 1.5f || (photo.getDisplayRect() != null && photo.getDisplayRect().width() > photo.getWidth())) {
				return true;
			}
		}
		return false;
	}

	public void setOnTapListener(TapListener extraWrapper) {
		this.tapListener = extraWrapper;
	}

	public void setTapEnable(boolean enable) {
		tapEnabled = enable;
	}

	public interface TapListener {

		public void onSingleTap();

		public void onTouchEnd();
	}
}
