/*
 * Refreshes the gemset of each module newly added to the project's workspace model. The
 * constructor launches a collector in the service's coroutine scope, so listening starts once the
 * service is first requested. Removals and replacements are matched and ignored, which keeps the
 * when exhaustive.
 */
package org.jetbrains.plugins.ruby.gem.module

import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.storage.EntityChange
import com.intellij.workspaceModel.ide.legacyBridge.findModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.ruby.gem.GemManager

@Service(Service.Level.PROJECT)
internal class ModuleUpdateListenerService(private val project: Project, cs: CoroutineScope) {
    init {
        cs.launch {
            project.serviceAsync<WorkspaceModel>().eventLog.collect { event ->
                event.getChanges(ModuleEntity::class.java).forEach { change ->
                    when (change) {
                        is EntityChange.Added<ModuleEntity> -> {
                            // If an added entity has no Module in storageAfter, return@collect
                            // ends handling of the whole event, so later changes in it are not
                            // visited.
                            val module = change.newEntity.findModule(event.storageAfter) ?: return@collect

                            // The collector suspends until the update finishes on the EDT, then
                            // goes on to the next change.
                            withContext(Dispatchers.EDT) {
                                GemManager.updateGemset(module)
                            }
                        }
                        is EntityChange.Removed<ModuleEntity> -> Unit
                        is EntityChange.Replaced<ModuleEntity> -> Unit
                    }
                }
            }
        }
    }
}
