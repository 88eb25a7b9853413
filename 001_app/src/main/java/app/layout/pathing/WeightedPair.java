/*
 * Holds a mutable link from one node ref to another with a double length.
 */
package app.layout.pathing;

import app.reflect.LayoutNodeRef;

final class WeightedPair {
    LayoutNodeRef from;
    LayoutNodeRef to;
    double length;

    WeightedPair(LayoutNodeRef from, LayoutNodeRef to, double length) {
        this.from = from;
        this.to = to;
        this.length = length;
    }
}
