/*
 * Base for typed items that build translation keys as type, underscore, id and a suffix, so type
 * "feature" with id "3" gives "feature_3_description_legal"; a null id puts the text null in the
 * key.
 */
package io.didomi.sdk.model;

public abstract class TcfItem {

    public abstract String getType();

    public abstract String getId();

    public String getNameKey() {
        return getType() + "_" + getId() + "_name";
    }

    public String getDescriptionKey() {
        return getType() + "_" + getId() + "_description";
    }

    public String getLegalDescriptionKey() {
        return getType() + "_" + getId() + "_description_legal";
    }
}
