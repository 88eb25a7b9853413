// Stand-in for the host platform: a titled group of rows that the user can expand and collapse.
package com.intellij.ui.dsl.builder

import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
import javax.swing.JLabel

/**
 * Clicking the title label toggles the content's visibility and tells each expanded listener; the
 * content starts hidden.
 */
class CollapsibleRow internal constructor(title: String, private val content: JComponent) {
  private val listeners = CopyOnWriteArrayList<(Boolean) -> Unit>()
  internal val header = JLabel(title)

  init {
    content.isVisible = false
    header.addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) {
        expanded = !expanded
      }
    })
  }

  var title: String
    get() = header.text
    set(value) {
      header.text = value
    }

  var expanded: Boolean = false
    set(value) {
      field = value
      content.isVisible = value
      for (listener in listeners) listener(value)
    }

  fun addExpandedListener(action: (Boolean) -> Unit) {
    listeners.add(action)
  }
}
