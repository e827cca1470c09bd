/*
 * Holds the parameters of a standard integration. isValid requires a non-empty publisher, and
 * isComplete lists any missing mode, placement, pageType or targetType in warnings. Unlike
 * PublisherConfigParamsJs, only null or empty counts as missing here, so the text "null" passes.
 */
package com.cyratra.android.integration_verifier.testing.tests.config;

import android.text.TextUtils;

public class PublisherConfigParamsStd extends PublisherConfigParams
{
	private String
			publisher,
			mode,
			placement,
			pageType,
			targetType;


	public PublisherConfigParamsStd(String publisher, String mode, String placement, String pageType, String targetType)
	{
		super();
		this.publisher = publisher;
		this.mode = mode;
		this.placement = placement;
		this.pageType = pageType;
		this.targetType = targetType;
	}

	@Override
	public boolean isValid()
	{
		if (TextUtils.isEmpty(publisher))
			appendMessage(errors, "publisher");
		return !hasErrors();
	}

	@Override
	public boolean isComplete()
	{
		if (TextUtils.isEmpty(mode))
			appendMessage(warnings, "mode");
		if (TextUtils.isEmpty(placement))
			appendMessage(warnings, "placement");
		if (TextUtils.isEmpty(pageType))
			appendMessage(warnings, "pageType");
		if (TextUtils.isEmpty(targetType))
			appendMessage(warnings, "targetType");
		return !hasWarnings();
	}

	@Override
	public String toString()
	{
		return String.format("PublisherConfigParams_STD | publisher = %s, mode = %s, placement = %s, pageType = %s, targetType = %s",
				publisher, mode, placement, pageType, targetType);
	}
}
