// Stand-in for the host platform: VfsUtil (files found through the local file system stand-in).
package com.intellij.openapi.vfs;

import java.nio.file.Path;

public class VfsUtil extends VfsUtilCore {
  public static VirtualFile getUserHomeDir() {
    String home = System.getProperty("user.home");
    return home == null ? null : LocalFileSystem.getInstance().findFileByPath(home);
  }

  public static VirtualFile findFile(Path path, boolean refreshIfNeeded) {
    return LocalFileSystem.getInstance().findFileByNioFile(path);
  }

  public static VirtualFile findFileByIoFile(java.io.File file, boolean refreshIfNeeded) {
    return refreshIfNeeded ? LocalFileSystem.getInstance().refreshAndFindFileByPath(file.getPath())
                           : LocalFileSystem.getInstance().findFileByIoFile(file);
  }
}
