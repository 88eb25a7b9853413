// Stand-in for the host platform: data keys of the platform's user interface.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.wm.StatusBar;

/**
 * Typed keys for the user-interface providers an action reads.
 */
public final class PlatformDataKeys {
  public static final DataKey<StatusBar> STATUS_BAR = DataKey.create("STATUS_BAR");
  public static final DataKey<com.intellij.ide.DeleteProvider> DELETE_ELEMENT_PROVIDER = DataKey.create("deleteElementProvider");
  public static final DataKey<com.intellij.ide.CopyProvider> COPY_PROVIDER = DataKey.create("copyProvider");
  public static final DataKey<com.intellij.ide.CutProvider> CUT_PROVIDER = DataKey.create("cutProvider");
  public static final DataKey<com.intellij.ide.PasteProvider> PASTE_PROVIDER = DataKey.create("pasteProvider");

  private PlatformDataKeys() {
  }
}
