// Stand-in for the host platform: borders of IDE panels.
package com.intellij.ui;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import java.awt.Insets;

public final class IdeBorderFactory {
  private IdeBorderFactory() {
  }

  public static Border createEmptyBorder(Insets insets) {
    return new EmptyBorder(insets);
  }
}
