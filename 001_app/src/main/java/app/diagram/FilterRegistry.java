/*
 * Collects zone filters in an ArrayList in the order added, keeping duplicates and nulls as given.
 */
package app.diagram;

import java.util.ArrayList;
import java.util.List;

/**
 * The zone filters registered, in order.
 */
final class FilterRegistry {
    private final List<ZoneFilter> filters = new ArrayList<>();

    static void addFilter(FilterRegistry registry, ZoneFilter filter) {
        registry.filters.add(filter);
    }
}
