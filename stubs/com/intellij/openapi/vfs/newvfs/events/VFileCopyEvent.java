// Stand-in for the host platform: a file is copied into a directory under a new name.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileCopyEvent extends VFileEvent {
  private final VirtualFile file;
  private final VirtualFile newParent;
  private final String newChildName;

  public VFileCopyEvent(Object requestor, VirtualFile file, VirtualFile newParent, String newChildName) {
    super(requestor);
    this.file = file;
    this.newParent = newParent;
    this.newChildName = newChildName;
  }

  public VirtualFile getNewParent() {
    return newParent;
  }

  public String getNewChildName() {
    return newChildName;
  }

  @Override
  public String getPath() {
    return newParent.getPath() + "/" + newChildName;
  }

  @Override
  public VirtualFile getFile() {
    return file;
  }

  /** The copy, once it exists. */
  public VirtualFile findCreatedFile() {
    return getNewParent().isValid() ? getNewParent().findChild(getNewChildName()) : null;
  }
}
