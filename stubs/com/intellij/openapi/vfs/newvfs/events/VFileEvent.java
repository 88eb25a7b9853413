// Stand-in for the host platform: a change in the file system.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class VFileEvent {
  private final Object requestor;

  protected VFileEvent(Object requestor) {
    this.requestor = requestor;
  }

  public Object getRequestor() {
    return requestor;
  }

  public abstract String getPath();

  public abstract VirtualFile getFile();

  /**
   * Always false in this stub, while the platform reports true for events that come from a
   * refresh.
   */
  public boolean isFromRefresh() {
    return false;
  }
}
