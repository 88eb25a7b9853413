// Stand-in for the host platform: a text field that can carry extra icons (none here).
package com.intellij.ui.components.fields;

import javax.swing.JTextField;

public class ExtendableTextField extends JTextField {
}
