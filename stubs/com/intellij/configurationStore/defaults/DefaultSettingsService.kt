// Stand-in for the host platform: the application service that puts the IDE's settings back to their defaults.
package com.intellij.configurationStore.defaults

import com.intellij.openapi.project.Project

interface DefaultSettingsService {
  fun restoreDefaultSettings(project: Project?)
}
