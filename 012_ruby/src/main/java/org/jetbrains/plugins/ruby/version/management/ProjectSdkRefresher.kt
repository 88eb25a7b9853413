/*
 * Runs when a non-default project opens outside headless mode, letting each registered SDK
 * refresher initialize if needed and then handle the opened project.
 */
package org.jetbrains.plugins.ruby.version.management

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

internal class ProjectSdkRefresher : ProjectActivity {

  init {
    // Throwing this in the constructor tells the platform the activity does not apply, so headless
    // runs never reach execute.
    if (ApplicationManager.getApplication().isHeadlessEnvironment) {
      throw ExtensionNotApplicableException.create()
    }
  }

  override suspend fun execute(project: Project) {
    if (project.isDefault) return

    val sdkRefreshers = SdkRefresher.getRefreshers()

    sdkRefreshers
      .stream()
      .forEach { sdkRefresher ->
        sdkRefresher.initializeIfNecessary()
        sdkRefresher.onProjectOpened(project)
      }
  }
}
