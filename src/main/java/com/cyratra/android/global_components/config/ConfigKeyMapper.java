/*
 * Maps the three listed ConfigKey constants to the string keys they are stored under; any other
 * constant falls through the switch and gets an empty string.
 */
package com.cyratra.android.global_components.config;

import com.cyratra.android.utils.ConfigKey;

public final class ConfigKeyMapper {

	public static String getConfigKey( ConfigKey configKey )
	{
		switch ( configKey )
		{
			case HOST_NAME:
				return "TBBaseHostOverride";
			case OVERRIDE_IMAGE_LOAD:
				return "overrideImageLoad";
			case FEATURE_FORCE_CLICK_ON_APP:
				return "shouldOpenClickOnPackage";
		}

		return "";
	}
}
