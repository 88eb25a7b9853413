/*
 * Copies a registry flag into an advanced setting once per application. On the first project
 * opened, the registry key ruby.rails.generators.loading.enabled (default true) is read and
 * written to the advanced setting rails.generators.loading.enabled.
 */
package org.jetbrains.plugins.ruby.rails

import com.intellij.ide.util.RunOnceUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.util.registry.Registry

private class RailsAdvancedSettingsProjectActivity : ProjectActivity {
    init {
        // In unit test mode the constructor throws ExtensionNotApplicableException, so the
        // platform does not use this activity at all.
        if (ApplicationManager.getApplication().isUnitTestMode) {
            throw ExtensionNotApplicableException.create()
        }
    }

    override suspend fun execute(project: Project) {
        // The run-once key is recorded after the block runs, so later projects skip the copy and
        // later changes to the advanced setting are not overwritten.
        RunOnceUtil.runOnceForApp("RailsAdvancedSettingsProjectActivity") {
            val isEnabled = Registry.`is`("ruby.rails.generators.loading.enabled", true)
            AdvancedSettings.setBoolean("rails.generators.loading.enabled", isEnabled)
        }
    }
}
