// Stand-in for the remote UI framework: the Swing panel that shows controls of the backend.
package com.jetbrains.rd.ui.bindable.views.utils;

import javax.swing.JPanel;

public class BeControlsAccessibleJPanel extends JPanel {
}
