package com.localytics.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewCampaignTest {

    private static class InAppCampaign extends WebViewCampaign {
        InAppCampaign(long schemaVersion) {
            super(builder(schemaVersion));
        }

        private static Builder<?> builder(long schemaVersion) {
            Builder<?> builder = new Builder<>();
            builder.schemaVersion = schemaVersion;
            return builder;
        }

        @Override
        protected String getConversionEventName() {
            return "Localytics In-App Displayed";
        }

        @Override
        protected Map<String, String> getExtraCampaignEventAttributes(String action) {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("Action", action);
            return attributes;
        }
    }

    private final List<String> calls = new ArrayList<>();

    private LocalyticsDelegate delegate(boolean fail) {
        return new LocalyticsDelegate() {
            @Override
            public void tagEvent(String event, Map<String, String> attributes) {
                if (fail) {
                    throw new IllegalStateException("no session");
                }
                calls.add(event + " " + new java.util.TreeMap<>(attributes));
            }

            @Override
            public void upload() {
                calls.add("upload");
            }

            @Override
            public boolean isLoggingEnabled() {
                return true;
            }
        };
    }

    @Test
    public void aCampaignEventIsTaggedWithItsSchemaVersionsThenUploaded() {
        new InAppCampaign(3).tagCampaignEvent(delegate(false), "X", new MarketingLogger(), "file:///creative.html");

        assertEquals(List.of("Localytics In-App Displayed {Action=X, Schema Version - Client=5, Schema Version - Server=3}",
                "upload"), calls);
    }

    @Test
    public void aFailedTagIsLoggedNotThrown() {
        List<String> logged = new ArrayList<>();
        new InAppCampaign(0).tagCampaignEvent(delegate(true), "X", new MarketingLogger() {
            @Override
            public void log(Logger.LogLevel level, String message, Throwable error) {
                logged.add(level + " " + message);
            }
        }, "file:///creative.html");

        assertTrue(calls.isEmpty());
        assertEquals(List.of("ERROR Failed to tag marketing action: X"), logged);
    }
}
