/*
 * Hosts the common gem tab inside its own property graph and backs the project name, location and
 * SDK with RubyWizardSharedSettings instead of the gem settings. Changes are written back to the
 * shared settings, while the gem-specific options still go to the local settings through the
 * common tab.
 */
package org.jetbrains.plugins.ruby.gem.application.wizard.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.observable.properties.PropertyGraph
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import org.jetbrains.plugins.ruby.gem.application.wizard.GemWizardSettings
import org.jetbrains.plugins.ruby.wizard.RubyWizardSharedSettings
import javax.swing.JPanel

class GemWizardRubyMineTab(private val mySharedSettingsNew: RubyWizardSharedSettings,
                           localSettings: GemWizardSettings,
                           parentDisposable: Disposable) {
    private val myPropertyGraph = PropertyGraph()

    private val myProjectName = myPropertyGraph.lazyProperty { mySharedSettingsNew.projectName }
    private val myProjectLocation = myPropertyGraph.lazyProperty { mySharedSettingsNew.projectLocation }

    private val myProjectSdk = myPropertyGraph.lazyProperty { mySharedSettingsNew.projectSdk }

    init {
        myProjectName.afterChange { mySharedSettingsNew.projectName = it }
        myProjectLocation.afterChange { mySharedSettingsNew.projectLocation = it }

        myProjectSdk.afterChange { mySharedSettingsNew.projectSdk = it }
    }

    /**
     * Always passes true for isCreatingNewProject; it is initialised after the init block, so the
     * write-back hooks already exist.
     */
    private val myGemWizardCommonTab = GemWizardCommonTab(myPropertyGraph,
            myProjectName, myProjectLocation, myProjectSdk, localSettings, true, parentDisposable)

    /**
     * Lazy, so the common tab's panel is built only when mainPanel or validate is first used.
     */
    private val myMainPanel: DialogPanel by lazy { myGemWizardCommonTab.mainPanel }

    val mainPanel: JPanel
        get() = myMainPanel

    /**
     * Runs every validator the common tab registered; calling it first builds the panel if it does
     * not exist yet.
     */
    fun validate(): List<ValidationInfo> = myMainPanel.validateAll()
}
