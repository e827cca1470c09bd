/*
 * Sorts Purpose objects by the position of their id in a configured list of PurposeItem entries.
 */
package io.didomi.sdk.purpose;

import io.didomi.sdk.Purpose;

import java.util.Comparator;
import java.util.List;

public class PurposeOrderComparator implements Comparator {

    private List<PurposeItem> order;

    public PurposeOrderComparator(List<PurposeItem> order) {
        this.order = order;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareByOrder((Purpose) a, (Purpose) b);

    }

    public int compareByOrder(Purpose one, Purpose two) {
        // Purposes missing from the list keep MAX_VALUE, so they sort after every listed one and
        // compare equal to each other; a duplicated id takes its last index. With order [p2, p1],
        // p1 gets 1 and p2 gets 0, so p1 sorts after p2.
        int order1 = Integer.MAX_VALUE;
        int order2 = Integer.MAX_VALUE;

        for(int i = 0; i < order.size(); i++ ) {
            PurposeItem item = order.get(i);
            if (one.getId().equals(item.getPurposeId())) {
                order1 = i;
            }

            if (two.getId().equals(item.getPurposeId())) {
                order2 = i;
            }
        }

        return Integer.compare(order1, order2);

    }
}
