/*
 * Holds the parameters of an API-based integration and checks them: isValid appends each missing
 * required name (publisherId, apiKey, recommendationCount) to errors, and isComplete appends a
 * missing placementName or sourceType to warnings. Both append to the inherited builders without
 * resetting them, so a second call repeats the names, e.g. "publisherId, apiKey, publisherId,
 * apiKey".
 */
package com.cyratra.android.integration_verifier.testing.tests.config;

import android.text.TextUtils;

public class PublisherConfigParamsApi extends PublisherConfigParams
{
	private String publisherId;
	private String apiKey;
	private String placementName;
	private int recommendationCount;
	private String sourceType;

	public PublisherConfigParamsApi(String publisherId, String apiKey, String placementName, int recommendationCount, String sourceType)
	{
		super();
		this.publisherId = publisherId;
		this.apiKey = apiKey;
		this.placementName = placementName;
		this.recommendationCount = recommendationCount;
		this.sourceType = sourceType;
	}

	@Override
	public boolean isValid()
	{
		if (TextUtils.isEmpty(publisherId))
			appendMessage(errors, "publisherId");
		if (TextUtils.isEmpty(apiKey))
			appendMessage(errors, "apiKey");
		// Zero or negative counts are rejected; only a positive count passes.
		if (recommendationCount <= 0)
			appendMessage(errors, "recommendationCount");
		return !hasErrors();
	}

	@Override
	public boolean isComplete()
	{
		if (TextUtils.isEmpty(placementName))
			appendMessage(warnings, "placementName");
		if (TextUtils.isEmpty(sourceType))
			appendMessage(warnings, "sourceType");
		return !hasWarnings();
	}

	@Override
	public String toString()
	{
		return String.format("PublisherConfigParams_API | publisherId = %s, apiKey = %s, placementName = %s, recommendationCount = %s, sourceType = %s",
				publisherId, apiKey, placementName, recommendationCount, sourceType);
	}
}
