/*
 * Translates purpose ids listed by vendors into configuration purpose ids through the shared maps
 * on ConsentConfig, filling them from a configuration on first use.
 */
package io.didomi.sdk.config;

import io.didomi.sdk.Purpose;

import java.util.ArrayList;
import java.util.List;

public class IdMapper {

    /**
     * Fills both maps only while the forward map is empty, so the first configuration passed in
     * decides the lookups and later configurations are ignored.
     */
    private void loadMappings(ConsentConfig config) {
        if (
                ConsentConfig.purposeKeysToValues == null
                || ConsentConfig.purposeKeysToValues.size() <= 0
        ) {
            for (Purpose purpose : config.getPurposes()) {
                ConsentConfig.purposeKeysToValues.put(purpose.getIabId(), purpose.getId());
                ConsentConfig.purposeValuesToKeys.put(purpose.getId(), purpose.getIabId());
            }
        }
    }

    /**
     * Keeps input order and drops unknown ids: with "5" mapped to "purposeA", the list ["5","9"]
     * gives ["purposeA"]. purposeList must not be null.
     */
    public List<String> mapIds(ConsentConfig config, List<String> purposeList) {
        loadMappings(config);
        List<String> mappedList = new ArrayList<>();
        for (String purposeId : purposeList) {
            if (ConsentConfig.purposeKeysToValues.containsKey(purposeId)) {
                mappedList.add(ConsentConfig.purposeKeysToValues.get(purposeId));
            }
        }
        return mappedList;
    }
}
