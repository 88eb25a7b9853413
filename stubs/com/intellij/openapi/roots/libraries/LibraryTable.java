// Stand-in for the host platform: LibraryTable (a table of libraries; none are kept here).
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public interface LibraryTable {
  interface ModifiableModel {
    void commit();

    /** True when something was changed since the model was taken; models here keep no changes to tell. */
    default boolean isChanged() {
      return false;
    }

    default Library getLibraryByName(String name) {
      // Null even for a library made by createLibrary; the platform's model finds it.
      return null;
    }

    /** A library of its own: it holds the roots added to it, but this table does not keep it. */
    default Library createLibrary(String name) {
      Map<OrderRootType, List<String>> roots = new ConcurrentHashMap<>();
      return new Library() {
        @Override
        public String getName() {
          return name;
        }

        @Override
        public String[] getUrls(OrderRootType rootType) {
          return roots.getOrDefault(rootType, List.of()).toArray(String[]::new);
        }

        @Override
        public VirtualFile[] getFiles(OrderRootType rootType) {
          return roots.getOrDefault(rootType, List.of()).stream().map(url -> VirtualFileManager.getInstance().findFileByUrl(url))
            .filter(Objects::nonNull).toArray(VirtualFile[]::new);
        }

        @Override
        public Library.ModifiableModel getModifiableModel() {
          return new Library.ModifiableModel() {
            @Override
            public void addRoot(String url, OrderRootType rootType) {
              roots.computeIfAbsent(rootType, type -> new CopyOnWriteArrayList<>()).add(url);
            }

            @Override
            public void moveRootUp(String url, OrderRootType rootType) {
              List<String> urls = roots.getOrDefault(rootType, List.of());
              int index = urls.indexOf(url);
              if (index > 0) urls.add(index - 1, urls.remove(index));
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

  default Library[] getLibraries() {
    // Always empty here; the platform lists the table's libraries.
    return new Library[0];
  }

  default void removeLibrary(Library library) {
  }

  ModifiableModel getModifiableModel();

  /** Told of libraries added to, renamed in and removed from the table. */
  interface Listener extends java.util.EventListener {
    default void afterLibraryAdded(Library newLibrary) {
    }

    default void afterLibraryRenamed(Library library, String oldName) {
    }

    default void afterLibraryRemoved(Library library) {
    }
  }

  /** The table keeps no libraries here, so none are added, renamed or removed: listeners are not called. */
  default void addListener(Listener listener, com.intellij.openapi.Disposable parentDisposable) {
  }
}
