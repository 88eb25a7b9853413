// Stand-in for the host platform: a file system whose files are found by path.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class NewVirtualFileSystem {
  public abstract VirtualFile findFileByPath(String path);
}
