// Stand-in for the host platform: a one-line editor of a command line.
package com.intellij.ui;

import java.awt.BorderLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RawCommandLineEditor extends JPanel {
  private final JTextField myTextField = new JTextField();

  public RawCommandLineEditor() {
    super(new BorderLayout());
    add(myTextField, BorderLayout.CENTER);
  }

  public String getText() {
    return myTextField.getText();
  }

  public void setText(String text) {
    myTextField.setText(text);
  }

  public JTextField getTextField() {
    return myTextField;
  }

  public JTextField getEditorField() {
    return myTextField;
  }

  private String myDialogCaption;

  /** The caption of the dialog that edits the command line in full. */
  public void setDialogCaption(String caption) {
    myDialogCaption = caption;
  }

  public String getDialogCaption() {
    return myDialogCaption;
  }
}
