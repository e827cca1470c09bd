/*
 * A count record for one placement and ad server, holding the server name, a priority, a status
 * and a number of ad requests. Two kinds of equality are offered. matches ignores the request
 * count, so it finds the record a new request belongs to; matchesWithAdRequest also requires equal
 * counts. Both return false for null and throw if this record's placement or server name is null.
 */
package com.soltebex.util.analytics;

import androidx.annotation.NonNull;

public class AnalyticsData {
    private String placement;
    private int adServerPriority;
    /**
     * Zero until setServerStatus is called.
     */
    private int adServerStatus;
    private String adServerName;
    /**
     * Number of requests this record stands for; zero when built and raised by PlacementStats.
     */
    private int adServerAdRequest;

    /**
     * Status and request count start at zero and are set afterwards by whoever builds the record.
     */
    public AnalyticsData(
            @NonNull String placement, 
            @NonNull String adServerName, 
            int adServerPriority
    ) {
        this.placement = placement;
        this.adServerName = adServerName;
        this.adServerPriority = adServerPriority;
    }

    public String getPlacement() {
        return placement;
    }

    public void setServerStatus(int adServerStatus) {
        this.adServerStatus = adServerStatus;
    }

    public boolean matches(AnalyticsData data) {
        return (
                data != null &&
                this.placement.equals(data.getPlacement()) &&
                this.adServerName.equals(data.getServerName()) &&
                this.adServerStatus == data.getServerStatus() &&
                this.adServerPriority == data.getPriority()
        );
    }

    public String getServerName() {
        return adServerName;
    }

    public void setAdRequest(int adServerAdRequest) {
        this.adServerAdRequest = adServerAdRequest;
    }

    public boolean matchesWithAdRequest(AnalyticsData data) {
        return (
                data != null &&
                        this.placement.equals(data.getPlacement()) &&
                        this.adServerName.equals(data.getServerName()) &&
                        this.adServerStatus == data.getServerStatus() &&
                        this.adServerPriority == data.getPriority() &&
                        this.adServerAdRequest == data.getAdRequest()
        );
    }

    public int getPriority() {
        return adServerPriority;
    }

    public int getServerStatus() {
        return adServerStatus;
    }

    public int getAdRequest() {
        return adServerAdRequest;
    }

    @Override
    public String toString() {
        return "AnalyticsData{" +
                "placement='" + placement + '\'' +
                ", adServerPriority=" + adServerPriority +
                ", adServerStatus=" + adServerStatus +
                ", adServerName='" + adServerName + '\'' +
                ", adServerAdRequest=" + adServerAdRequest +
                '}';
    }
}
