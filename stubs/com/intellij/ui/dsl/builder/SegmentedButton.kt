// Stand-in for the host platform: a row of toggle buttons, one per item, of which one is selected.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.observable.properties.ObservableMutableProperty
import java.awt.FlowLayout
import javax.swing.ButtonGroup
import javax.swing.JPanel
import javax.swing.JToggleButton

class SegmentedButton<T> internal constructor(items: Collection<T>, renderer: ItemPresentation.(T) -> Unit) {
  /** How an item is shown on its button. */
  class ItemPresentation {
    var text: String? = null
  }

  val component = JPanel(FlowLayout(FlowLayout.LEFT, 0, 0))
  private val buttons = LinkedHashMap<T, JToggleButton>()

  init {
    val group = ButtonGroup()
    for (item in items) {
      val presentation = ItemPresentation().apply { renderer(item) }
      val button = JToggleButton(presentation.text ?: item.toString())
      group.add(button)
      component.add(button)
      buttons[item] = button
    }
  }

  /** Selects the button of the property's value and sets the property to the item of each button pressed. */
  fun bind(property: ObservableMutableProperty<T>): SegmentedButton<T> {
    buttons[property.get()]?.isSelected = true
    for ((item, button) in buttons) button.addActionListener { property.set(item) }
    property.afterChange { buttons[it]?.isSelected = true }
    return this
  }
}
