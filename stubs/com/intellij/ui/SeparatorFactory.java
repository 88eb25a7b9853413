// Stand-in for the host platform: makes titled separators.
package com.intellij.ui;

import javax.swing.JComponent;

public class SeparatorFactory {
  /** A separator with the title, labelling the component. */
  public static TitledSeparator createSeparator(String title, JComponent labelFor) {
    // labelFor is ignored here, while the platform's separator becomes that component's label.
    return new TitledSeparator(title);
  }
}
