// Stand-in for the host platform: Library (a named set of class and source roots).
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

public interface Library {
  interface ModifiableModel {
    void addRoot(VirtualFile file, OrderRootType rootType);

    void commit();
  }

  String getName();

  String[] getUrls(OrderRootType rootType);

  VirtualFile[] getFiles(OrderRootType rootType);

  ModifiableModel getModifiableModel();
}
