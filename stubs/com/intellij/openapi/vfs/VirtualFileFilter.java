// Stand-in for the host platform: decides which files a walk over the file tree takes.
package com.intellij.openapi.vfs;

@FunctionalInterface
public interface VirtualFileFilter {
  VirtualFileFilter ALL = file -> true;
  VirtualFileFilter NONE = file -> false;

  boolean accept(VirtualFile file);
}
