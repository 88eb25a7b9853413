// Stand-in for the host platform: the standard file systems.
package com.intellij.openapi.vfs;

public final class StandardFileSystems {
  private StandardFileSystems() {
  }

  public static VirtualFileSystem local() {
    return LocalFileSystem.getInstance();
  }
}
