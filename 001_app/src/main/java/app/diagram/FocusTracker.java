/*
 * Caches the permanent focus owner, reading it once at construction and letting a
 * FocusOwnerTracker, registered on that property, keep it current through setFocusOwner.
 */
package app.diagram;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

/**
 * Knows the component that holds the permanent keyboard focus.
 */
class FocusTracker {
    private Component focusOwner;
    private final FocusOwnerTracker listener;
    private final KeyboardFocusManager focusManager;

    FocusTracker(KeyboardFocusManager focusManager) {
        this.focusManager = focusManager;
        // Seeded before the listener exists, so the value is right before any change arrives.
        focusOwner = focusManager.getPermanentFocusOwner();
        listener = new FocusOwnerTracker(this, focusManager);
        focusManager.addPropertyChangeListener("permanentFocusOwner", listener);
    }

    Component getFocusOwner() {
        return focusOwner;
    }

    static void setFocusOwner(FocusTracker tracker, Component owner) {
        tracker.focusOwner = owner;
    }

    /**
     * Without this call the manager keeps holding the listener added in the constructor.
     */
    void dispose() {
        focusManager.removePropertyChangeListener("permanentFocusOwner", listener);
    }
}
