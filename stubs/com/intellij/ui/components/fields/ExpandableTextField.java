// Stand-in for the host platform: a one-line text field whose text may be edited expanded (not offered here).
package com.intellij.ui.components.fields;

public class ExpandableTextField extends ExtendableTextField {
}
