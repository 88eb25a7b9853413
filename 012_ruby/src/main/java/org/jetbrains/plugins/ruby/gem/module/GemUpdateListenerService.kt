/*
 * Keeps module gems in step with Ruby library changes in the project's workspace model. The
 * constructor launches a collector in the service's coroutine scope, so listening starts on first
 * request and stops when that scope ends. For each event it gathers the names of changed Ruby
 * libraries, then updates and attaches gems for every module whose requirements name one of them.
 */
package org.jetbrains.plugins.ruby.gem.module

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.jps.entities.LibraryEntity
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.workspaceModel.ide.legacyBridge.findModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.plugins.ruby.gem.workspace.storage.getRubyLibraryProperties
import org.jetbrains.plugins.ruby.ruby.RModuleUtil

@Service(Service.Level.PROJECT)
internal class GemUpdateListenerService(private val project: Project, cs: CoroutineScope) {
    init {
        cs.launch {
            project.serviceAsync<WorkspaceModel>().eventLog.collect { event ->
                // Collect names of changed Ruby libraries
                val libraryChanges = event.getChanges(LibraryEntity::class.java)
                // Old and new entities both count: a removal yields only an old entity and an
                // addition only a new one, so both still add their names.
                val libraries = libraryChanges.mapNotNull { change -> change.oldEntity }
                    .plus(
                        libraryChanges.mapNotNull { change -> change.newEntity }
                    ).asSequence()
                    .mapNotNull {
                        it.getRubyLibraryProperties()
                    }.mapNotNull {
                        // Libraries without Ruby properties or a name drop out here.
                        it.name
                    }.toList()

                // Events touching no named Ruby library skip the module scan.
                if (libraries.isEmpty()) {
                    return@collect
                }

                // Modules are resolved against storageAfter, the state after this event. distinct
                // stops two entities that resolve to one Module from updating it twice.
                val modules = event.storageAfter.entities(ModuleEntity::class.java).map {
                    it.findModule(event.storageAfter)
                }.filterNotNull().distinct()

                // Update gems of modules that require any of the changed libraries
                modules.forEach { module ->
                    val sdk = RModuleUtil.getInstance().findRubySdkForModule(module)
                    val requirements = GemRequirementsHolder.getInstance(module).requirements
                    // For example, if libraries holds "rake" and a module requires rake, that
                    // module is updated.
                    if (requirements.any { requirement -> libraries.contains(requirement.name) }) {
                        GemUpdateUtil.updateAndAttach(module, ModuleGemInfrastructure.getInstance(module).hasMissingGems(sdk))
                    }
                }
            }
        }
    }
}
