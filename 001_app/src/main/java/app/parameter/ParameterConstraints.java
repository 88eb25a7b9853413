package app.parameter;

/**
 * Ties the editability of parameter groups to the values of other parameters.
 */
public class ParameterConstraints {
    private final ParameterHandler handler;

    public ParameterConstraints(ParameterHandler handler) {
        this.handler = handler;
    }

    /** The group is enabled exactly while the parameter holds the value. */
    public void enableOnValue(final String key, final Object value, final ParameterGroup group) {
        Runnable update = new Runnable() {
            public void run() {
                group.setEnabled(value.equals(handler.getValue(key)));
            }
        };
        handler.addChangeListener(update);
        // Runs once now so the group matches the current value before any set; value must not be
        // null, as equals is called on it.
        update.run();
    }
}
