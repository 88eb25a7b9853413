// Stand-in for the host platform: LibraryTable (a table of libraries; none are kept here).
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface LibraryTable {
  interface ModifiableModel {
    void commit();

    default Library getLibraryByName(String name) {
      return null;
    }

    /** A library of its own: it holds the roots added to it, but the table does not keep it. */
    default Library createLibrary(String name) {
      Map<OrderRootType, List<VirtualFile>> roots = new ConcurrentHashMap<>();
      return new Library() {
        @Override
        public String getName() {
          return name;
        }

        @Override
        public String[] getUrls(OrderRootType rootType) {
          return roots.getOrDefault(rootType, List.of()).stream().map(VirtualFile::getUrl).toArray(String[]::new);
        }

        @Override
        public VirtualFile[] getFiles(OrderRootType rootType) {
          return roots.getOrDefault(rootType, List.of()).toArray(VirtualFile.EMPTY_ARRAY);
        }

        @Override
        public Library.ModifiableModel getModifiableModel() {
          return new Library.ModifiableModel() {
            @Override
            public void addRoot(VirtualFile file, OrderRootType rootType) {
              roots.computeIfAbsent(rootType, type -> new ArrayList<>()).add(file);
            }

            @Override
            public void commit() {
            }
          };
        }

        @Override
        public String toString() {
          return name;
        }
      };
    }
  }

  ModifiableModel getModifiableModel();

  default Library[] getLibraries() {
    return new Library[0];
  }

  default void removeLibrary(Library library) {
  }
}
