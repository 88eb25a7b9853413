/*
 * Keeps the Rails generators list in step with the project's modules. When this project-level
 * service is created, it starts a coroutine that listens to workspace model change events and asks
 * RailsGeneratorsManager to refresh whenever an event contains module entity changes.
 */
package org.jetbrains.plugins.ruby.rails.workspace.sync

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Service(Service.Level.PROJECT)
private class RailsGeneratorsModuleChangeService(val project: Project, cs: CoroutineScope) {

    init {
        cs.launch {

            // collect never returns by itself, so this listener runs until the service's coroutine
            // scope is cancelled.
            project.serviceAsync<WorkspaceModel>().eventLog.collect { event ->
                val moduleChanges = event.getChanges(ModuleEntity::class.java)
                if (moduleChanges.isNotEmpty()) {
                    // modules changed, reload the generators list
                    RailsGeneratorsManager.getInstance(project).refresh(false)
                }
            }
        }
    }

}
