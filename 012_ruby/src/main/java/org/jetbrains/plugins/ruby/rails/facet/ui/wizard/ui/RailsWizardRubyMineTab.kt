/*
 * Mirrors the shared wizard settings' project name, location and SDK into graph properties and
 * hands them to a RailsWizardCommonTab, which builds the actual form. Each property reads its
 * starting value from the shared settings and writes every later change back, so edits in the form
 * update the shared settings. The form panel is built on first use of mainPanel or validate.
 */
package org.jetbrains.plugins.ruby.rails.facet.ui.wizard.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import javax.swing.JPanel
import org.jetbrains.plugins.ruby.rails.facet.ui.wizard.RailsWizardSettings
import org.jetbrains.plugins.ruby.wizard.RubyWizardSharedSettings

internal class RailsWizardRubyMineTab(
    private val mySharedSettingsNew: RubyWizardSharedSettings,
    localSettings: RailsWizardSettings,
    fixedRailsProjectType: RailsWizardSettings.RailsProjectTypes,
    parentDisposable: Disposable,
) {
  /**
   * One graph is shared with the common tab so that it can tie its own properties to these three.
   */
  private val myPropertyGraph: PropertyGraph = PropertyGraph()

  /**
   * lazyProperty reads the shared settings only on first access, so the starting value is whatever
   * the settings hold at that moment.
   */
  private val myProjectName: GraphProperty<String> = myPropertyGraph.lazyProperty { mySharedSettingsNew.projectName }
  private val myProjectLocation: GraphProperty<String> = myPropertyGraph.lazyProperty { mySharedSettingsNew.projectLocation }
  private val myProjectSdk: GraphProperty<Sdk?> = myPropertyGraph.lazyProperty { mySharedSettingsNew.projectSdk }

  /**
   * Runs before the common tab is created below, so the write-back listeners are attached before
   * the form can change these properties.
   */
  init {
    myProjectName.afterChange { mySharedSettingsNew.projectName = it }
    myProjectLocation.afterChange { mySharedSettingsNew.projectLocation = it }
    myProjectSdk.afterChange { mySharedSettingsNew.projectSdk = it }
  }

  private val myRailsWizardCommonTab = RailsWizardCommonTab(
    myPropertyGraph,
    myProjectName,
    myProjectLocation,
    myProjectSdk,
    localSettings,
    fixedRailsProjectType,
    true,
    parentDisposable
  )

  /**
   * Lazy, so the common tab's panel is only fetched once, on first access.
   */
  private val myMainPanel: DialogPanel by lazy { myRailsWizardCommonTab.mainPanel }

  val mainPanel: JPanel get() = myMainPanel

  /**
   * Runs every validator registered on the panel and returns what they report.
   */
  fun validate(): List<ValidationInfo> {
    return myMainPanel.validateAll()
  }
}
