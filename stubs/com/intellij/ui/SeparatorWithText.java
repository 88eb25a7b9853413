// Stand-in for the host platform: a horizontal separator with a caption.
package com.intellij.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class SeparatorWithText extends JPanel {
  private final JLabel caption = new JLabel();

  public SeparatorWithText() {
    super(new BorderLayout());
    add(caption, BorderLayout.WEST);
    add(new JSeparator(), BorderLayout.CENTER);
  }

  public void setCaption(String text) {
    caption.setText(text);
  }

  public void setCaptionCentered(boolean centered) {
    remove(caption);
    // A centered caption sits above the line here, not between two lines as in the platform.
    add(caption, centered ? BorderLayout.NORTH : BorderLayout.WEST);
    caption.setHorizontalAlignment(centered ? SwingConstants.CENTER : SwingConstants.LEADING);
  }
}
