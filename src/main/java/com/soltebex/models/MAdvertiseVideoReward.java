package com.soltebex.models;

/**
 * What the user earned by watching a rewarded video.
 */
public class MAdvertiseVideoReward {

    private final String type;
    private final double amount;

    public MAdvertiseVideoReward(String type, double amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }
}
