// Stand-in for the host platform: a virtual file the file system numbers (a persistent id).
package com.intellij.openapi.vfs;

public interface VirtualFileWithId {
  int getId();
}
