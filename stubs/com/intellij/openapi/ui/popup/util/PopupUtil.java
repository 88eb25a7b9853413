// Stand-in for the host platform: popup helpers; balloons are written to the log.
package com.intellij.openapi.ui.popup.util;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.MessageType;

import javax.swing.event.HyperlinkListener;
import java.awt.Component;
import java.awt.KeyboardFocusManager;

public final class PopupUtil {
  private static final Logger LOG = Logger.getInstance(PopupUtil.class);

  private PopupUtil() {
  }

  public static Component getActiveComponent() {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
  }

  /**
   * Only logs here, unlike IntelliJ, which shows a balloon near the component.
   */
  public static void showBalloonForComponent(Component component, String message, MessageType type, boolean atTop,
                                             HyperlinkListener listener) {
    LOG.info(type + ": " + message);
  }
}
