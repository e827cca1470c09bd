package com.cyratra.android;

/**
 * Who shows the widget: the publisher's name in the widget service.
 */
public class PublisherInfo {

    private final String publisherName;

    public PublisherInfo(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPublisherName() {
        return publisherName;
    }
}
