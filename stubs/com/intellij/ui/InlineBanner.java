// Stand-in for the host platform: an inline notification panel with a message, action links and a close button.
package com.intellij.ui;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows a message, action buttons and a close button in one row; the status is ignored, while the
 * platform styles the banner by it.
 */
public class InlineBanner extends JPanel {
  private final JPanel actions = new JPanel(new FlowLayout(FlowLayout.LEADING));
  private final JButton closeButton = new JButton("\u00d7");
  private Runnable closeAction = () -> { };

  public InlineBanner(String message, EditorNotificationPanel.Status status) {
    super(new FlowLayout(FlowLayout.LEADING));
    add(new JLabel(message));
    add(actions);
    add(closeButton);
    closeButton.addActionListener(event -> closeAction.run());
  }

  public InlineBanner addAction(String name, Runnable action) {
    JButton link = new JButton(name);
    link.addActionListener(event -> action.run());
    actions.add(link);
    return this;
  }

  public InlineBanner setCloseAction(Runnable action) {
    closeAction = action;
    return this;
  }

  public InlineBanner showCloseButton(boolean visible) {
    closeButton.setVisible(visible);
    return this;
  }
}
