package com.cyratra.android.integration_verifier.utility;

import android.content.Context;

/**
 * This class stores information about a single session of verification.
 */
public class SessionData {
    /**
     * Both fields read "NotSet" until assigned, so bundles built before setup carry that value.
     */
    private String publisherId = "NotSet";
    private String sessionId = "NotSet";

    /**
     * Sets the publisher id for this session of verification process.
     * @param publisherId Publisher id to be used in this particular verification process.
     */
    public void setPublisherId(String publisherId){
        this.publisherId = publisherId;
    }

    /**
     * @return The publisherId this verification process is set to use.
     */
    public String getPublisherId() {
        return publisherId;
    }


    /**
     * Creates a new session id based on current session time and package name.
     * @param context Context used for generating the session id.
     * @throws VerificationException if context is null.
     */
    public void requestFreshSessionId(Context context) {
        if(context != null){
            // Package name plus current millis, e.g. "com.example.app_-_1234". Two calls in the
            // same millisecond give the same id.
            sessionId = String.format("%s_-_%s", context.getPackageName(), System.currentTimeMillis());
        }
        else{
            throw new VerificationException("SessionData | requestFreshSessionId | Attempted to set sessionId with null context.");
        }
    }

    /**
     * @return The session id this verification process is using.
     */
    public String getSessionId() {
        return sessionId;
    }
}
