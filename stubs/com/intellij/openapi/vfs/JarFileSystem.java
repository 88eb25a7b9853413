// Stand-in for the host platform: the file system of jar contents; jar contents are not browsed here, so no jar has a root.
package com.intellij.openapi.vfs;

public class JarFileSystem extends VirtualFileSystem {
  private static final JarFileSystem INSTANCE = new JarFileSystem();

  public static JarFileSystem getInstance() {
    return INSTANCE;
  }

  public VirtualFile getJarRootForLocalFile(VirtualFile file) {
    return null;
  }

  @Override
  public VirtualFile findFileByPath(String path) {
    return null;
  }

  @Override
  public VirtualFile refreshAndFindFileByPath(String path) {
    return null;
  }
}
