// Stand-in for the host platform: a file being indexed.
package com.intellij.util.indexing;

import com.intellij.openapi.vfs.VirtualFile;

public interface IndexedFile {
  VirtualFile getFile();
}
