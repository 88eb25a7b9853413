// Stand-in for the host platform: a horizontal separator line with an optional title.
package com.intellij.ui;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import java.awt.BorderLayout;

public class TitledSeparator extends JPanel {
  private final JLabel label = new JLabel();

  public TitledSeparator() {
    this("");
  }

  public TitledSeparator(String text) {
    super(new BorderLayout());
    label.setText(text);
    add(label, BorderLayout.WEST);
    add(new JSeparator(), BorderLayout.CENTER);
  }

  public String getText() {
    return label.getText();
  }

  public void setText(String text) {
    label.setText(text);
  }
}
