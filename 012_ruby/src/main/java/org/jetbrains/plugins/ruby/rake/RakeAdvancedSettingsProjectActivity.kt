/*
 * Copies the rake task loading switch from the registry and a VM option into an advanced setting,
 * once per application, when a project's startup activities run.
 */
package org.jetbrains.plugins.ruby.rake

import com.intellij.ide.util.RunOnceUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.util.registry.Registry
import org.jetbrains.plugins.ruby.RubyVMOptions

private class RakeAdvancedSettingsProjectActivity : ProjectActivity {
  init {
    // Throwing here removes the activity under unit tests, so tests never write the setting.
    if (ApplicationManager.getApplication().isUnitTestMode) {
      throw ExtensionNotApplicableException.create()
    }
  }

  override suspend fun execute(project: Project) {
    // The key makes this run once per application, so later registry or VM option changes are not
    // copied again.
    RunOnceUtil.runOnceForApp("RakeAdvancedSettingsProjectActivity") {
      // Loading stays on only when the registry flag (default true) allows it and the VM option
      // does not disable it.
      val isEnabled = Registry.`is`("ruby.rake.tasks.loading.enabled", true) && !RubyVMOptions.isRakeTasksListFetchingDisabled()
      AdvancedSettings.setBoolean("rake.tasks.loading.enabled", isEnabled)
    }
  }
}
