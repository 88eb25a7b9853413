// Stand-in for the host platform: asks the user for a file. With no screen (headless) nothing is chosen.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.GraphicsEnvironment;
import javax.swing.JFileChooser;

public final class FileChooser {
  private FileChooser() {
  }

  public static VirtualFile chooseFile(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect) {
    if (GraphicsEnvironment.isHeadless()) return null;
    JFileChooser chooser = new JFileChooser(toSelect == null ? null : toSelect.getPath());
    chooser.setFileSelectionMode(descriptor.isChooseFolders()
                                 ? (descriptor.isChooseFiles() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY)
                                 : JFileChooser.FILES_ONLY);
    if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return null;
    return LocalFileSystem.getInstance().findFileByIoFile(chooser.getSelectedFile());
  }

  /** Asks for a file, the dialog placed over the given component. */
  public static VirtualFile chooseFile(FileChooserDescriptor descriptor, java.awt.Component parent, Project project, VirtualFile toSelect) {
    // The parent is ignored here, unlike the platform, which places the dialog over it.
    return chooseFile(descriptor, project, toSelect);
  }

  /** Asks for files and hands the chosen ones to the callback; with nothing chosen it is not called. */
  public static void chooseFiles(FileChooserDescriptor descriptor, Project project, java.awt.Component parent, VirtualFile toSelect,
                                 java.util.function.Consumer<? super java.util.List<VirtualFile>> callback) {
    VirtualFile file = chooseFile(descriptor, parent, project, toSelect);
    if (file != null) callback.accept(java.util.List.of(file));
  }
}
