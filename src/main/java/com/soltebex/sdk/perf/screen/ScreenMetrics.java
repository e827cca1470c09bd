package com.soltebex.sdk.perf.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.soltebex.config.AdConfig;

public class ScreenMetrics {
	
	/*
	 * Returns the decor view height (or the view's measured height when the decor view
	 * is not available) minus a fixed offset
	 * 
	 * @param context
	 *            activity context
	 * @return int
	 *            return the usable height (in pixel)
	 *               
	 */
	public static int getUsableHeight(Context context, View view) {
		// Starts from the view's measured height, which is used only when no FrameLayout decor
		// view is available.
		int usableHeight = view.getMeasuredHeight();
		int[] sizes = getSize(context);
		// Whenever the decor view is available, its height replaces the view's measured height.
		if (sizes != null) {
			int deviceHeight = sizes[1];
			usableHeight = deviceHeight;
		}
		return usableHeight
				- AdConfig.defaultTimeout;
	}

	/**
	 * Returns {width, height} of the decor view, or null when the window's decor view is not a
	 * FrameLayout.
	 */
	public static int[] getSize(Context context) {
		int[] size = null;
		View decorView = getDecorFrameLayout(context);
		if (decorView != null) {
			size = new int[2];
			size[0] = decorView.getWidth();
			size[1] = decorView.getHeight();
		}
		return size;
	}
	
	public static FrameLayout getDecorFrameLayout(Context context) {
		FrameLayout decorView = null;
		View view = getDecorView2(context);
		if (view instanceof FrameLayout) {
			decorView = (FrameLayout) view;
		}
		return decorView;
	}

	public static View getDecorView2(Context context) {
		// The context is cast to Activity, so passing any other Context throws ClassCastException.
		Window window = ((Activity) context).getWindow();
		View view = window.getDecorView();
		return view;
	}

}
