// Stand-in for the host platform: the data keys of the platform core.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.module.Module;

/**
 * Typed keys for core platform data an action reads.
 */
public final class PlatformCoreDataKeys {
  public static final DataKey<Module> MODULE = DataKey.create("module");
  public static final DataKey<Object> SELECTED_ITEM = DataKey.create("selectedItem");
  public static final DataKey<Object[]> SELECTED_ITEMS = DataKey.create("selectedItems");

  public static final DataKey<com.intellij.psi.PsiElement[]> PSI_ELEMENT_ARRAY = DataKey.create("psi.Element.array");

  private PlatformCoreDataKeys() {
  }

  public static final DataKey<java.awt.Component> CONTEXT_COMPONENT = DataKey.create("contextComponent");
}
