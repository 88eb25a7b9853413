// Stand-in for the host platform: a combo box with a button that opens a file chooser.
package com.intellij.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextComponentAccessor;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class ComboboxWithBrowseButton extends JPanel {
  private final JComboBox comboBox = new JComboBox();
  private FileChooserDescriptor descriptor;

  public ComboboxWithBrowseButton() {
    super(new BorderLayout());
    add(comboBox, BorderLayout.CENTER);
    add(new JButton("..."), BorderLayout.EAST);
  }

  public JComboBox getComboBox() {
    return comboBox;
  }

  /** The chosen path is put into the combo box through the accessor. */
  public void addBrowseFolderListener(Project project, FileChooserDescriptor descriptor, TextComponentAccessor<? super JComboBox> accessor) {
    // The button opens no chooser here, unlike the platform's.
    this.descriptor = descriptor;
  }
}
