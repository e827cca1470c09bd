/*
 * Holds an optional Context and Bundle together with a required, non-empty list of test ids, plus
 * a StatusListener that can only be attached after construction through setListener. The
 * constructors reject a missing or empty id list up front, so later code can assume every request
 * names at least one test.
 */
package com.cyratra.android.integration_verifier.requests;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.integration_verifier.testing.TestIdList;

import java.util.ArrayList;

/**
 * This class represents a request for the IntegrationVerifier to start a single verification process.
 */
public class VerificationRequest {
    private Context context;
    private Bundle bundle;
    private TestIdList testsIds;
    private StatusListener listener;

    /**
     * Delegates with a null Context, so the empty-list check still applies to this form.
     */
    public VerificationRequest(Bundle bundle, TestIdList tests){
        this(null, bundle, tests);
    }

    public VerificationRequest(@Nullable Context context, @Nullable Bundle bundle, @NonNull TestIdList tests){
        if(tests == null || tests.isEmpty()){
            throw new RuntimeException("VerificationRequests must have tests assigned to them.");
        }

        this.context = context;
        this.bundle = bundle;
        this.testsIds = tests;
    }

    /*** Accessors ***/

    public Context getContext() {
        return context;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Returns the TestIdList's own list, so changes made through it also change this request's
     * tests.
     */
    public ArrayList<Integer> getTestIds() {
        return testsIds.getIds();
    }

    public StatusListener getListener() {
        return listener;
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public boolean hasListener() {
        return this.listener != null;
    }
}
