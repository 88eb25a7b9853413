/*
 * Modal dialog that shows a combo box of Rails versions and keeps the chosen one in version. The
 * selection starts at the first entry and is bound to version when the panel's changes are
 * applied.
 */
package org.jetbrains.plugins.ruby.rails.facet.ui.wizard.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.CollectionComboBoxModel
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.toNullableProperty
import javax.swing.JComponent
import org.jetbrains.plugins.ruby.RBundle

class SelectNewRailsVersionDialog(
  myProject: Project?,
  private val myVersionsList: List<String>,
) : DialogWrapper(myProject) {
  /**
   * first() throws on an empty list, so callers must pass at least one version.
   */
  var version: String? = myVersionsList.first()
    private set

  init {
    title = RBundle.message("rails.wizard.project.select.new.rails.version.to.install.title")
    // DialogWrapper.init builds the UI through createCenterPanel, so the title and fields must
    // already be set.
    init()
  }

  override fun createCenterPanel(): JComponent = panel {
    row(RBundle.message("rails.wizard.project.select.new.rails.version.to.install.label")) {
      // The combo box shows the versions in list order and pre-selects the current value of
      // version.
      comboBox(CollectionComboBoxModel(myVersionsList))
        .focused()
        .bindItem(::version.toNullableProperty())
        .align(AlignX.FILL)
    }
  }
}
