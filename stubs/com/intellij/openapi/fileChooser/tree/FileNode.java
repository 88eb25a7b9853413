// Stand-in for the host platform: a node of the file chooser's tree, holding its file.
package com.intellij.openapi.fileChooser.tree;

import com.intellij.openapi.vfs.VirtualFile;

public class FileNode {
  private final VirtualFile file;

  public FileNode(VirtualFile file) {
    this.file = file;
  }

  public VirtualFile getFile() {
    return file;
  }

  @Override
  public String toString() {
    return file.getName();
  }
}
