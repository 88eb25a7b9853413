// Stand-in for the host platform: VirtualFileMoveEvent (a file moved to another folder).
package com.intellij.openapi.vfs;

public class VirtualFileMoveEvent extends VirtualFileEvent {
  private final VirtualFile myNewParent;

  public VirtualFileMoveEvent(Object requestor, VirtualFile file, VirtualFile oldParent, VirtualFile newParent) {
    super(requestor, file, oldParent);
    myNewParent = newParent;
  }

  public VirtualFile getNewParent() {
    return myNewParent;
  }
}
