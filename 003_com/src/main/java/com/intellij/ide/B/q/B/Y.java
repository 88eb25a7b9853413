package com.intellij.ide.B.q.B;

/**
 * An item of a card: its title, whether it is expanded, and its actions.
 */
public final class Y {
    private final String title;
    private final boolean expanded;
    private final mA[] actions;

    /**
     * Stores the actions array as given, without copying, so the caller shares it.
     */
    Y(String title, boolean expanded, mA[] actions) {
        this.title = title;
        this.expanded = expanded;
        this.actions = actions;
    }
}
