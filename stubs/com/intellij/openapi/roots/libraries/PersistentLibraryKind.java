// Stand-in for the host platform: PersistentLibraryKind (a kind of library whose properties are stored with it).
package com.intellij.openapi.roots.libraries;

public abstract class PersistentLibraryKind<P extends LibraryProperties<?>> {
  private final String kindId;

  protected PersistentLibraryKind(String kindId) {
    this.kindId = kindId;
  }

  public String getKindId() {
    return kindId;
  }
}
