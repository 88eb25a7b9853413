/*
 * Forwards AWT container events to a ComponentHost, passing along the child component that was
 * added or removed.
 */
package B.i;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

/**
 * Holds only the host reference; each callback hands the event's child straight to it.
 */
final class ChildListener implements ContainerListener {
    private final ComponentHost host;

    ChildListener(ComponentHost host) {
        this.host = host;
    }

    public void componentRemoved(ContainerEvent event) {
        Component child = event.getChild();
        host.childRemoved(child);
    }

    public void componentAdded(ContainerEvent event) {
        Component child = event.getChild();
        host.childAdded(child);
    }
}
