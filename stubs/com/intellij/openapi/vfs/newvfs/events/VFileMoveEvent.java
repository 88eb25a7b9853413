// Stand-in for the host platform: a file is moved from one directory to another.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileMoveEvent extends VFileEvent {
  private final VirtualFile file;
  private final VirtualFile oldParent;
  private final VirtualFile newParent;

  public VFileMoveEvent(Object requestor, VirtualFile file, VirtualFile oldParent, VirtualFile newParent) {
    super(requestor);
    this.file = file;
    this.oldParent = oldParent;
    this.newParent = newParent;
  }

  public VirtualFile getOldParent() {
    return oldParent;
  }

  public VirtualFile getNewParent() {
    return newParent;
  }

  @Override
  public String getPath() {
    return newParent.getPath() + "/" + file.getName();
  }

  @Override
  public VirtualFile getFile() {
    return file;
  }
}
