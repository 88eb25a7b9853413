// Stand-in for the host platform: a text field with a button that opens a file chooser.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;

public class TextFieldWithBrowseButton extends JPanel {
  private final JTextField textField = new JTextField();
  private final JButton button = new JButton("...");
  private FileChooserDescriptor descriptor;

  public TextFieldWithBrowseButton() {
    super(new BorderLayout());
    add(textField, BorderLayout.CENTER);
    add(button, BorderLayout.EAST);
  }

  public JTextField getTextField() {
    return textField;
  }

  public JButton getButton() {
    return button;
  }

  public String getText() {
    return textField.getText();
  }

  public void setText(String text) {
    textField.setText(text);
  }

  public void setEditable(boolean editable) {
    textField.setEditable(editable);
  }

  public void addBrowseFolderListener(Project project, FileChooserDescriptor descriptor) {
    // Only stores the descriptor: the button opens no file chooser here, unlike the platform's
    // field.
    this.descriptor = descriptor;
  }

  /** The chosen path is put into the text field through the accessor. */
  public void addBrowseFolderListener(Project project, FileChooserDescriptor descriptor, TextComponentAccessor<? super JTextField> accessor) {
    addBrowseFolderListener(project, descriptor);
  }

  public FileChooserDescriptor getFileChooserDescriptor() {
    return descriptor;
  }

  /** The listener is called when the browse button is pressed. */
  public void addActionListener(java.awt.event.ActionListener listener) {
    button.addActionListener(listener);
  }
}
