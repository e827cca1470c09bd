/*
 * Stand-in for the Localytics SDK's messaging listener (the SDK is not served).
 */
package com.localytics.android;

import androidx.core.app.NotificationCompat;

public class MessagingListenerV2Adapter {
    public NotificationCompat.Builder localyticsWillShowPushNotification(NotificationCompat.Builder builder, PushCampaign campaign) {
        return builder;
    }
}
