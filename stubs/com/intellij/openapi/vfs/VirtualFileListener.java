// Stand-in for the host platform: told of files created and deleted.
package com.intellij.openapi.vfs;

import java.util.EventListener;

public interface VirtualFileListener extends EventListener {
  default void fileCreated(VirtualFileEvent event) {
  }

  default void fileDeleted(VirtualFileEvent event) {
  }

  default void contentsChanged(VirtualFileEvent event) {
  }

  default void beforePropertyChange(VirtualFilePropertyEvent event) {
  }

  default void beforeFileMovement(VirtualFileMoveEvent event) {
  }

  default void fileMoved(VirtualFileMoveEvent event) {
  }

  default void fileCopied(VirtualFileCopyEvent event) {
  }
}
