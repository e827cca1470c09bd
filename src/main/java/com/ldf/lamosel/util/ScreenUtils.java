/*
 * Reports whether the "isLarge" boolean resource is true for the current configuration. A null
 * context counts as not large, so isSmallScreen is then true.
 */
package com.ldf.lamosel.util;

import android.content.Context;

public class ScreenUtils {

	public static boolean isLargeScreen(Context context) {
		if (context == null) {
			return false;
		}
		return context.getResources().getBoolean( com.ldf.lamosel.Resources2.Bools.isLarge );
	}
	
	public static boolean isSmallScreen(Context context) {
		return !isLargeScreen(context);
	}
}
