package com.intellij.ide.consent.ui;

import com.intellij.ide.B.q.m.A;
import com.intellij.ui.components.JBBox;

/**
 * A box layout container for the consent panel's entries.
 */
final class AccessibleBox extends JBBox {
    /**
     * axis goes to JBBox unchanged and fixes the direction the entries are laid out in.
     */
    AccessibleBox(int axis) {
        super(axis);
    }
}
