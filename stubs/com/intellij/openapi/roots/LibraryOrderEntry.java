// Stand-in for the host platform: LibraryOrderEntry (a library among a module's dependencies).
package com.intellij.openapi.roots;

import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.vfs.VirtualFile;

public interface LibraryOrderEntry extends OrderEntry {
  Library getLibrary();

  String getLibraryName();

  VirtualFile[] getRootFiles(OrderRootType rootType);

  void setScope(DependencyScope scope);
}
