package com.cyratra.android.integration_verifier.testing.tests.callorder;

import java.util.ArrayList;

/**
 * List of call keys whose contains() matches by value, so the tracker can skip repeated calls.
 */
public class MethodCallKeyList extends ArrayList<MethodCallKey>
{

	/*
	Matches a MethodCallKey by calling equals() of each stored key with it; other objects use the default list.contains()
	 */
	@Override
	public boolean contains(Object o)
	{
		if (o instanceof MethodCallKey)
		{
			for (MethodCallKey methodCall : this)
			{
				if (methodCall.equals(o))
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			return super.contains(o);
		}
	}
}
