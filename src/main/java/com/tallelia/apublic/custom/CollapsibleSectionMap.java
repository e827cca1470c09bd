package com.tallelia.apublic.custom;

import androidx.core.util.Pair;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sections (the keys, in order) with their items, seen as one list: each section, then its items
 * unless it is collapsed. Sections start expanded.
 */
public class CollapsibleSectionMap<K, V extends List<K>> extends LinkedHashMap<K, V> {

    private Set<K> collapsed = new HashSet<>();

    /** Forgets the collapsed state of sections that are no longer in the map. */
    public void syncSections() {
        collapsed.retainAll(keySet());
    }

    public boolean isSectionCollapsed(K section) {
        return collapsed.contains(section);
    }

    /** @return whether the section is collapsed now */
    public boolean toggleSection(K section) {
        if (!collapsed.remove(section)) {
            collapsed.add(section);
            return true;
        }
        return false;
    }

    public int getItemCount() {
        int count = 0;
        for (Map.Entry<K, V> section : entrySet()) {
            count += 1 + visibleItems(section);
        }
        return count;
    }

    /** The section or item shown at the position. */
    public K getItemAt(int position) {
        for (Map.Entry<K, V> section : entrySet()) {
            if (position == 0) {
                return section.getKey();
            }
            position--;
            if (position < visibleItems(section)) {
                return section.getValue().get(position);
            }
            position -= visibleItems(section);
        }
        throw new IndexOutOfBoundsException("No menu row at " + position);
    }

    /** Where the section's items start in the list, and how many it has. */
    public Pair<Integer, Integer> getSectionPosition(K section) {
        int position = 0;
        for (Map.Entry<K, V> entry : entrySet()) {
            position++;
            if (entry.getKey().equals(section)) {
                return new Pair<>(position, entry.getValue() == null ? 0 : entry.getValue().size());
            }
            position += visibleItems(entry);
        }
        throw new IllegalArgumentException("No such section");
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        CollapsibleSectionMap<K, V> copy = (CollapsibleSectionMap<K, V>) super.clone();
        copy.collapsed = new HashSet<>(collapsed);
        return copy;
    }

    private int visibleItems(Map.Entry<K, V> section) {
        return collapsed.contains(section.getKey()) || section.getValue() == null ? 0 : section.getValue().size();
    }
}
