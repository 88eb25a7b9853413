// Stand-in for the host platform: a UI DSL panel of rows, top to bottom, that builds a Swing panel.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import javax.swing.BoxLayout
import javax.swing.JPanel

class Panel internal constructor(internal val dialogPanel: DialogPanel, private val container: JPanel, private val group: ButtonsGroup?) {
  fun row(label: String? = null, init: Row.() -> Unit): Row {
    val row = Row(dialogPanel, group, label)
    row.init()
    container.add(row.component)
    return row
  }

  /** A row whose label is the given component. */
  fun row(label: javax.swing.JLabel, init: Row.() -> Unit): Row = row(null as String?) {
    component.add(label)
    init()
  }

  fun panel(init: Panel.() -> Unit): Panel = nested(group).apply(init)

  fun separator() {
    container.add(javax.swing.JSeparator())
  }

  /**
   * The title is never shown here, unlike the platform's titled group.
   */
  fun buttonsGroup(title: String? = null, init: Panel.() -> Unit): ButtonsGroup {
    val buttons = ButtonsGroup(this)
    nested(buttons).init()
    return buttons
  }

  /**
   * The configuration is ignored here; the rows keep the default gaps.
   */
  fun customizeSpacingConfiguration(configuration: IntelliJSpacingConfiguration, init: Panel.() -> Unit) = init()

  /** Rows shifted to the right of this panel's rows. */
  fun indent(init: Panel.() -> Unit): Panel = nested(group).apply {
    container.border = javax.swing.BorderFactory.createEmptyBorder(0, 20, 0, 0)
    init()
  }

  /** Rows under a title, collapsed at first. */
  fun collapsibleGroup(title: String, init: Panel.() -> Unit): CollapsibleRow {
    val header = JPanel(java.awt.FlowLayout(java.awt.FlowLayout.LEFT))
    container.add(header)
    val inner = nested(group).apply(init)
    return CollapsibleRow(title, inner.container).also { header.add(it.header) }
  }

  private fun nested(buttons: ButtonsGroup?): Panel {
    val inner = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }
    container.add(inner)
    return Panel(dialogPanel, inner, buttons)
  }
}

fun panel(init: Panel.() -> Unit): DialogPanel {
  val dialogPanel = DialogPanel(java.awt.BorderLayout())
  val content = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }
  dialogPanel.add(content)
  Panel(dialogPanel, content, null).init()
  return dialogPanel
}
