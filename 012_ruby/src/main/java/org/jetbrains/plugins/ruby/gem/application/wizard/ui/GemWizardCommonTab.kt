/*
 * Builds the common settings panel of the gem wizard: project name, location and SDK rows, a test
 * framework selector and a collapsible group of file generation checkboxes. Each option lives in a
 * graph property whose starting value is read lazily from GemWizardSettings, and the init block
 * writes every later change back to those settings. The settings object therefore holds the
 * current choices without the panel being applied. The panel is built only once, on the first read
 * of mainPanel, and its validators are tied to the parent disposable.
 */
package org.jetbrains.plugins.ruby.gem.application.wizard.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.CollapsibleRow
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.gem.application.wizard.GemWizardSettings
import org.jetbrains.plugins.ruby.gem.ui.addProjectNameLocationSdkRows
import org.jetbrains.plugins.ruby.gem.ui.withVisualPadding

class GemWizardCommonTab(propertyGraph: PropertyGraph,
                         private val myProjectName: GraphProperty<String>,
                         private val myProjectLocation: GraphProperty<String>,
                         private val myRubySdk: GraphProperty<Sdk?>,
                         private val myLocalSettings: GemWizardSettings,
                         private val isCreatingNewProject: Boolean,
                         private val myParentDisposable: Disposable) {
    /**
     * Lazy properties read their initial value from the settings only when first read, so they
     * start out matching the settings, and the afterChange hooks in init keep them matching
     * afterwards.
     */
    private val myTestType = propertyGraph.lazyProperty { myLocalSettings.testType }
    private val myGenerateCodeOfConduct = propertyGraph.lazyProperty { myLocalSettings.isGenerateCodeOfConduct }
    private val myGenerateMitLicense = propertyGraph.lazyProperty { myLocalSettings.isGenerateMitLicense }
    private val myGenerateBinaryExecutable = propertyGraph.lazyProperty { myLocalSettings.isGenerateBinaryExecutable }
    private val myGenerateCExtensionBoilerplate = propertyGraph.lazyProperty { myLocalSettings.isGenerateCExtensionBoilerplate }

    /**
     * Built on first access and then cached, so the title listeners and validators below are
     * registered a single time.
     */
    private val myMainPanel: DialogPanel by lazy { createMainPanel() }

    init {
        // Name, location and SDK properties come from the caller, so anything else listening on
        // them also sees these writes to the settings.
        myProjectName.afterChange { myLocalSettings.projectName = it }
        myProjectLocation.afterChange { myLocalSettings.projectLocation = it }
        myRubySdk.afterChange { myLocalSettings.setSdk(it) }

        myTestType.afterChange{ myLocalSettings.testType = it }
        myGenerateCodeOfConduct.afterChange { myLocalSettings.isGenerateCodeOfConduct = it }
        myGenerateMitLicense.afterChange { myLocalSettings.isGenerateMitLicense = it }
        myGenerateBinaryExecutable.afterChange { myLocalSettings.isGenerateBinaryExecutable = it }
        myGenerateCExtensionBoilerplate.afterChange { myLocalSettings.isGenerateCExtensionBoilerplate = it }
    }

    val mainPanel: DialogPanel
        get() = myMainPanel

    private fun createMainPanel(): DialogPanel {
        val panel = panel {
            // the helper returns a panel builder that has to be applied to this panel
            addProjectNameLocationSdkRows(myProjectName, myProjectLocation, myRubySdk,
                showBundlerInfo = true, isCreatingNewProject = isCreatingNewProject)(this)

            row(RBundle.message("gem.wizard.test.framework.title")) {
                // Buttons appear in enum declaration order and are labelled by each value's
                // toString.
                segmentedButton(GemWizardSettings.TestType.values().toList()) { text = it.toString() }.bind(myTestType)
            }.bottomGap(BottomGap.SMALL)

            // Declared before assignment because the listeners below must refer to the group,
            // which exists only once collapsibleGroup returns.
            lateinit var collapsible: CollapsibleRow
            // The starting title is computed for the collapsed state.
            collapsible = collapsibleGroup(calculateGeneratePanelTitle(false)) {
                row {
                    checkBox(RBundle.message("gem.wizard.generate.code.of.conduct")).bindSelected(myGenerateCodeOfConduct)
                }
                row {
                    checkBox(RBundle.message("gem.wizard.generate.mit.license")).bindSelected(myGenerateMitLicense)

                }
                row {
                    checkBox(RBundle.message("gem.wizard.generate.binary.executable")).bindSelected(myGenerateBinaryExecutable)
                }
                row {
                    checkBox(RBundle.message("gem.wizard.generate.c.extension.boilerplate")).bindSelected(myGenerateCExtensionBoilerplate)
                }
            }

            // keep the group title in sync with the selected options and the expanded state
            listOf(myGenerateCodeOfConduct, myGenerateMitLicense, myGenerateBinaryExecutable, myGenerateCExtensionBoilerplate).forEach {
                // Reads the current expanded state, so a checkbox toggle keeps whichever title
                // form is showing.
                it.afterChange {
                    collapsible.title = calculateGeneratePanelTitle(collapsible.expanded)
                }
            }
            // The listener receives the new expanded state, which switches the title between the
            // count form and the name-list form.
            collapsible.addExpandedListener {
                collapsible.title = calculateGeneratePanelTitle(it)
            }
        }.withVisualPadding()
        // Validators stay registered until the parent disposable is disposed.
        panel.registerValidators(myParentDisposable)
        return panel
    }

    @NlsSafe
    private fun calculateGeneratePanelTitle(expanded: Boolean): String {
        return if (expanded) {
            val size = listOf(myGenerateCodeOfConduct, myGenerateMitLicense, myGenerateBinaryExecutable, myGenerateCExtensionBoilerplate).count { it.get() }
            RBundle.message("gem.wizard.generate.options.title.expanded", size)
        } else {
            val options = ArrayList<String>()
            if (myGenerateCodeOfConduct.get())
                options.add(RBundle.message("gem.wizard.generate.code.of.conduct"))
            if (myGenerateMitLicense.get())
                options.add(RBundle.message("gem.wizard.generate.mit.license"))
            if (myGenerateBinaryExecutable.get())
                options.add(RBundle.message("gem.wizard.generate.binary.executable"))
            if (myGenerateCExtensionBoilerplate.get())
                options.add(RBundle.message("gem.wizard.generate.c.extension.boilerplate"))
            RBundle.message("gem.wizard.generate.options.title.collapsed", options.joinToString(", "))
        }
    }
}
