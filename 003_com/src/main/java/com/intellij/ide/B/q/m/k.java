package com.intellij.ide.B.q.m;

import javax.swing.JPanel;

/**
 * A component of a connection dialog.
 */
public final class k extends JPanel {
}
