// Stand-in for the host platform: decides which files may be written, and why others may not.
package com.intellij.openapi.vfs;

import java.util.Collection;
import java.util.List;

public abstract class WritingAccessProvider {
  /** The files of those asked for that may not be written. */
  public Collection<VirtualFile> requestWriting(Collection<? extends VirtualFile> files) {
    return List.of();
  }

  public boolean isPotentiallyWritable(VirtualFile file) {
    return true;
  }

  public String getReadOnlyMessage() {
    return "The file is read-only";
  }
}
