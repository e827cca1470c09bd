/*
 * Records which API methods were called for each integration type before initialization, one entry
 * per type and method name, in first-call order. When initialization happens,
 * wasAnyMethodCalledBeforeInit scans and logs that type's entries, saves them as text in the
 * type's slot, and reports whether any existed. getMethodCalls later reads that text back, and
 * clearForType drops one type's pending entries. Every method locks on the tracker instance, so
 * recording, scanning and clearing do not interleave.
 */
package com.cyratra.android.integration_verifier.testing.tests.callorder;

import androidx.annotation.Nullable;

import com.cyratra.android.INTEGRATION_TYPE;
import com.cyratra.android.integration_verifier.utility.IntegrationTypeNames;
import com.cyratra.android.integration_verifier.utility.VerificationException;
import com.cyratra.android.integration_verifier.utility.VerificationLogger;

import java.util.ArrayList;

public class MethodCallOrderTracker
{

	/**
	 * A MethodCallKeyList, so contains matches a key by type and method name rather than by
	 * identity, which is what lets duplicates be skipped.
	 */
	private MethodCallKeyList calls = new MethodCallKeyList();

	// remembered lists of the api calls placed before init, one per integration type
	private String rememberedListOfCallsOnInit1, rememberedListOfCallsOnInit2, rememberedListOfCallsOnInit3, unknownTypeRememberedListOfCallsOnInit;

	@Nullable
	public synchronized boolean wasAnyMethodCalledBeforeInit(@INTEGRATION_TYPE int integrationType)
	{
		String logPrefix = "InitFirstVerificationTest | MethodCallOrderTracker | wasAnyMethodCalledBeforeInit() | ";
		String integrationTypeName = IntegrationTypeNames.getNameFor(integrationType);
		VerificationLogger.logDebug(String.format("%sScan start! integrationType = %s", logPrefix, integrationTypeName));

		StringBuilder rememberedCalls = new StringBuilder();

		// Iterate the list of method calls:
		// > find all the calls related to the given integration type,
		// > log each methodName and collect these calls into the rememberedList
		for (MethodCallKey methodCall : calls)
		{
			if (methodCall.integrationType == integrationType)
			{
				// A method was found called for the given integration type,

				VerificationLogger.logDebug(String.format("%sOn init scan found: %s, integrationType = %s", logPrefix, methodCall.methodName, integrationTypeName));

				// For example, calls "a" then "b" recorded for type 2 give " Method: a Method: b";
				// no match leaves the builder empty and the result false.
				rememberedCalls.append(" Method: ").append(methodCall.methodName);
			}
		}

		// save the list of calls related to this integration type
		switch (integrationType)
		{
			// Only types 1, 2, 3 and -1 have a slot; any other value throws after the scan and
			// logging, so nothing is saved.
			case 1:
				rememberedListOfCallsOnInit1 = rememberedCalls.toString();
				break;
			case 2:
				rememberedListOfCallsOnInit2 = rememberedCalls.toString();
				break;
			case 3:
				rememberedListOfCallsOnInit3 = rememberedCalls.toString();
				break;
			case -1:
				unknownTypeRememberedListOfCallsOnInit = rememberedCalls.toString();
				break;
			default:
				throw new VerificationException(logPrefix + "integrationType unknown.");
		}

		return rememberedCalls.length() > 0;

	}

	/**
	 * Returns the text from the last scan of this type: null if no scan has run for it yet, an
	 * empty string if the scan found nothing.
	 */
	public synchronized String getMethodCalls(int integrationType)
	{
		switch (integrationType)
		{
			case 1:
				return rememberedListOfCallsOnInit1;
			case 2:
				return rememberedListOfCallsOnInit2;
			case 3:
				return rememberedListOfCallsOnInit3;
			case -1:
				return unknownTypeRememberedListOfCallsOnInit;
			default:
				throw new VerificationException("InitFirstVerificationTest | MethodCallOrderTracker | rememberNonInitApiMethodCall() | integrationType unknown.");
		}
	}

	public synchronized void rememberNonInitApiMethodCall(@INTEGRATION_TYPE int integrationType, String methodName)
	{
		String logPrefix = "InitFirstVerificationTest | MethodCallOrderTracker | rememberNonInitApiMethodCall() | ";
		VerificationLogger.logDebug(String.format("%sintegrationType = %s, methodName = %s", logPrefix, IntegrationTypeNames.getNameFor(integrationType), methodName));

		MethodCallKey methodCallKey = new MethodCallKey(integrationType, methodName);
		// A repeat of the same method for the same type is ignored, so each pair keeps the
		// position of its first call.
		if (!calls.contains(methodCallKey))
		{
			calls.add(methodCallKey);
		}
	}

	public void clearForType(@INTEGRATION_TYPE int integrationType)
	{
		synchronized (this)
		{
			// Matches are collected first and removed afterwards, because removing inside the
			// for-each loop would throw ConcurrentModificationException.
			ArrayList<MethodCallKey> elementsToDelete = new ArrayList<>();
			for (MethodCallKey methodCall : calls)
			{
				if (methodCall.integrationType == integrationType)
				{
					elementsToDelete.add(methodCall);
				}
			}
			// Only pending calls are removed; the text saved by earlier scans stays as it was.
			calls.removeAll(elementsToDelete);
		}
	}
}
