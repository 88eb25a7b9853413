// Stand-in for the host platform: a row of a UI DSL panel, laid out left to right.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.ui.components.ActionLink
import java.awt.FlowLayout
import javax.swing.ButtonGroup
import javax.swing.Icon
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JRadioButton

/**
 * Each builder call adds its component to the row's left-to-right panel and wraps it in a Cell
 * tied to the dialog panel; radio buttons also join the enclosing ButtonsGroup with their value.
 */
class Row internal constructor(private val panel: DialogPanel, internal val buttons: ButtonsGroup?, label: String?) {
  val component = JPanel(FlowLayout(FlowLayout.LEFT))

  init {
    if (label != null) component.add(JLabel(label))
  }

  fun <T : JComponent> cell(component: T): Cell<T> {
    this.component.add(component)
    return Cell(component, panel)
  }

  fun label(text: String): Cell<JLabel> = cell(JLabel(text))

  fun comment(text: String): Cell<JLabel> = cell(JLabel(text))

  fun icon(icon: Icon): Cell<JLabel> = cell(JLabel(icon))

  fun <T> radioButton(text: String, value: T): Cell<JRadioButton> {
    val button = JRadioButton(text)
    buttons?.add(button, value)
    return cell(button)
  }

  /**
   * The dialog title is ignored and no browse action is set in this stub, unlike the platform,
   * whose browse button opens a file chooser.
   */
  fun textFieldWithBrowseButton(browseDialogTitle: String): Cell<TextFieldWithBrowseButton> = cell(TextFieldWithBrowseButton())

  fun <T> comboBox(items: Collection<T>): Cell<com.intellij.openapi.ui.ComboBox<T>> =
    cell(com.intellij.openapi.ui.ComboBox(javax.swing.DefaultComboBoxModel(java.util.Vector(items))))

  fun <T> comboBox(items: Collection<T>, renderer: javax.swing.ListCellRenderer<in T?>): Cell<com.intellij.openapi.ui.ComboBox<T>> =
    comboBox(items).applyToComponent { this.renderer = renderer }

  fun <T> comboBox(model: javax.swing.ComboBoxModel<T>): Cell<JComboBox<T>> = cell(JComboBox(model))

  fun link(text: String, action: (java.awt.event.ActionEvent) -> Unit): Cell<ActionLink> = cell(ActionLink(text) { action(it) })

  /**
   * The gap is ignored in this stub, unlike the platform, which adds space above the row.
   */
  fun topGap(gap: TopGap): Row = this

  fun expandableTextField(): Cell<com.intellij.ui.components.fields.ExpandableTextField> =
    cell(com.intellij.ui.components.fields.ExpandableTextField())

  fun <T> segmentedButton(items: Collection<T>, renderer: SegmentedButton.ItemPresentation.(T) -> Unit): SegmentedButton<T> {
    val button = SegmentedButton(items, renderer)
    cell(button.component)
    return button
  }

  /**
   * Ignored here too; the platform adds space below the row.
   */
  fun bottomGap(gap: BottomGap): Row = this

  /** HTML text, wrapped at about the given number of characters per line. */
  fun text(text: String, maxLineLength: Int = 70): Cell<javax.swing.JEditorPane> =
    cell(javax.swing.JEditorPane("text/html", "<html><body style='width: ${maxLineLength}em'>$text</body></html>").apply { isEditable = false; isOpaque = false })

  fun textField(): Cell<com.intellij.ui.components.JBTextField> = cell(com.intellij.ui.components.JBTextField())

  fun checkBox(text: String): Cell<com.intellij.ui.components.JBCheckBox> = cell(com.intellij.ui.components.JBCheckBox(text))

  /** A path field whose browse button opens a file chooser; the chosen file's text comes from [fileChosen]. */
  fun textFieldWithBrowseButton(fileChooserDescriptor: com.intellij.openapi.fileChooser.FileChooserDescriptor,
                                project: com.intellij.openapi.project.Project? = null,
                                fileChosen: ((com.intellij.openapi.vfs.VirtualFile) -> String)? = null): Cell<TextFieldWithBrowseButton> {
    val field = TextFieldWithBrowseButton()
    field.addBrowseFolderListener(project, fileChooserDescriptor)
    field.addActionListener {
      com.intellij.openapi.fileChooser.FileChooser.chooseFile(fileChooserDescriptor, project, null)?.let { field.text = fileChosen?.invoke(it) ?: it.path }
    }
    return cell(field)
  }
}

/** The radio buttons of a group and the value each stands for. */
class ButtonsGroup internal constructor(internal val panel: Panel) {
  private val group = ButtonGroup()
  private val values = LinkedHashMap<JRadioButton, Any?>()

  internal fun add(button: JRadioButton, value: Any?) {
    group.add(button)
    values[button] = value
  }

  fun <T> bind(property: MutableProperty<T>, type: Class<T>) {
    values.entries.firstOrNull { it.value == property.get() }?.key?.isSelected = true
    panel.dialogPanel.resetters.add { values.entries.firstOrNull { it.value == property.get() }?.key?.isSelected = true }
    panel.dialogPanel.appliers.add {
      values.entries.firstOrNull { it.key.isSelected }?.let { property.set(type.cast(it.value)) }
    }
  }
}
