/*
 * Holds the parameters of a JS-based integration. isValid requires only publisher and records its
 * name in errors when absent. isComplete lists each absent optional value (mode, container,
 * placement, targetType, pageType) in warnings, joined by ", ". The results accumulate across
 * calls, because the builders are never reset.
 */
package com.cyratra.android.integration_verifier.testing.tests.config;

import android.text.TextUtils;

public class PublisherConfigParamsJs extends PublisherConfigParams
{
	private String
			mode,
			container,
			placement,
			targetType,
			publisher,
			pageType;

	public PublisherConfigParamsJs(String mode, String container, String placement, String targetType, String publisher, String pageType)
	{
		super();
		this.mode = mode;
		this.container = container;
		this.placement = placement;
		this.targetType = targetType;
		this.publisher = publisher;
		this.pageType = pageType;
	}

	@Override
	public boolean isValid()
	{
		if (isBlank(this.publisher))
		{
			appendMessage(errors, "publisher");
		}

		return !hasErrors();
	}

	@Override
	public boolean isComplete()
	{
		if (isBlank(this.mode)) appendMessage(warnings, "mode");
		if (isBlank(this.container)) appendMessage(warnings, "container");
		if (isBlank(this.placement)) appendMessage(warnings, "placement");
		if (isBlank(this.targetType)) appendMessage(warnings, "targetType");
		if (isBlank(this.pageType)) appendMessage(warnings, "pageType");
		return !hasWarnings();
	}

	private boolean isBlank(String value)
	{
		// Null, empty, and the literal texts "undefined" and "null" all count as absent; for
		// example, publisher = "undefined" makes isValid return false.
		return TextUtils.isEmpty(value) || value.equals("undefined") || value.equals("null");
	}

	@Override
	public String toString()
	{
		return String.format("PublisherConfigParams_JS | mode = %s, container = %s, placement = %s, targetType = %s, publisher = %s, pageType = %s",
				mode, container, placement, targetType, publisher, pageType);
	}
}
