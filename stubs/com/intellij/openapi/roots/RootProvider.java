// Stand-in for the host platform: the roots of an SDK or library.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface RootProvider {
  String[] getUrls(OrderRootType rootType);

  VirtualFile[] getFiles(OrderRootType rootType);
}
