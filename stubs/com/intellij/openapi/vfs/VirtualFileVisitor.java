// Stand-in for the host platform: visits a file tree; returning false from visitFile skips a folder's children.
package com.intellij.openapi.vfs;

public abstract class VirtualFileVisitor<T> {
  public boolean visitFile(VirtualFile file) {
    return true;
  }
}
