/*
 * Identifies one recorded API call by integration type and method name; equals compares both, so a
 * list can treat repeated calls of the same method and type as one entry.
 */
package com.cyratra.android.integration_verifier.testing.tests.callorder;

import androidx.annotation.NonNull;

import com.cyratra.android.INTEGRATION_TYPE;

public class MethodCallKey
{
	public MethodCallKey(@INTEGRATION_TYPE int integrationType, @NonNull String methodName)
	{
		this.integrationType = integrationType;
		this.methodName = methodName;
	}

	int integrationType;
	String methodName;

	@Override
	public boolean equals(Object o)
	{
		MethodCallKey other = (MethodCallKey) o;
		return this.methodName.equals(other.methodName) && this.integrationType == other.integrationType;
	}
}
