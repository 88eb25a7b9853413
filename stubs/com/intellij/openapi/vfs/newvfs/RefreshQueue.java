// Stand-in for the host platform: refreshes files from disk. Files are read afresh on every lookup here, so a
// refresh only runs its follow-up.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

public class RefreshQueue {
  private static final RefreshQueue INSTANCE = new RefreshQueue();

  public static RefreshQueue getInstance() {
    return INSTANCE;
  }

  public void refresh(boolean async, boolean recursive, Runnable finishRunnable, Collection<? extends VirtualFile> files) {
    // The follow-up runs at once on the calling thread even when async is true, unlike the
    // platform, which runs it after the refresh.
    if (finishRunnable != null) finishRunnable.run();
  }
}
