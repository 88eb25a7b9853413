// Stand-in for the host platform: a file shown in a file chooser.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;

public class FileElement {
  private final VirtualFile file;
  private final String name;

  public FileElement(VirtualFile file, String name) {
    this.file = file;
    this.name = name;
  }

  public VirtualFile getFile() {
    return file;
  }

  public String getName() {
    return name;
  }
}
