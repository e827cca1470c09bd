package io.didomi.sdk;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's choices, by purpose and vendor id: enabled or disabled for consent and for legitimate
 * interest, with when they were first and last made.
 */
public class ConsentToken {
    private final Map<String, Purpose> enabledPurposes = new HashMap<>();
    private final Map<String, Purpose> disabledPurposes = new HashMap<>();
    private final Map<String, Purpose> enabledLegitimatePurposes = new HashMap<>();
    private final Map<String, Purpose> disabledLegitimatePurposes = new HashMap<>();
    private final Map<String, Vendor> enabledVendors = new HashMap<>();
    private final Map<String, Vendor> disabledVendors = new HashMap<>();
    private final Map<String, Vendor> enabledLegitimateVendors = new HashMap<>();
    private final Map<String, Vendor> disabledLegitimateVendors = new HashMap<>();
    private Date created = new Date();
    private Date updated = created;

    public Map<String, Purpose> getEnabledPurposes() {
        return enabledPurposes;
    }

    public Map<String, Purpose> getDisabledPurposes() {
        return disabledPurposes;
    }

    public Map<String, Purpose> getEnabledLegitimatePurposes() {
        return enabledLegitimatePurposes;
    }

    public Map<String, Purpose> getDisabledLegitimatePurposes() {
        return disabledLegitimatePurposes;
    }

    public Map<String, Vendor> getEnabledVendors() {
        return enabledVendors;
    }

    public Map<String, Vendor> getDisabledVendors() {
        return disabledVendors;
    }

    public Map<String, Vendor> getEnabledLegitimateVendors() {
        return enabledLegitimateVendors;
    }

    public Map<String, Vendor> getDisabledLegitimateVendors() {
        return disabledLegitimateVendors;
    }

    public Date getCreated() {
        return created;
    }

    public Date getUpdated() {
        return updated;
    }

    void setDates(Date created, Date updated) {
        this.created = created;
        this.updated = updated;
    }

    /** Legitimate interests stand for all purposes until the user has objected to one. */
    public boolean shouldConsentAllLegitimatePurposes() {
        return disabledLegitimatePurposes.isEmpty();
    }

    /** Moves each item to the "on" map and out of the "off" one. */
    static <T> void choose(Iterable<T> items, Map<String, T> on, Map<String, T> off, java.util.function.Function<T, String> id) {
        for (T item : items) {
            on.put(id.apply(item), item);
            off.remove(id.apply(item));
        }
    }
}
