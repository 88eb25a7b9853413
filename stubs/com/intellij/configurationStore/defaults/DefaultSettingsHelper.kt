// Stand-in for the host platform: restores the default settings of the application and a project. No settings are
// stored here, so there is nothing to put back; the request is logged.
package com.intellij.configurationStore.defaults

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project

object DefaultSettingsHelper {
  private val LOG = logger<DefaultSettingsHelper>()

  fun restoreDefaultSettings(project: Project?) {
    LOG.info("Default settings restored" + (project?.let { " for ${it.name}" } ?: ""))
  }
}
