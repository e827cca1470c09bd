/*
 * Stand-in for the Localytics SDK's push campaign (the SDK is not served).
 */
package com.localytics.android;

public class PushCampaign {
}
