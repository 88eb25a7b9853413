package B.i;

import java.awt.Component;

/**
 * Told when a child component is added to or removed from a watched container.
 */
interface ComponentHost {
    /**
     * Receives the child itself, not its position in the container.
     */
    void childAdded(Component child);

    void childRemoved(Component child);
}
