/*
 * Attaches a single-file chooser to a text field with a browse button and hands the descriptor
 * back, so a settings form gets both the picker and the descriptor it uses.
 */
package org.jetbrains.plugins.ruby.support;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.NlsContexts;

/**
 * @noinspection UnusedDeclaration
 */
public final class ConfigurationUIUtil {

  private ConfigurationUIUtil() {
  }

  /**
   * Builds a descriptor that allows one file and no JARs, gives the dialog the title, and wires it
   * to the field for the project. The same descriptor is returned, so a caller can keep adjusting
   * it.
   */
  public static FileChooserDescriptor addFileChooser(@NlsContexts.DialogTitle String title,
                                                     TextFieldWithBrowseButton toAdd,
                                                     Project project) {
    final FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor().withTitle(title);
    toAdd.addBrowseFolderListener(project, descriptor);
    return descriptor;
  }
}
