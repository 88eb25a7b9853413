package com.jetbrains.thinclient.ui

import java.awt.Window

/**
 * Repaints the frontend's windows once the icons they show have been converted anew.
 */
class FrontendImageIconConverterService {
  fun repaintEverything() {
    // Window.getWindows also includes hidden and owned windows.
    for (window in Window.getWindows()) window.repaint()
  }
}
