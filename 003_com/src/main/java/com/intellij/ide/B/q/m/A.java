package com.intellij.ide.B.q.m;

import javax.swing.JPanel;

/**
 * A section of the licence card.
 */
public final class A extends JPanel {
}
