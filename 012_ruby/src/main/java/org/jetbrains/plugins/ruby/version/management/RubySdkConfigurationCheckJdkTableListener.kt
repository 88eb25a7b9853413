/*
 * Listens to the global SDK table and, whenever an SDK is added, removed or renamed, logs at debug
 * level and asks this project's configuration check service to refresh its problems notification
 * in the background.
 */
package org.jetbrains.plugins.ruby.version.management

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk

class RubySdkConfigurationCheckJdkTableListener(private val project: Project) : ProjectJdkTable.Listener {

  override fun jdkAdded(jdk: Sdk) {
    // The lambda form builds the message only when debug logging is enabled.
    thisLogger().debug { "New SDK ${jdk.name} added, updating notification" }
    RubySdkConfigurationCheckService.getInstance(project).updateProblemsNotificationInBackground()
  }

  override fun jdkRemoved(jdk: Sdk) {
    thisLogger().debug { "SDK ${jdk.name} removed, updating notification" }
    RubySdkConfigurationCheckService.getInstance(project).updateProblemsNotificationInBackground()
  }

  override fun jdkNameChanged(jdk: Sdk, previousName: String) {
    thisLogger().debug { "SDK ${jdk.name} renamed from $previousName, updating notification" }
    RubySdkConfigurationCheckService.getInstance(project).updateProblemsNotificationInBackground()
  }
}
