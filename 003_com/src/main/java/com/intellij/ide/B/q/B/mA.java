package com.intellij.ide.B.q.B;

import java.util.function.Consumer;

/**
 * An action of a card item: its text and what it runs.
 */
final class mA {
    private final String text;
    private final Consumer<Object> action;

    /**
     * Keeps text and action as given. Neither argument is checked for null.
     */
    mA(String text, Consumer<Object> action) {
        this.text = text;
        this.action = action;
    }
}
