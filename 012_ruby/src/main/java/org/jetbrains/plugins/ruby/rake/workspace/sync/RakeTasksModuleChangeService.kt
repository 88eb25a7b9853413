/*
 * Watches the project's workspace model and asks the rake tasks manager to reload tasks whenever a
 * batch of changes touches module entities. Collection runs in the coroutine scope given to the
 * service, so it lasts as long as that scope.
 */
package org.jetbrains.plugins.ruby.rake.workspace.sync

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.storage.VersionedStorageChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Project-level service that refreshes rake tasks whenever modules change in the workspace model.
 */
@Service(Service.Level.PROJECT)
class RakeTasksModuleChangeService(val project: Project, cs: CoroutineScope) {
    init {
        cs.launch {
            val workspaceModel = project.serviceAsync<WorkspaceModel>()
            workspaceModel.eventLog.collect { event: VersionedStorageChange ->
                if (!event.getChanges(ModuleEntity::class.java).isEmpty()) {
                    val rakeTasksManager = RakeTasksManager.getInstance(project)
                    rakeTasksManager.refresh(checkGemfile = false)
                }
            }
        }
    }
}
