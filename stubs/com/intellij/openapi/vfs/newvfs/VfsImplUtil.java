// Stand-in for the host platform: file lookups with refresh; the local file system needs none, so the
// callback gets its answer at once.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Consumer;

public final class VfsImplUtil {
  private VfsImplUtil() {
  }

  public static void refreshAndFindFileByPath(LocalFileSystem fileSystem, String path, Consumer<? super VirtualFile> consumer) {
    consumer.accept(fileSystem.refreshAndFindFileByPath(path));
  }
}
