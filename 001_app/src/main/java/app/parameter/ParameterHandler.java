package app.parameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named set of typed parameters (flags, numbers with optional bounds, choices) that an action
 * reads when it runs. Setting a value out of bounds or outside the choices is refused.
 */
public class ParameterHandler {
    private final String name;
    private final Map items = new LinkedHashMap();
    private final List listeners = new ArrayList();
    private ParameterResources resources;

    public ParameterHandler(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ParameterResources getResources() {
        return resources;
    }

    public void setResources(ParameterResources resources) {
        this.resources = resources;
    }

    private Item add(Item item) {
        // A repeated key replaces the item but keeps its first place in the iteration order of the
        // LinkedHashMap.
        items.put(item.name, item);
        return item;
    }

    public Item addBool(String key, boolean value) {
        return add(new Item(key, Boolean.valueOf(value), null, null, null));
    }

    public Item addDouble(String key, double value) {
        return add(new Item(key, Double.valueOf(value), null, null, null));
    }

    /**
     * Integer bounds are kept as Double so that set checks every number in double arithmetic.
     */
    public Item addBoundedInt(String key, int value, int min, int max) {
        return add(new Item(key, Integer.valueOf(value), Double.valueOf(min), Double.valueOf(max), null));
    }

    public Item addBoundedDouble(String key, double value, double min, double max) {
        return add(new Item(key, Double.valueOf(value), Double.valueOf(min), Double.valueOf(max), null));
    }

    /** A choice among the values; the selected index picks the first value. */
    public Item addEnum(String key, String[] values, int selected) {
        // The item's value is the chosen string itself; an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return add(new Item(key, values[selected], null, null, values));
    }

    public Item getItem(String key) {
        Item item = (Item) items.get(key);
        if (item == null) {
            throw new IllegalArgumentException("no parameter " + key);
        }
        return item;
    }

    public Object getValue(String key) {
        return getItem(key).value;
    }

    public boolean getBool(String key) {
        return ((Boolean) getValue(key)).booleanValue();
    }

    public int getInt(String key) {
        return ((Number) getValue(key)).intValue();
    }

    public double getDouble(String key) {
        return ((Number) getValue(key)).doubleValue();
    }

    /** Index of the chosen value among the choices. */
    public int getEnum(String key) {
        Item item = getItem(key);
        // With a value repeated among the choices, this gives the first index that holds it.
        return java.util.Arrays.asList(item.values).indexOf(item.value);
    }

    /** Sets the value; listeners (the constraints) hear of it. */
    public void set(String key, Object value) {
        Item item = getItem(key);
        // Choices are compared by equals, so a String equal to a choice is accepted.
        if (item.values != null && !java.util.Arrays.asList(item.values).contains(value)) {
            throw new IllegalArgumentException(value + " is not a choice of " + key);
        }
        if (item.min != null && value instanceof Number) {
            double v = ((Number) value).doubleValue();
            // Both bounds are inclusive: with min 0 and max 10, 10 is accepted and 10.5 refused.
            if (v < item.min.doubleValue() || v > item.max.doubleValue()) {
                throw new IllegalArgumentException(value + " is out of bounds for " + key);
            }
            // The value takes the item's own type: an int item given 3.7 stores 3, since intValue
            // drops the fraction.
            value = item.value instanceof Integer ? (Object) Integer.valueOf(((Number) value).intValue()) : Double.valueOf(v);
        }
        // A refused value throws before this, leaving the old value in place and running no
        // listener.
        item.value = value;
        // Listeners run after every accepted set, even when the value is unchanged.
        refresh();
    }

    /** Lets the listeners (the constraints) catch up with the current values. */
    public void refresh() {
        // The size is read on each pass, so a listener added while running is also run this time.
        for (int i = 0; i < listeners.size(); i++) {
            ((Runnable) listeners.get(i)).run();
        }
    }

    void addChangeListener(Runnable listener) {
        listeners.add(listener);
    }

    /** One parameter: its value, bounds or choices, and whether it may be edited now. */
    public static class Item {
        final String name;
        Object value;
        final Double min;
        final Double max;
        final String[] values;
        boolean enabled = true;

        Item(String name, Object value, Double min, Double max, String[] values) {
            this.name = name;
            this.value = value;
            this.min = min;
            this.max = max;
            this.values = values;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
