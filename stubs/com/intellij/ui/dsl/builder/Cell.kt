// Stand-in for the host platform: one component in a UI DSL row, with its validation and binding.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.layout.ValidationInfoBuilder
import javax.swing.AbstractButton
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JRadioButton
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import kotlin.reflect.KMutableProperty0
import com.intellij.openapi.observable.properties.ObservableMutableProperty

class Cell<out T : JComponent>(val component: T, internal val panel: DialogPanel) {
  /**
   * Gap and alignment are ignored here, unlike the platform's UI DSL, which applies them to the
   * layout.
   */
  fun gap(rightGap: RightGap): Cell<T> = this

  fun align(align: AlignX): Cell<T> = this

  fun align(align: Align): Cell<T> = this

  fun applyToComponent(action: T.() -> Unit): Cell<T> = apply { component.action() }

  fun validationOnApply(validation: ValidationInfoBuilder.(T) -> ValidationInfo?): Cell<T> =
    apply { panel.validators.add { ValidationInfoBuilder(component).validation(component) } }

  /** A validation of the input as typed; the stand-in runs it with the others when the panel is validated. */
  fun validationOnInput(validation: ValidationInfoBuilder.(T) -> ValidationInfo?): Cell<T> = validationOnApply(validation)

  /** Calls [listener] each time the user changes the component's text, selection or state. */
  fun onChanged(listener: (T) -> Unit): Cell<T> = apply {
    // Only these three kinds of component report changes here; for any other the listener is never
    // called.
    when (val target = component) {
      is TextFieldWithBrowseButton -> target.textField.document.addDocumentListener(object : DocumentListener {
        override fun insertUpdate(e: DocumentEvent) = listener(component)
        override fun removeUpdate(e: DocumentEvent) = listener(component)
        override fun changedUpdate(e: DocumentEvent) = listener(component)
      })
      is AbstractButton -> target.addActionListener { listener(component) }
      is JComboBox<*> -> target.addActionListener { listener(component) }
    }
  }

  /** The component's text in bold. */
  fun enabled(isEnabled: Boolean): Cell<T> = apply { component.isEnabled = isEnabled }

  /** Enabled while the predicate holds. */
  fun enabledIf(predicate: com.intellij.ui.layout.ComponentPredicate): Cell<T> = apply {
    component.isEnabled = predicate()
    predicate.addListener { component.isEnabled = it }
  }

  fun bold(): Cell<T> = apply { component.font = component.font.deriveFont(java.awt.Font.BOLD) }

  /** The component asks for the keyboard focus when it is shown. */
  fun focused(): Cell<T> = apply {
    component.addHierarchyListener { event ->
      if (event.changeFlags and java.awt.event.HierarchyEvent.SHOWING_CHANGED.toLong() != 0L && component.isShowing) component.requestFocusInWindow()
    }
  }

  /** The comment shown next to the component, once [comment] has set one. */
  var comment: javax.swing.JLabel? = null
    private set

  /** A comment shown next to the component, in its row. */
  fun comment(text: String, maxLineLength: Int = 70): Cell<T> =
    apply { comment = javax.swing.JLabel(text).also { component.parent?.add(it) } }
}

@JvmName("bindTextOfBrowseField")
fun <T : TextFieldWithBrowseButton> Cell<T>.bindText(property: KMutableProperty0<String>): Cell<T> = apply {
  component.text = property.get()
  panel.appliers.add { property.set(component.text) }
  panel.resetters.add { component.text = property.get() }
}

fun <T> Cell<JComboBox<T>>.bindItem(property: MutableProperty<T?>): Cell<JComboBox<T>> = apply {
  component.selectedItem = property.get()
  @Suppress("UNCHECKED_CAST")
  panel.appliers.add { property.set(component.selectedItem as T?) }
  panel.resetters.add { component.selectedItem = property.get() }
}

fun <T : JRadioButton> Cell<T>.selected(value: Boolean): Cell<T> = apply { component.isSelected = value }

/** Shows [property] in the field and writes each edit of the text back to it. */
fun <T : javax.swing.text.JTextComponent> Cell<T>.bindText(property: ObservableMutableProperty<String>): Cell<T> = apply {
  bindDocument(component, property)
}

@JvmName("bindTextOfBrowseField")
fun <T : TextFieldWithBrowseButton> Cell<T>.bindText(property: ObservableMutableProperty<String>): Cell<T> = apply {
  bindDocument(component.textField, property)
}

private fun bindDocument(field: javax.swing.text.JTextComponent, property: ObservableMutableProperty<String>) {
  field.text = property.get()
  field.document.addDocumentListener(object : DocumentListener {
    override fun insertUpdate(e: DocumentEvent) = update()
    override fun removeUpdate(e: DocumentEvent) = update()
    override fun changedUpdate(e: DocumentEvent) = update()
    private fun update() {
      if (property.get() != field.text) property.set(field.text)
    }
  })
  property.afterChange { if (field.text != it) field.text = it }
}

/** Shows [property] in the button's selection and writes the selection back on apply. */
fun <T : AbstractButton> Cell<T>.bindSelected(property: KMutableProperty0<Boolean>): Cell<T> = apply {
  component.isSelected = property.get()
  panel.appliers.add { property.set(component.isSelected) }
  panel.resetters.add { component.isSelected = property.get() }
}

/** Shows [property] in the button's selection and keeps the two in step. */
fun <T : AbstractButton> Cell<T>.bindSelected(property: ObservableMutableProperty<Boolean>): Cell<T> = apply {
  component.isSelected = property.get()
  component.addItemListener { if (property.get() != component.isSelected) property.set(component.isSelected) }
  property.afterChange { if (component.isSelected != it) component.isSelected = it }
}

/** The width of the text field, in columns. */
fun <T : javax.swing.JTextField> Cell<T>.columns(columns: Int): Cell<T> = apply { component.columns = columns }

/** The width of the combo box, in columns of the font's average character. */
@JvmName("columnsOfComboBox")
fun <T : JComboBox<*>> Cell<T>.columns(columns: Int): Cell<T> = apply {
  val width = columns * component.getFontMetrics(component.font).charWidth('m')
  component.preferredSize = java.awt.Dimension(width, component.preferredSize.height)
}

/** Shows [property] as the selected item and keeps the two in step. */
fun <T> Cell<JComboBox<T>>.bindItem(property: ObservableMutableProperty<T>): Cell<JComboBox<T>> = apply {
  component.selectedItem = property.get()
  @Suppress("UNCHECKED_CAST")
  component.addActionListener { if (property.get() != component.selectedItem) property.set(component.selectedItem as T) }
  property.afterChange { if (component.selectedItem != it) component.selectedItem = it }
}

/** Whether the button is selected, followed as it changes. */
val <T : AbstractButton> Cell<T>.selected: com.intellij.ui.layout.ComponentPredicate
  get() = object : com.intellij.ui.layout.ComponentPredicate() {
    override fun invoke(): Boolean = component.isSelected
    override fun addListener(listener: (Boolean) -> Unit) {
      component.addItemListener { listener(component.isSelected) }
    }
  }
