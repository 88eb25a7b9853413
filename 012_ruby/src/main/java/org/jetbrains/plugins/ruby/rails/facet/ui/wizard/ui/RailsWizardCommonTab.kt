/*
 * Builds the common settings tab of a Rails project wizard as a Kotlin UI DSL panel whose controls
 * are bound to observable graph properties. Listeners registered in init copy every user-facing
 * property into the shared RailsWizardSettings object as it changes. The chosen project type sets
 * minimum Rails and Ruby SDK versions, which refilter the SDK list, while the selected Rails
 * version decides whether the JavaScript checkbox is enabled and which frameworks its combo
 * offers. The panel is created lazily on first access to mainPanel; then the fixed project type is
 * applied and validators are registered against the parent disposable.
 */
package org.jetbrains.plugins.ruby.rails.facet.ui.wizard.ui

import com.intellij.CommonBundle
import com.intellij.openapi.Disposable
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.SimpleListCellRenderer
import com.intellij.ui.components.JBLabel
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.columns
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected
import com.intellij.util.PlatformUtils
import com.intellij.util.text.VersionComparatorUtil
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.gem.ui.addProjectNameLocationRows
import org.jetbrains.plugins.ruby.gem.ui.getRubySdksSupplier
import org.jetbrains.plugins.ruby.gem.ui.validateSdk
import org.jetbrains.plugins.ruby.gem.ui.withVisualPadding
import org.jetbrains.plugins.ruby.rails.facet.ui.wizard.RailsWizardSettings
import org.jetbrains.plugins.ruby.wizard.ui.RubySdkComboBox
import javax.swing.DefaultComboBoxModel

class RailsWizardCommonTab(
  propertyGraph: PropertyGraph,
  private val myProjectName: GraphProperty<String>,
  private val myProjectLocation: GraphProperty<String>,
  private val myProjectSdk: GraphProperty<Sdk?>,
  private val myLocalSettings: RailsWizardSettings,
  private val myFixedRailsProjectType: RailsWizardSettings.RailsProjectTypes,
  private val isCreatingNewProject: Boolean,
  private val myParentDisposable: Disposable
) {
  /**
   * Null means no Rails version is selected yet; validateRailsVersion rejects that on apply.
   */
  private val myRailsVersion = propertyGraph.lazyProperty<String?> { null }
  /**
   * Null means no lower bound; only the project type listener sets this or myMinRubySdkVersion,
   * and neither is mirrored into the settings object.
   */
  private val myMinRailsVersion = propertyGraph.lazyProperty<String?> { null }
  private val myMinRubySdkVersion = propertyGraph.lazyProperty<String?> { null }
  private val myRailsProjectType = propertyGraph.lazyProperty { RailsWizardSettings.RailsProjectTypes.RubyOnRails }
  private val myPreconfiguredDatabaseTypes = propertyGraph.lazyProperty { RailsWizardSettings.PreconfiguredDatabaseTypes.SQLite3 }
  private val myUseJavaScriptFramework = propertyGraph.lazyProperty { true }
  private val myJavaScriptFramework = propertyGraph.lazyProperty<RailsWizardSettings.RailsJavaScriptFramework?> { null }
  private val myRailsOptions = propertyGraph.lazyProperty { "" }

  /**
   * afterChange only reacts to later changes, so the settings object keeps its own values for any
   * property that is never changed.
   */
  init {
    myProjectName.afterChange { myLocalSettings.projectName = it }
    myProjectLocation.afterChange { myLocalSettings.projectLocation = it }
    myProjectSdk.afterChange { myLocalSettings.projectSdk = it }
    myRailsVersion.afterChange { myLocalSettings.railsVersion = it }
    myRailsProjectType.afterChange { myLocalSettings.railsProjectType = it }
    myPreconfiguredDatabaseTypes.afterChange { myLocalSettings.preconfiguredDatabaseType = it }
    myUseJavaScriptFramework.afterChange { myLocalSettings.useJavaScriptFramework = it }
    myJavaScriptFramework.afterChange { myLocalSettings.javaScriptFramework = it }
    myRailsOptions.afterChange { myLocalSettings.additionalRailsOptions = it }
  }

  /**
   * Lazy creation is required: property initializers run in declaration order, so an eager build
   * would read the two minimum-version fields below before they are assigned.
   */
  private val myMainPanel: DialogPanel by lazy { createMainPanel() }

  val mainPanel get() = myMainPanel

  private val minRubySdkVersionForRailsApi = "ver.2.2.2"
  private val minRailsVersionForRailsApi = "5.0.0.beta"

  private fun createMainPanel() =
    panel {
      addProjectNameLocationRows(myProjectName, myProjectLocation, isCreatingNewProject, true).invoke(this)
      row(RBundle.message("rails.wizard.project.sdk")) {
        cell(RubySdkComboBox({
          // Without a minimal version every SDK is accepted
          getRubySdksSupplier()().filter { sdk ->
            val minSdkVersion = myMinRubySdkVersion.get()
            // Keeps an SDK whose version compares at or above the minimum, using the platform's
            // version comparator.
            minSdkVersion == null || VersionComparatorUtil.compare(sdk.versionString, minSdkVersion) >= 0
          }
        }, myProjectSdk, false))
          .align(AlignX.FILL)
          .applyToComponent {
            // When the minimum changes, the list is rebuilt; if nothing is selected afterwards and
            // SDKs remain, the first is picked so a filtered-out SDK does not leave the field
            // empty.
            myMinRubySdkVersion.afterChange {
              refreshSdks()
              if (selectedItem == null && model.size > 0) selectedIndex = 0
            }
          }
          .validationOnApply {
            // validateSdk returns a message or null; a message becomes an error that blocks apply.
            validateSdk(myProjectSdk.get(), RBundle.message("rails.wizard.project.ruby.sdk.not.selected.title"),
                        RBundle.message("rails.wizard.project.ruby.sdk.not.selected.message"),
                        RBundle.message("rails.wizard.project.ruby.sdk.not.selected"))?.let { error(it) }
          }
      }.bottomGap(BottomGap.SMALL)

      row(RBundle.message("rails.wizard.project.rails.version")) {
        cell(RailsVersionComboBox(myProjectSdk, myRailsVersion, myMinRailsVersion))
          .columns(25)
          .validationOnApply { validateRailsVersion(myRailsVersion.get())?.let { error(it) } }
      }.bottomGap(BottomGap.SMALL)

      // Captured once at build time to seed the JavaScript framework list below.
      val initRailsVersion = myRailsVersion.get()

      // Outside RubyMine the user picks the type; in RubyMine it stays the fixed type assigned
      // after the build.
      if (!PlatformUtils.isRubyMine()) {
        row(RBundle.message("rails.wizard.project.rails.type")) {
          segmentedButton(RailsWizardSettings.RailsProjectTypes.values().toList()) {
            text = it.toString()
          }.bind(myRailsProjectType)
        }.bottomGap(BottomGap.SMALL)
      }

      // Registered before the fixed type is set at the end of the build, so that assignment can
      // reach this listener and apply the Rails API minimums.
      myRailsProjectType.afterChange {
        if (it == RailsWizardSettings.RailsProjectTypes.RailsAPI) {
          myMinRailsVersion.set(minRailsVersionForRailsApi)
          myMinRubySdkVersion.set(minRubySdkVersionForRailsApi)
        }
        else {
          myMinRailsVersion.set(null)
          myMinRubySdkVersion.set(null)
        }
      }

      row(RBundle.message("rails.wizard.project.database")) {
        comboBox(RailsWizardSettings.PreconfiguredDatabaseTypes.values().toList(), SimpleListCellRenderer.create("") { it.toString() })
          .bindItem(myPreconfiguredDatabaseTypes)
      }.bottomGap(BottomGap.SMALL)

      // In RubyMine the JavaScript row exists only when the fixed type is RubyOnRails.
      if (!PlatformUtils.isRubyMine() || myFixedRailsProjectType == RailsWizardSettings.RailsProjectTypes.RubyOnRails) {
        row {
          val javaScriptSupportCheckbox = checkBox(RBundle.message("rails.wizard.project.javascript"))
            .bindSelected(myUseJavaScriptFramework)
            .enabled(myRailsVersion.get() != null)

          // Switching to RubyOnRails enables and ticks the checkbox; any other type disables and
          // unticks it.
          myRailsProjectType.afterChange {
            if (it == RailsWizardSettings.RailsProjectTypes.RubyOnRails) {
              javaScriptSupportCheckbox.enabled(true).applyToComponent { isSelected = true }
            }
            else {
              javaScriptSupportCheckbox.enabled(false).applyToComponent { isSelected = false }
            }
          }
          // Enabling here does not tick the box, unlike the type listener; losing the version or
          // leaving RubyOnRails disables and unticks it.
          myRailsVersion.afterChange {
            if (it != null && myRailsProjectType.get() == RailsWizardSettings.RailsProjectTypes.RubyOnRails) {
              javaScriptSupportCheckbox.enabled(true)
            }
            else {
              javaScriptSupportCheckbox.enabled(false).applyToComponent { isSelected = false }
            }
          }

          // With no initial version the list is empty and firstOrNull stores null as the
          // framework.
          val railsJavaScriptFramework = if (initRailsVersion == null) emptyList() else RailsWizardSettings.getKnownRailsJavaScriptFrameworks(initRailsVersion)
          myJavaScriptFramework.set(railsJavaScriptFramework.firstOrNull())
          comboBox(railsJavaScriptFramework).enabledIf(javaScriptSupportCheckbox.selected).applyToComponent {
            // Pushes the user's pick into the property, whose init listener then writes it to the
            // settings.
            addActionListener { myJavaScriptFramework.set(selectedItem as RailsWizardSettings.RailsJavaScriptFramework?) }

            // For example, if the old framework is still offered for the new version it stays
            // selected; otherwise the new DefaultComboBoxModel keeps Swing's default of selecting
            // its first element.
            myRailsVersion.afterChange {
              val oldValue = item

              if (it != null) {
                val availableJavaScriptFrameworks = RailsWizardSettings.getKnownRailsJavaScriptFrameworks(it)
                model = DefaultComboBoxModel(availableJavaScriptFrameworks.toTypedArray())
                if (availableJavaScriptFrameworks.contains(oldValue)) {
                  item = oldValue
                }
              }
              else {
                // No version means no frameworks, so the model is emptied and the selection
                // cleared.
                model = DefaultComboBoxModel<RailsWizardSettings.RailsJavaScriptFramework>()
                item = null
              }
              // Model replacement bypasses the action listener's intent, so the property is synced
              // explicitly.
              myJavaScriptFramework.set(item)
            }
          }
        }.bottomGap(BottomGap.SMALL)
      }

      // The same tooltip is set on the label and on the field so hovering either shows it.
      val optionsLabel = JBLabel(RBundle.message("rails.wizard.project.rails.options"))
      optionsLabel.toolTipText = RBundle.message("rails.wizard.project.rails.options.tooltip")
      row(optionsLabel) {
        textField().bindText(myRailsOptions)
          .align(AlignX.FILL)
          .applyToComponent {
            toolTipText = RBundle.message("rails.wizard.project.rails.options.tooltip")
          }
      }
    }.withVisualPadding().apply {
      // Setting the fixed type after the controls exist fires the listeners above, adjusting
      // minimums and the JavaScript checkbox.
      myRailsProjectType.set(myFixedRailsProjectType)
      // The validationOnApply checks on the SDK and Rails version rows take effect only once
      // registered here.
      registerValidators(myParentDisposable)
    }

  @NlsContexts.DialogMessage
  private fun validateRailsVersion(railsVersion: String?): String? {
    // A null version shows a modal warning as a side effect and returns the inline error text; any
    // non-null version passes with null.
    return if (railsVersion == null) {
      Messages.showDialog(
        RBundle.message("rails.wizard.project.rails.version.not.selected.message"),
        RBundle.message("rails.wizard.project.rails.version.not.selected.title"),
        arrayOf(CommonBundle.getOkButtonText()), 0, Messages.getWarningIcon())
      RBundle.message("rails.wizard.project.rails.version.not.selected")
    }
    else null
  }
}
