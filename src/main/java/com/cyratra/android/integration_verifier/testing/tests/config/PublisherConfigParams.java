package com.cyratra.android.integration_verifier.testing.tests.config;

import java.io.Serializable;

/**
 * Base for publisher config checks. Subclasses fill errors from isValid() and warnings from
 * isComplete().
 */
public class PublisherConfigParams implements Serializable
{

	protected StringBuilder errors = new StringBuilder();
	protected StringBuilder warnings = new StringBuilder();

	protected PublisherConfigParams()
	{
		//meant to be hidden
	}

	public String getErrors()
	{
		return errors.toString();
	}

	public boolean hasErrors()
	{
		return errors.length() > 0;
	}

	public String getWarnings()
	{
		return warnings.toString();
	}

	public boolean hasWarnings()
	{
		return warnings.length() > 0;
	}

	/**
	 * Joins entries with ", ", e.g. "publisherId, apiKey".
	 */
	protected void appendMessage(StringBuilder list, String error)
	{
		if (list.length() > 0)
		{
			list.append(", ");
		}
		list.append(error);
	}

	/**
	 * The base form always reports invalid, and subclasses override it.
	 */
	public boolean isValid()
	{
		return false;
	}

	/**
	 * Overridden to report whether all optional parameters are present; missing ones are added to the warnings.
	 */
	public boolean isComplete()
	{
		return false;
	}

	@Override
	public String toString()
	{
		return "";
	}
}
