/*
 * Callback pair for a configuration fetch: one method receives the successful HTTP response, the
 * other a ConfigError.
 */
package com.cyratra.android.global_components.config;

import com.cyratra.core.network.http.HttpResponse2;

public interface ConfigListener {

	void onConfigReceived( HttpResponse2 response );
	void onError( ConfigError error );
}
