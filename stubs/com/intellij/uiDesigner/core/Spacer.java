// Stand-in for the forms runtime: an empty component that takes up the space of a form cell.
package com.intellij.uiDesigner.core;

import javax.swing.JComponent;

public class Spacer extends JComponent {
}
