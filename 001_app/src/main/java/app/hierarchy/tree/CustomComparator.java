package app.hierarchy.tree;

import java.util.Comparator;

/**
 * Orders nodes by kind as the given hierarchy tells (folders, groups, normal nodes), then by
 * label.
 */
class CustomComparator implements Comparator {
    private final HierarchyManager manager;

    CustomComparator(HierarchyManager manager) {
        this.manager = manager;
    }

    public int compare(Object o1, Object o2) {
        int byKind = Integer.compare(TypeComparator.rank(manager, o1), TypeComparator.rank(manager, o2));
        // Labels are compared only between nodes of the same kind rank.
        return byKind != 0 ? byKind : NameComparator.nameOf(o1).compareTo(NameComparator.nameOf(o2));
    }
}
