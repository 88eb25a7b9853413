// Stand-in for the host platform: a file is deleted.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileDeleteEvent extends VFileEvent {
  private final VirtualFile file;

  public VFileDeleteEvent(Object requestor, VirtualFile file) {
    super(requestor);
    this.file = file;
  }

  @Override
  public String getPath() {
    return file.getPath();
  }

  @Override
  public VirtualFile getFile() {
    return file;
  }
}
