// Stand-in for the host platform: LibraryTablesRegistrar (hands out the application's library table).
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.ModifiableModelsProvider;

public final class LibraryTablesRegistrar {
  private static final LibraryTablesRegistrar INSTANCE = new LibraryTablesRegistrar();
  private final LibraryTable libraryTable = () -> ModifiableModelsProvider.getInstance().getLibraryTableModifiableModel();

  public static LibraryTablesRegistrar getInstance() {
    return INSTANCE;
  }

  public LibraryTable getLibraryTable() {
    return libraryTable;
  }
}
