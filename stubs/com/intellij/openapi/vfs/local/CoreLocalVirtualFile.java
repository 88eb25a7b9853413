// Stand-in for the host platform: a local file seen directly through java.nio, outside the file system's caches.
package com.intellij.openapi.vfs.local;

import com.intellij.openapi.vfs.LocalFileSystem;

import java.nio.file.Path;

public class CoreLocalVirtualFile extends LocalFileSystem.LocalFile {
  /**
   * The file system is ignored in this stub, unlike the platform's file, which keeps it and
   * returns it from getFileSystem.
   */
  public CoreLocalVirtualFile(CoreLocalFileSystem fileSystem, Path path) {
    super(path);
  }
}
