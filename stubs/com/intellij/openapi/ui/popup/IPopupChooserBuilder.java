// Stand-in for the host platform: builds a popup to choose an item from a list.
package com.intellij.openapi.ui.popup;

import com.intellij.util.Consumer;

import javax.swing.ListCellRenderer;
import java.util.Set;

public interface IPopupChooserBuilder<T> {
  IPopupChooserBuilder<T> setTitle(String title);

  IPopupChooserBuilder<T> setRenderer(ListCellRenderer<? super T> renderer);

  IPopupChooserBuilder<T> setItemChosenCallback(Consumer<? super T> callback);

  IPopupChooserBuilder<T> setMovable(boolean movable);

  IPopupChooserBuilder<T> setRequestFocus(boolean requestFocus);

  IPopupChooserBuilder<T> setCancelKeyEnabled(boolean enabled);

  IPopupChooserBuilder<T> setItemsChosenCallback(Consumer<? super Set<? extends T>> callback);

  JBPopup createPopup();

  /** The options below only shape how the list looks and reacts; a chooser that is never shown may ignore them. */
  default IPopupChooserBuilder<T> setSelectionMode(int selection) {
    return this;
  }

  default IPopupChooserBuilder<T> setAutoselectOnMouseMove(boolean doAutoSelect) {
    return this;
  }

  default IPopupChooserBuilder<T> setNamerForFiltering(com.intellij.util.Function<? super T, String> namer) {
    return this;
  }

  default IPopupChooserBuilder<T> setResizable(boolean resizable) {
    return this;
  }

  default IPopupChooserBuilder<T> setMinSize(java.awt.Dimension size) {
    return this;
  }
}
