// Stand-in for the host platform: a popup that shows a list step.
package com.intellij.openapi.ui.popup;

public interface ListPopup extends JBPopup {
  ListPopupStep<?> getListStep();
}
