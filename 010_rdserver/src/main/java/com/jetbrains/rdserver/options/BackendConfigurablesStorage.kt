/*
 * Creates every application settings page, and project pages when the project is a
 * ComponentManagerImpl, once at construction, keyed by id in registration order. Extensions that
 * are not Configurable are skipped silently, and ones that throw while being created are skipped
 * with a warning. Group infos are derived from the collected infos for the client.
 */
package com.jetbrains.rdserver.options

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.serviceContainer.ComponentManagerImpl
import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.codeWithMe.model.RdConfigurableGroupInfo
import com.jetbrains.codeWithMe.model.RdConfigurableInfo

/**
 * The settings pages a client may open: the application's (`applicationConfigurable` extensions) and, for a
 * project, the project's (`projectConfigurable`), by the id their descriptor gives (else their class name), with
 * the page above them and their group.
 */
internal class BackendConfigurablesStorage(project: Project?) {
  private val configurables = LinkedHashMap<String, Configurable>()
  val configurablesInfos: List<RdConfigurableInfo>
  val groupInfos: List<RdConfigurableGroupInfo>

  init {
    val infos = mutableListOf<RdConfigurableInfo>()
    collect(APPLICATION_EP, ApplicationManager.getApplication() as ComponentManagerImpl, infos)
    // A null project, or one not backed by ComponentManagerImpl, contributes no project pages.
    if (project is ComponentManagerImpl) collect(PROJECT_EP, project, infos)
    configurablesInfos = infos
    // Example: pages a and c with groupId g, and b with none, yield one group g listing a then c,
    // while b is in no group.
    groupInfos = infos.filter { it.groupId != null }.groupBy { it.groupId!! }.map { (groupId, members) ->
      RdConfigurableGroupInfo(groupId, members.map { it.id })
    }
  }

  private fun collect(extensionPoint: String, owner: ComponentManagerImpl, infos: MutableList<RdConfigurableInfo>) {
    for (descriptor in PluginDescriptors.extensions(extensionPoint)) {
      val configurable = try {
        descriptor.getInstance(owner) as? Configurable ?: continue
      }
      catch (e: Throwable) {
        LOG.warn("Settings page $descriptor cannot be created", e)
        continue
      }
      val id = descriptor.attributes["id"] ?: configurable.javaClass.name
      // A repeated id replaces the earlier page in the map, while both infos stay in the list.
      configurables[id] = configurable
      // The display name falls back from the descriptor attribute to the page's own name, then to
      // the id.
      infos += RdConfigurableInfo(id, descriptor.attributes["displayName"] ?: configurable.displayName ?: id,
                                  descriptor.attributes["parentId"], descriptor.attributes["groupId"])
    }
  }

  val allConfigurables: Collection<Configurable> get() = configurables.values

  fun getConfigurable(id: String): Configurable? = configurables[id]

  /**
   * A linear scan by identity, so a page replaced under a duplicate id is no longer found.
   */
  fun getId(configurable: Configurable): String? = configurables.entries.firstOrNull { it.value === configurable }?.key

  private companion object {
    const val APPLICATION_EP = "com.intellij.applicationConfigurable"
    const val PROJECT_EP = "com.intellij.projectConfigurable"
    val LOG: Logger = Logger.getInstance(BackendConfigurablesStorage::class.java)
  }
}
