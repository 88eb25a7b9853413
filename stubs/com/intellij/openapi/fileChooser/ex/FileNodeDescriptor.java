// Stand-in for the host platform: the descriptor of a file chooser's tree node, holding its file element.
package com.intellij.openapi.fileChooser.ex;

import com.intellij.openapi.fileChooser.FileElement;

public class FileNodeDescriptor {
  private final FileElement element;

  public FileNodeDescriptor(FileElement element) {
    this.element = element;
  }

  public FileElement getElement() {
    return element;
  }
}
