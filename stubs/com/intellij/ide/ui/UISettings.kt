// Stand-in for the host platform: UI settings; editor text keeps the JDK's default fractional metrics here.
package com.intellij.ide.ui

import java.awt.RenderingHints

class UISettings {
  companion object {
    @JvmStatic
    val editorFractionalMetricsHint: Any
      get() = RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT
  }
}
