/*
 * Keeps the edited renderers as the rows of the chooser list: each row is a
 * RubyNodeTypeRendererData built in reset or addRenderer. The expression field's listener,
 * updateCurrentRendererName and updateSelfTypeContext write into whichever row currentRenderer
 * points to. select is the one place that changes currentRenderer. isModified compares the rows
 * with the stored list position by position, and apply hands the settings new
 * RubyNodeTypeRendererData objects built from the rows.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.renderers

import com.intellij.openapi.project.ProjectManager
import com.intellij.ui.DocumentAdapter
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.textCompletion.TextFieldWithCompletion
import java.awt.BorderLayout
import java.awt.FlowLayout
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.event.DocumentEvent
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.className.RubyClassTypeNameCompletionProvider

/**
 * The settings page of the debugger's type renderers: the list of renderers (a marked one is enabled) and, for the
 * one selected, its name, the type it renders and the expression shown for a value of that type. Edits go to copies
 * of the stored renderers; apply stores the copies.
 */
class RubyTypeRenderersConfigurableUi {
  /**
   * Built while the object is initialised, with its mark and selection listeners already attached.
   */
  private val rendererChooser = setupRendererChooser()
  private val rendererPanel = MyNodeTypeRendererPanel()
  /**
   * Null when nothing is selected and for the whole time select is filling the fields.
   */
  private var currentRenderer: RubyNodeTypeRendererData? = null

  fun createComponent(): JComponent {
    val buttons = JPanel(FlowLayout(FlowLayout.LEFT))
    buttons.add(JButton(RBundle.message("ruby.debugger.type.renderers.add")).apply { addActionListener { addRenderer() } })
    buttons.add(JButton(RBundle.message("ruby.debugger.type.renderers.remove")).apply { addActionListener { removeRenderer() } })
    val left = JPanel(BorderLayout())
    left.add(buttons, BorderLayout.NORTH)
    left.add(rendererChooser, BorderLayout.CENTER)
    val root = JPanel(BorderLayout())
    root.add(left, BorderLayout.WEST)
    root.add(rendererPanel.createPanel(), BorderLayout.CENTER)
    // Fills the list and fields from the stored settings before the page is shown.
    reset()
    return root
  }

  fun isModified(): Boolean {
    val stored = RubyTypeRenderersSettings.getInstance().renderers
    val edited = editedRenderers()
    // Sizes are checked first so that edited[it] stays in range; because the comparison goes by
    // position, stored [A, B] against edited [B, A] counts as modified.
    return stored.size != edited.size || stored.indices.any { !stored[it].equalContent(edited[it]) }
  }

  fun apply() {
    RubyTypeRenderersSettings.getInstance().setRenderers(editedRenderers().map { RubyNodeTypeRendererData(it) })
  }

  fun reset() {
    rendererChooser.clear()
    for (renderer in RubyTypeRenderersSettings.getInstance().renderers) {
      // The row's check mark starts from the renderer's isEnabled.
      rendererChooser.addElement(RubyNodeTypeRendererData(renderer), renderer.isEnabled)
    }
    // An empty list selects null, which clears and disables the fields.
    select(if (rendererChooser.elementCount > 0) rendererChooser.getElementAt(0) else null)
  }

  /** The name typed for the selected renderer. */
  internal fun updateCurrentRendererName(newName: String) {
    // refresh repaints the list so the row shows the name as it is typed; with no renderer
    // current, only the repaint happens.
    currentRenderer?.name = newName
    rendererChooser.refresh()
  }

  private fun editedRenderers(): List<RubyNodeTypeRendererData> =
    (0 until rendererChooser.elementCount).map { rendererChooser.getElementAt(it) }

  private fun setupRendererChooser(): RubyTypeRenderersConfigurableUiSetupRendererChooserElementChooserClosure {
    val chooser = RubyTypeRenderersConfigurableUiSetupRendererChooserElementChooserClosure()
    // Marking a row writes straight into that row's isEnabled, so toggling a mark is seen by
    // isModified.
    chooser.addElementsMarkListener { renderer, isMarked -> renderer.isEnabled = isMarked }
    // Events still adjusting, as while dragging the selection, are skipped, so only the settled
    // selection reaches select.
    chooser.addListSelectionListener { if (!it.valueIsAdjusting) select(chooser.selectedElement) }
    return chooser
  }

  private fun addRenderer() {
    val renderer = RubyNodeTypeRendererData(RBundle.message("ruby.debugger.type.renderers.new.renderer.name"))
    rendererChooser.addElement(renderer, renderer.isEnabled)
    // Selecting the row in the list may fire the selection listener too; the explicit select below
    // makes the new row current either way.
    rendererChooser.selectElements(listOf(renderer))
    select(renderer)
  }

  private fun removeRenderer() {
    // With no renderer current, the button does nothing.
    val renderer = currentRenderer ?: return
    rendererChooser.removeElement(renderer)
    // After a removal the first remaining row becomes current, or none when the list is now empty.
    select(if (rendererChooser.elementCount > 0) rendererChooser.getElementAt(0) else null)
  }

  private fun select(renderer: RubyNodeTypeRendererData?) {
    // The fields are filled before the renderer becomes current, so filling them changes no renderer.
    currentRenderer = null
    rendererPanel.show(renderer)
    currentRenderer = renderer
  }

  /** The fields of the selected renderer. */
  inner class MyNodeTypeRendererPanel {
    private val nameField = JBTextField()
    /**
     * Completes class names through a provider bound to the default project.
     */
    private val typeField = TextFieldWithCompletion(ProjectManager.getInstance().defaultProject,
                                                    RubyClassTypeNameCompletionProvider(ProjectManager.getInstance().defaultProject),
                                                    "", true, true, false)
    private val expressionField = JBTextField()

    fun createPanel(): JComponent {
      addRendererNameChangeListener(nameField)
      expressionField.document.addDocumentListener(object : DocumentAdapter() {
        override fun textChanged(e: DocumentEvent) {
          // Writes only while a renderer is current, so filling the field inside select changes
          // nothing.
          currentRenderer?.mainExpression = expressionField.text
        }
      })
      return panel {
        row(RBundle.message("ruby.debugger.type.renderers.name")) { cell(nameField) }
        row(RBundle.message("ruby.debugger.type.renderers.type")) {
          val cell = cell(typeField)
          cell.component.document.addDocumentListener(RubyTypeRenderersConfigurableUiMyNodeTypeRendererPanelTypeChangeListenerClosure(this@MyNodeTypeRendererPanel, cell))
        }
        row(RBundle.message("ruby.debugger.type.renderers.expression")) { cell(expressionField) }
      }
    }

    /** The type the selected renderer renders; the expression is evaluated with a value of it as self. */
    fun updateSelfTypeContext(text: String) {
      currentRenderer?.type = text
    }

    internal fun show(renderer: RubyNodeTypeRendererData?) {
      nameField.text = renderer?.name ?: ""
      typeField.text = renderer?.type ?: ""
      expressionField.text = renderer?.mainExpression ?: ""
      // The fields are enabled only while a renderer is shown; for null they are emptied and
      // disabled.
      listOf(nameField, typeField, expressionField).forEach { it.isEnabled = renderer != null }
    }

    private fun addRendererNameChangeListener(textField: JBTextField) {
      textField.document.addDocumentListener(RubyTypeRenderersConfigurableUiMyNodeTypeRendererPanelAddRendererNameChangeListenerClosure(textField, this@RubyTypeRenderersConfigurableUi))
    }
  }
}
