// Stand-in for the host platform: LibraryTable (a table of libraries; none are kept here).
package com.intellij.openapi.roots.libraries;

public interface LibraryTable {
  interface ModifiableModel {
    void commit();

    /** True when something was changed since the model was taken. */
    boolean isChanged();
  }

  ModifiableModel getModifiableModel();
}
