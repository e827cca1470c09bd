/*
 * Builds a fixed registry of verification tests keyed by id when constructed, and collects
 * one-line results into a StatusReport. The constructor creates the call-order tracker and stores
 * the NetworkManager before registering, because two of the tests receive those objects as they
 * are built. Callers look tests up by id with getTest, record outcomes with reportResult and start
 * a fresh report with resetReport.
 */
package com.cyratra.android.integration_verifier.testing;

import android.os.Build;

import com.cyratra.android.INTEGRATION_TYPE;
import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.integration_verifier.testing.tests.AdvancedPropertiesTest;
import com.cyratra.android.integration_verifier.testing.tests.CrawlingUrlTest;
import com.cyratra.android.integration_verifier.testing.tests.DependenciesTest;
import com.cyratra.android.integration_verifier.testing.tests.HardwareAccelerationTest;
import com.cyratra.android.integration_verifier.testing.tests.KibanaConnectionTest;
import com.cyratra.android.integration_verifier.testing.tests.ManifestPermissionsTest;
import com.cyratra.android.integration_verifier.testing.tests.MethodCallOrderTest;
import com.cyratra.android.integration_verifier.testing.tests.NetworkConfigTest;
import com.cyratra.android.integration_verifier.testing.tests.PublisherIdTest;
import com.cyratra.android.integration_verifier.testing.tests.SdkInitializationTest;
import com.cyratra.android.integration_verifier.testing.tests.ViewAttachmentTest;
import com.cyratra.android.integration_verifier.testing.tests.callorder.MethodCallOrderTracker;
import com.cyratra.android.integration_verifier.utility.IntegrationTypeNames;
import com.cyratra.android.integration_verifier.utility.StatusReport;
import com.cyratra.android.integration_verifier.utility.VerificationLogger;

import java.util.Hashtable;

public class TestsManager {

    /**
     * The same instance is handed to MethodCallOrderTest and returned by getValidator, so both
     * work with one tracker.
     */
    private MethodCallOrderTracker validator;
    private Hashtable<Integer, VerificationTest> tests;
    private StatusReport report;
    private NetworkManager networkManager;

    public TestsManager(NetworkManager networkManager) {
        this.validator = new MethodCallOrderTracker();
        this.report = new StatusReport();
        this.networkManager = networkManager;

        registerTests();
    }

    /*** Test Management ***/

    private void registerTests() {
        // Recreated on each call, so registration starts from an empty table instead of adding to
        // an earlier one.
        tests = new Hashtable<Integer, VerificationTest>();

        // Place all tests here and ensure you set up their id and mandatory status.
        addTest(new SdkInitializationTest(2, true));
        addTest(new PublisherIdTest(3, true));
        addTest(new MethodCallOrderTest(4, false, validator));
        addTest(new NetworkConfigTest(5, false, networkManager));
        addTest(new ManifestPermissionsTest(6, true));
        addTest(new CrawlingUrlTest(7, false));
        addTest(new KibanaConnectionTest(8, false, networkManager));
        addTest(new DependenciesTest(9, true));
        addTest(new AdvancedPropertiesTest(10, false));
        addTest(new ViewAttachmentTest(11, true));
        addTest(new HardwareAccelerationTest(12, true));
    }

    // Registers a new test with unique ID to the list of available verification tests.
    private void addTest(VerificationTest test) {
        VerificationLogger.logDebug("TestsManager | addVerificationTest() | New VerificationTest add request: " + VerificationProcess.class.getSimpleName());

        int newId = test.getId();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // putIfAbsent needs API 24; the branch below gives the same result on older devices.
            // In both branches the first test registered under an id is kept and a later one with
            // the same id is dropped without notice, so a second test with id 5 could never be
            // reached.
            tests.putIfAbsent(newId, test);
        } else {
            if (!tests.containsKey(newId)) {
                tests.put(newId, test);
            }
        }
    }

    public VerificationTest getTest(int id) {
        // Returns null for ids with no registered test, such as 1 or anything above 12.
        return tests.get(id);
    }

    public MethodCallOrderTracker getValidator() {
        return validator;
    }

    /*** Reporting ***/

    public void reportResult(@INTEGRATION_TYPE int integrationType, VerificationTest test, String resultMessage) {
        // Example: integration type 2 with a PublisherIdTest and message "OK" appends
        // "IntegrationType: JS | Name: PublisherIdTest | Result: OK." An unrecognised type makes
        // getNameFor throw VerificationException before anything is appended.
        report.appendStatus(String.format("IntegrationType: %s | Name: %s | Result: %s.", IntegrationTypeNames.getNameFor(integrationType), test.getClass().getSimpleName(), resultMessage));
    }

    public void resetReport() {
        report.reset();
    }
}
