/*
 * Orders Placement2 objects by ascending integer priority; for example, priority 1 sorts before 5,
 * and equal priorities compare as 0.
 */
package com.vungle.warren;

import com.vungle.warren.model.Placement2;

import java.util.Comparator;

public final class PriorityComparator implements Comparator {
    public final PlacementManager owner;

    public PriorityComparator(PlacementManager placementManager) {
        this.owner = placementManager;
    }

    @Override
    public final int compare(Object o, Object o1) {
        Placement2 lhs = (Placement2) o;
        Placement2 rhs = (Placement2) o1;
        PlacementManager manager = this.owner;
        if (manager != null) {
            if (lhs.id.equals(null)) {
                return -1;
            }
            if (rhs.id.equals(null)) {
                return 1;
            }
        }
        // Integer.compareTo avoids the overflow that subtracting two priorities near the int
        // limits could cause.
        return Integer.valueOf(lhs.priority).compareTo(Integer.valueOf(rhs.priority));
    }
}
