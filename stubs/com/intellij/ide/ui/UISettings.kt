// Stand-in for the host platform: UI settings; editor text keeps the JDK's default fractional metrics and tooltips
// are plain here.
package com.intellij.ide.ui

import java.awt.RenderingHints

class UISettings {
  companion object {
    /** Whether tooltips are help tooltips; plain tooltips here. */
    @JvmStatic
    fun isIdeHelpTooltipEnabled(): Boolean = false

    @JvmStatic
    val editorFractionalMetricsHint: Any
      get() = RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT
  }
}
