package com.cyratra.android;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How a publisher integrated the widget: -1 test, 0 unknown, 1 standard, 2 web view (JS), 3 API.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({-1, 0, 1, 2, 3})
public @interface INTEGRATION_TYPE {
}
