/*
 * Runs as a suspend function over a coroutine scope and forwards to the startup activity's
 * imported-configs notification for this project.
 */
package com.jetbrains.thinclient.editors

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

internal class ImportedConfigsNotifier(
  private val project: Project,
  private val activity: ThinClientStartupActivity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Skip the notification once the project has been disposed
    if (ThinClientStartupActivity.startupTag() != null && project.isDisposed) {
      return
    }

    activity.notifyAboutImportedConfigs(project)
  }
}
