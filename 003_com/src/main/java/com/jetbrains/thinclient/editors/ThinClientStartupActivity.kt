package com.jetbrains.thinclient.editors

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.jetbrains.thinclient.getFrontendAppSessionOrNull
import kotlinx.coroutines.coroutineScope

/**
 * Runs when a thin client opens a project: tells the user that the settings of the local IDE were imported.
 */
internal class ThinClientStartupActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    // There is nothing to report without a frontend session, so return before starting the
    // notifier.
    if (getFrontendAppSessionOrNull() == null) return
    // coroutineScope waits for the notifier and its children before execute returns.
    coroutineScope { ImportedConfigsNotifier(project, this@ThinClientStartupActivity)(this) }
  }

  fun notifyAboutImportedConfigs(project: Project) {
    LOG.info("Settings of the local IDE are in use for ${project.name}")
  }

  companion object {
    private val LOG = logger<ThinClientStartupActivity>()

    /** The class's string table; its data is not in the tree. */
    @JvmStatic
    var startupTagStrings: Array<String?>? = null

    /**
     * Null until something assigns startupTagStrings.
     */
    fun startupTag(): Array<String?>? = startupTagStrings
  }
}
