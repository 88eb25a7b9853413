// Stand-in for the host platform: insets in unscaled units (the scale here is 1).
package com.intellij.util.ui;

import java.awt.Insets;
import java.util.function.Supplier;

public class JBInsets extends Insets {
  public JBInsets(int top, int left, int bottom, int right) {
    super(top, left, bottom, right);
  }

  public static JBInsets create(int top, int left) {
    return new JBInsets(top, left, top, left);
  }

  /** Insets taken from the supplier now; the default is for when it gives none. */
  public static JBInsets create(Supplier<Insets> update, Insets defaultValue) {
    Insets insets = update.get();
    if (insets == null) insets = defaultValue;
    return new JBInsets(insets.top, insets.left, insets.bottom, insets.right);
  }

  public static JBInsets emptyInsets() {
    return new JBInsets(0, 0, 0, 0);
  }
}
