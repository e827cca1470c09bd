/*
 * Stand-in for the Adjust attribution SDK's event (not served).
 */
package com.adjust.sdk;

public class AdjustEvent {
    private final String token;
    private Double revenue;
    private String currency;

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return token + (revenue != null ? " revenue " + revenue + " " + currency : "");
    }
}
