/*
 * Finds the generator entities of a module. The Module form reads the project's current workspace
 * snapshot, finds the matching ModuleEntity and delegates to the ModuleEntity form; it returns an
 * empty sequence if there is no such entity.
 */
package org.jetbrains.plugins.ruby.rails.workspace.storage

import com.intellij.openapi.module.Module
import com.intellij.platform.backend.workspace.workspaceModel
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.workspaceModel.ide.legacyBridge.findModuleEntity

fun Module.getRailsGenerators(): Sequence<RailsGeneratorEntity> =
  project.workspaceModel.currentSnapshot.let { storage ->
    this@getRailsGenerators.findModuleEntity(storage)?.getRailsGenerators(storage)
  } ?: emptySequence()

fun ModuleEntity.getRailsGenerators(storage: EntityStorage): Sequence<RailsGeneratorEntity> =
  storage.entities(RailsGeneratorEntity::class.java).filter {
    // Lazily filters all generator entities, keeping those whose symbolic id holds this module's
    // id.
    it.symbolicId.moduleId == this.symbolicId
  }
