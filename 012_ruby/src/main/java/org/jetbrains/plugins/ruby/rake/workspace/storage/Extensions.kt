/*
 * Finds the rake task entities that belong to a module in the workspace model, starting either
 * from a Module and the current snapshot or from a ModuleEntity and a given storage.
 */
package org.jetbrains.plugins.ruby.rake.workspace.storage

import com.intellij.openapi.module.Module
import com.intellij.platform.backend.workspace.workspaceModel
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.workspaceModel.ide.legacyBridge.ModuleBridges.findModuleEntity
import kotlin.sequences.Sequence
import kotlin.sequences.emptySequence
import kotlin.sequences.filter

val Module.rakeTasks: Sequence<RakeTaskEntity>
  get() {
    // One snapshot serves both the module lookup and the task scan, so they see the same state.
    val snapshot = project.workspaceModel.currentSnapshot
    val moduleEntity = this.findModuleEntity(snapshot)
    // A module missing from the snapshot gives an empty sequence, not null.
    return if (moduleEntity != null) moduleEntity.getRakeTasks(snapshot) else emptySequence()
  }

fun ModuleEntity.getRakeTasks(storage: EntityStorage): Sequence<RakeTaskEntity> {
  // Scans every rake task entity in the storage, so cost grows with all tasks, not just this
  // module's.
  return storage.entities(RakeTaskEntity::class.java).filter {
    it.symbolicId.moduleId == this.symbolicId
  }
}
