// Stand-in for the host platform: a file created, deleted or changed.
package com.intellij.openapi.vfs;

import java.util.EventObject;

public class VirtualFileEvent extends EventObject {
  private final VirtualFile myFile;
  private final VirtualFile myParent;

  /**
   * The requestor is dropped in this stub, unlike the platform's event, which keeps it for
   * getRequestor.
   */
  public VirtualFileEvent(Object requestor, VirtualFile file, VirtualFile parent) {
    super(file);
    myFile = file;
    myParent = parent;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public VirtualFile getParent() {
    return myParent;
  }
}
