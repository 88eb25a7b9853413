package app.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Comparisons of numbers for comparators, and a stable sort of lists.
 */
public final class NumberUtil {
    private NumberUtil() {
    }

    public static int compare(double a, double b) {
        // Double.compare puts NaN above every number and -0.0 below 0.0, unlike < and ==.
        return Double.compare(a, b);
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    /** Sorts the list in place; equal elements keep their order. */
    public static void sort(List list, Comparator comparator) {
        // Collections.sort is stable; a null comparator sorts by the elements' natural order.
        Collections.sort(list, comparator);
    }
}
