// Stand-in for the host platform: from a module to its entity in the workspace model (the top-level form).
package com.intellij.workspaceModel.ide.legacyBridge

import com.intellij.openapi.module.Module
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntityStorage

/** The module's entity in the snapshot, found by the module's name. */
fun Module.findModuleEntity(snapshot: EntityStorage): ModuleEntity? = snapshot.resolve(ModuleId(name))

/** The module of the entity: the open project's module of the entity's name, or null. */
fun ModuleEntity.findModule(snapshot: EntityStorage): Module? =
  com.intellij.openapi.project.ProjectManager.getInstance().openProjects.asSequence()
    .mapNotNull { com.intellij.openapi.module.ModuleManager.getInstance(it).findModuleByName(name) }
    .firstOrNull()
