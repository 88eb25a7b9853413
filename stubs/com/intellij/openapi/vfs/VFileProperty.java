// Stand-in for the host platform: kinds of file the file system tells apart.
package com.intellij.openapi.vfs;

public enum VFileProperty {
  HIDDEN, SPECIAL, SYMLINK
}
