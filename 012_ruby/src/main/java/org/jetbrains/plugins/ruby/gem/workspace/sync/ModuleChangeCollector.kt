/*
 * Turns each workspace model change batch into gem set change notifications on the application
 * message bus. Changed module entities are resolved to their modules and published together in one
 * call, and any library or gem box change then publishes a separate notification with a null
 * payload.
 */
package org.jetbrains.plugins.ruby.gem.workspace.sync

import com.intellij.openapi.application.ApplicationManager
import com.intellij.platform.workspace.jps.entities.LibraryEntity
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.storage.VersionedStorageChange
import com.intellij.workspaceModel.ide.impl.legacyBridge.module.findModule
import org.jetbrains.plugins.ruby.gem.GemManager
import org.jetbrains.plugins.ruby.gem.workspace.storage.RubyGemBoxEntity
import kotlinx.coroutines.flow.FlowCollector

internal object ModuleChangeCollector: FlowCollector<VersionedStorageChange> {
    override suspend fun emit(event: VersionedStorageChange) {

        // Removed modules have no new entity, and entities with no resolvable module are dropped
        // too; the set removes duplicate modules so they go out in a single publish.
        event.getChanges(ModuleEntity::class.java)
            .asSequence()
            .mapNotNull { change -> change.newEntity?.findModule(event.storageAfter) }
            .toSet()
            .let { modules ->
                if (modules.isNotEmpty()) {
                    // syncPublisher calls the listeners synchronously, so they run before emit
                    // returns.
                    ApplicationManager.getApplication().messageBus.syncPublisher(GemManager.GEMSET_CHANGED_TOPIC)
                        .gemSetChanged(modules)
                }
            }

        if (event.getChanges(LibraryEntity::class.java).isNotEmpty()
            || event.getChanges(RubyGemBoxEntity::class.java).isNotEmpty()
        ) {
            ApplicationManager.getApplication().messageBus.syncPublisher(GemManager.GEMSET_CHANGED_TOPIC)
                .gemSetChanged(null)
        }
    }
}
