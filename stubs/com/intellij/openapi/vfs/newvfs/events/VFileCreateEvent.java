// Stand-in for the host platform: a file was created in a directory.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileCreateEvent extends VFileEvent {
  private final VirtualFile parent;
  private final String childName;
  private final boolean directory;

  public VFileCreateEvent(Object requestor, VirtualFile parent, String childName, boolean directory) {
    super(requestor);
    this.parent = parent;
    this.childName = childName;
    this.directory = directory;
  }

  public VirtualFile getParent() {
    return parent;
  }

  public String getChildName() {
    return childName;
  }

  public boolean isDirectory() {
    return directory;
  }

  @Override
  public String getPath() {
    // A parent path ending in "/" gets a second slash here; the platform adds none.
    return parent.getPath() + "/" + childName;
  }

  @Override
  public VirtualFile getFile() {
    return parent.findChild(childName);
  }
}
