// Stand-in for the host platform: a panel built by the UI DSL; apply() validates the inputs and, when none fails,
// writes them to the properties they are bound to; reset() shows the properties' values again.
package com.intellij.openapi.ui

import java.awt.LayoutManager
import javax.swing.JPanel

class DialogPanel(layout: LayoutManager) : JPanel(layout) {
  internal val validators = mutableListOf<() -> ValidationInfo?>()
  internal val appliers = mutableListOf<() -> Unit>()
  internal val resetters = mutableListOf<() -> Unit>()

  /** The failures of the inputs' validations; empty when all pass. */
  fun validateAll(): List<ValidationInfo> = validators.mapNotNull { it() }

  fun apply() {
    if (validateAll().isEmpty()) appliers.forEach { it() }
  }

  /** Shows the bound properties' values in the inputs again, dropping the edits not applied. */
  fun reset() {
    resetters.forEach { it() }
  }

  /** Makes the inputs' validations take effect while the panel lives; here they run in [validateAll]. */
  fun registerValidators(parentDisposable: com.intellij.openapi.Disposable) {
  }

  fun withBorder(border: javax.swing.border.Border): DialogPanel = apply { this.border = border }
}
