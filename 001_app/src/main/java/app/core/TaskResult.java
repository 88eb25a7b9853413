package app.core;

/**
 * What a task computed: a value for the controller that applies it.
 */
public class TaskResult {
    private final Object value;

    /**
     * No check is made, so a null value is kept as it is.
     */
    public TaskResult(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
