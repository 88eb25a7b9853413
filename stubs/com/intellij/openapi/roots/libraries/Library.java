// Stand-in for the host platform: a library: a named set of roots (classes, sources) modules depend on.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

public interface Library {
  String getName();

  String[] getUrls(OrderRootType rootType);

  VirtualFile[] getFiles(OrderRootType rootType);

  ModifiableModel getModifiableModel();

  interface ModifiableModel {
    void addRoot(String url, OrderRootType rootType);

    /** Moves the root one place towards the front of the roots of its type. */
    void moveRootUp(String url, OrderRootType rootType);

    default void addRoot(VirtualFile file, OrderRootType rootType) {
      addRoot(file.getUrl(), rootType);
    }

    void commit();
  }
}
