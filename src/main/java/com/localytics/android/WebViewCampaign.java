package com.localytics.android;

import android.net.Uri;
import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for campaigns whose creative is shown in a web view. It supports
 * serialization through {@link Parcel}.
 */
public abstract class WebViewCampaign extends Campaign {
	/**
	 * Null until set; getCreativeFilePath returns it unchanged.
	 */
	@Nullable
	protected Uri localCreativeUri;
	protected Map<String, String> webViewAttributes;

	protected WebViewCampaign(Campaign.Builder<?> builder) {
		super(builder);
	}

	/**
	 * Gets the local file path of the campaign creative content.
	 * 
	 * @return file path of the campaign content, or null if it is not set.
	 */
	@Nullable
	public Uri getCreativeFilePath() {
		return localCreativeUri;
	}

	/**
	 * @return the web view attributes of the creative
	 */
	protected Map<String, String> getWebViewAttributes() {
		return webViewAttributes;
	}

	/**
	 * Builds the event attributes, logs the impression, tags the event and uploads at once. Any
	 * exception is caught and logged with the action, so nothing reaches the caller.
	 */
	void tagCampaignEvent(@NonNull final LocalyticsDelegate localyticsDelegate, @NonNull final String action, final MarketingLogger logger, final String creativeURL) {
		try {
			final HashMap<String, String> campaignEventAttributes = new HashMap<>();
			// The client schema version is always sent as "5".
			campaignEventAttributes.put("Schema Version - Client", String.valueOf(5));
			// The server schema version is added only when it is nonzero.
			if (this.getSchemaVersion() != 0) {
				campaignEventAttributes.put("Schema Version - Server", Long.toString(this.getSchemaVersion()));
			}

			// Subclass attributes are added after the schema entries, so a subclass key with the
			// same name replaces them.
			campaignEventAttributes.putAll(getExtraCampaignEventAttributes(action));
			final String eventName = getConversionEventName();
			logger.logWebViewImpression(this, campaignEventAttributes, creativeURL);
			localyticsDelegate.tagEvent(eventName, campaignEventAttributes);
			localyticsDelegate.upload();

			// The attribute text is built only when logging is enabled.
			if (localyticsDelegate.isLoggingEnabled()) {
				final StringBuilder attributesDictionary = new StringBuilder();
				for (final Map.Entry<String, String> entry : campaignEventAttributes.entrySet()) {
					attributesDictionary.append(" Key = ").append(entry.getKey()).append(", Value = ").append(entry.getValue());
				}

				logger.log(Logger.LogLevel.VERBOSE, String.format("Marketing event tagged successfully.\n   Attributes Dictionary = \n%s", attributesDictionary));
			}
		} catch (final Exception e) {
			logger.log(Logger.LogLevel.ERROR, String.format("Failed to tag marketing action: %s", action), e);
		}
	}

	/**
	 * Writes only what Campaign writes; the parcel constructor likewise reads only through super.
	 */
	@Override
	public void writeToParcel(@NonNull final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
	}

	@NonNull
	protected abstract String getConversionEventName();

	@NonNull
	protected abstract Map<String, String> getExtraCampaignEventAttributes(@NonNull final String action);

	protected WebViewCampaign(@NonNull final Parcel in) {
		super(in);
	}
}
