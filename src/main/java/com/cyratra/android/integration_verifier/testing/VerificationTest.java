package com.cyratra.android.integration_verifier.testing;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.Taboola;
import com.cyratra.android.integration_verifier.testing.results.TestResultList;
import com.cyratra.android.integration_verifier.utility.SessionData;

/**
 * This class represents a single test in the verification process.
 */
public abstract class VerificationTest {
    private int id;
    private boolean mandatory;

    /**
     * Ids should be unique across registered tests, since TestsManager keeps only the first test
     * for each id.
     */
    public VerificationTest(int id, boolean mandatory){
        this.id = id;
        this.mandatory = mandatory;
    }

    public int getId() {
        return id;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    // Creates a new bundle configured with test data and session data.
    public Bundle buildBundle(String packageName, String className, String integrationStatus) {
        // Requires the Taboola implementation and its IntegrationVerifier to exist. Session fields
        // read "NotSet" until SessionData is filled.
        SessionData sessionData = Taboola.getTaboolaImpl().getIntegrationVerifier().getSessionData();

        // These keys name the report fields, so renaming one changes what the receiving side sees.
        // packageName goes under sdk_type.
        Bundle ret = new Bundle();
        ret.putString("sdk_type", packageName);
        ret.putString("test_name", className);
        ret.putBoolean("is_mandatory", mandatory);
        ret.putString("test_output", integrationStatus);
        ret.putString("publisher_id", sessionData.getPublisherId());
        ret.putString("session_id", sessionData.getSessionId());

        return ret;
    }

    /*** Abstract ***/

    /**
     * Implements this test as a callable action.
     * @param context Context to be used in the test, if available.
     * @param params Bundle of params for test usage.
     * @param callback Callback to invoke on test completion.
     */
    public abstract void runTest(@Nullable Context context, @Nullable Bundle params, @NonNull Callback callback);

    /**
     * Creates and provides the TestResults upon examining the results of the test.
     * @param params Bundle with parameters received from the test which are needed for processing and results creation.
     * @return Results of the test.
     */
    public abstract TestResultList createResult(@Nullable Bundle params);

    public interface Callback {
        void onStarted();

        void onComplete(boolean continueExecution);

        void onFailed();
    }

}
