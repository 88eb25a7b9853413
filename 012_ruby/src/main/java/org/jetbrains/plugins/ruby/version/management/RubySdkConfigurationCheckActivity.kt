/*
 * On project open, asks the project's configuration check service to refresh its problems
 * notification in the background.
 */
package org.jetbrains.plugins.ruby.version.management

import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

class RubySdkConfigurationCheckActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    RubySdkConfigurationCheckService.getInstance(project).updateProblemsNotificationInBackground()
  }
}
