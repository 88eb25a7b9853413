/*
 * Project service that, once created, feeds the project's workspace model event log into
 * ModuleChangeCollector for as long as its coroutine scope lives.
 */
package org.jetbrains.plugins.ruby.gem.workspace.sync

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.WorkspaceModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Service(Service.Level.PROJECT)
internal class ModuleChangeRelayService(private val project: Project, cs: CoroutineScope) {
    init {
        cs.launch {
            project.serviceAsync<WorkspaceModel>().eventLog.collect(ModuleChangeCollector)
        }
    }
}
