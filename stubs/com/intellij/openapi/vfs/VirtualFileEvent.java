// Stand-in for the host platform: VirtualFileEvent (a change of one file).
package com.intellij.openapi.vfs;

public class VirtualFileEvent {
  private final Object myRequestor;
  private final VirtualFile myFile;
  private final VirtualFile myParent;

  public VirtualFileEvent(Object requestor, VirtualFile file, VirtualFile parent) {
    myRequestor = requestor;
    myFile = file;
    myParent = parent;
  }

  public Object getRequestor() {
    return myRequestor;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public VirtualFile getParent() {
    return myParent;
  }
}
