// Stand-in for the host platform: one step of a popup: its title and what choosing an item leads to.
package com.intellij.openapi.ui.popup;

public interface PopupStep<T> {
  PopupStep<?> FINAL_CHOICE = null;

  String getTitle();

  PopupStep<?> onChosen(T selectedValue, boolean finalChoice);

  /** What runs once the popup is closed after the final choice; null for nothing. */
  Runnable getFinalRunnable();
}
