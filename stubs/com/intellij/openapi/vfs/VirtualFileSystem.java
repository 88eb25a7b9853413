// Stand-in for the host platform: a file system files are found in by path.
package com.intellij.openapi.vfs;

import java.nio.file.Path;

public abstract class VirtualFileSystem {
  public abstract VirtualFile findFileByPath(String path);

  public abstract VirtualFile refreshAndFindFileByPath(String path);

  /** The file's path on disk, or null when it has none. */
  public Path getNioPath(VirtualFile file) {
    return file.toNioPath();
  }

  /** True when the name may be a file name here: not empty, no path separator, no NUL. */
  public boolean isValidName(String name) {
    return !name.isEmpty() && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
  }
}
