/*
 * Shows a modal dialog with one text field for the SDK name, pre-filled from the modificator's
 * current name. The field is bound to an observable property, so sdkName returns whatever the user
 * typed. nameValidator runs only when OK is pressed, and any non-null message it returns is shown
 * as an error on the field.
 */
package org.jetbrains.plugins.ruby.gem.ui

import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.SdkModificator
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import org.jetbrains.plugins.ruby.RBundle
import javax.swing.JComponent

class EditSdkDialog(
  private val project: Project,
  private val sdkModificator: SdkModificator,
  private val nameValidator: (String) -> String?,
) : DialogWrapper(project) {
  private val myPropertyGraph = PropertyGraph()
  private val mySdkName = myPropertyGraph.property(sdkModificator.name)

  val sdkName get() = mySdkName.get()

  init {
    title = RBundle.message("ruby.ide.sdk.edit.dialog.title")
    // init() builds the UI through createCenterPanel, so it must run after mySdkName is set;
    // property initializers above run before this block.
    init()
  }


  override fun createCenterPanel(): JComponent = panel {
    row(RBundle.message("ruby.ide.sdk.edit.dialog.sdk.name.label")) {
      textField()
        .bindText(mySdkName)
        .focused()
        .validationOnApply { nameValidator(mySdkName.get())?.let { error(it) } }
    }
  }
}
