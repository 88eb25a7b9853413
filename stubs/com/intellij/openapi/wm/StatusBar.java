// Stand-in for the host platform: a frame's status bar.
package com.intellij.openapi.wm;

/**
 * setInfo does nothing in this stub, while the platform's status bar shows the text.
 */
public interface StatusBar {

  /** Shows [text] as the bar's message. */
  default void setInfo(String text) {
  }
}
