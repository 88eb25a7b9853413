// Stand-in for the host platform: a popup window.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.Disposable;
import com.intellij.ui.awt.RelativePoint;

public interface JBPopup extends Disposable {
  void showInFocusCenter();

  /** Shows the popup at a point; there is no screen here. */
  default void show(RelativePoint point) {
  }

  /** Shows the popup where it fits best for the editor; there is no screen here. */
  default void showInBestPositionFor(com.intellij.openapi.editor.Editor editor) {
  }

  /**
   * Does nothing here; the platform's popup closes on cancel.
   */
  default void cancel() {
  }

  @Override
  default void dispose() {
  }
}
