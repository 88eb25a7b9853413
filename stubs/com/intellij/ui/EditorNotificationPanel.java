// Stand-in for the host platform: a banner over an editor: a status and a text.
package com.intellij.ui;

import com.intellij.openapi.fileEditor.FileEditor;

import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class EditorNotificationPanel extends JPanel {
  public enum Status {
    Info, Success, Warning, Error, Promo
  }

  private final Status status;
  private final JLabel label = new JLabel();

  public EditorNotificationPanel(FileEditor fileEditor, Status status) {
    super(new BorderLayout());
    this.status = status;
    add(label, BorderLayout.CENTER);
  }

  public Status getStatus() {
    return status;
  }

  public EditorNotificationPanel text(String text) {
    label.setText(text);
    return this;
  }

  public String getText() {
    return label.getText();
  }
}
