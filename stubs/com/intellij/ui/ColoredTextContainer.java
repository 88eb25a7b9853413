// Stand-in for the host platform: something text fragments with attributes are appended to.
package com.intellij.ui;

import javax.swing.Icon;

public interface ColoredTextContainer {
  void append(String fragment, SimpleTextAttributes attributes);

  default void setIcon(Icon icon) {
  }

  default void setToolTipText(String text) {
  }
}
