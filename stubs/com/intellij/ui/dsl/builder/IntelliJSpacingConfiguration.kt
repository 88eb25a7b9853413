// Stand-in for the host platform: the gaps the UI DSL leaves between components, in pixels.
package com.intellij.ui.dsl.builder

open class IntelliJSpacingConfiguration {
  open val horizontalSmallGap: Int get() = 6
  open val verticalSmallGap: Int get() = 6
}
