// Stand-in for the host platform: a kind of scratch root (registered as com.intellij.scratch.rootType extensions).
package com.intellij.ide.scratch;

import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class RootType {
  public static final ExtensionPointName<RootType> ROOT_EP = ExtensionPointName.create("com.intellij.scratch.rootType");

  private final String id;
  private final String displayName;

  protected RootType(String id, String displayName) {
    this.id = id;
    this.displayName = displayName;
  }

  public final String getId() {
    return id;
  }

  public final String getDisplayName() {
    return displayName;
  }

  public static <T extends RootType> T findByClass(Class<T> aClass) {
    return ROOT_EP.findExtensionOrFail(aClass);
  }
}
