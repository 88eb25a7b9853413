/*
 * Groups four raw ArrayLists, each presized to 120, named for nodes, edges, left slots and right
 * slots.
 */
package app.layout.pathing;

import java.util.ArrayList;
import java.util.List;

final class ArrayBuckets {
    final List nodes = new ArrayList(120);
    final List edges = new ArrayList(120);
    final List leftSlots = new ArrayList(120);
    final List rightSlots = new ArrayList(120);

    ArrayBuckets() {
    }
}
