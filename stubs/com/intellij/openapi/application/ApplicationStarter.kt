// Stand-in for the host platform: a command the launcher runs by id (the `appStarter` extensions).
package com.intellij.openapi.application

import com.intellij.ide.CliResult
import com.intellij.ide.plugins.PluginDescriptors

interface ApplicationStarter {
  /** Where main runs: 2 on the event thread in any modality, 3 off the event thread, else on the event thread. */
  val requiredModality: Int
    get() = 1

  val isHeadless: Boolean
    get() = true

  val canProcessExternalCommandLine: Boolean
    get() = false

  fun premain(args: List<String>) {
  }

  fun main(args: List<String>)

  suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult =
    CliResult(1, "Command line is not processed by " + javaClass.name)

  companion object {
    const val EP_NAME: String = "com.intellij.appStarter"

    @JvmStatic
    fun findStarter(id: String): ApplicationStarter? {
      val descriptor = PluginDescriptors.extensions(EP_NAME).firstOrNull { it.attributes["id"] == id } ?: return null
      return descriptor.getInstance(ApplicationManager.getApplication() as com.intellij.serviceContainer.ComponentManagerImpl) as ApplicationStarter
    }

    @JvmStatic
    fun knownStarterIds(): List<String> = PluginDescriptors.extensions(EP_NAME).mapNotNull { it.attributes["id"] }
  }
}
