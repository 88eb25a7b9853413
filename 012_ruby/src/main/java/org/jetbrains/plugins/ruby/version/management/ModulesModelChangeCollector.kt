/*
 * Reacts to workspace model change events: when an event holds any module entity change, it asks
 * the SDK configuration check service for a debounced recheck.
 */
package org.jetbrains.plugins.ruby.version.management

import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.storage.VersionedStorageChange
import kotlinx.coroutines.flow.FlowCollector

internal class ModulesModelChangeCollector(private val service: RubySdkConfigurationCheckService) : FlowCollector<VersionedStorageChange> {
  override suspend fun emit(event: VersionedStorageChange) {
    if (event.getChanges(ModuleEntity::class.java).any()) {
      LOG.debug("Modules model changed, updating notification")
      service.updateProblemsNotificationInBackground()
    }
  }
}
