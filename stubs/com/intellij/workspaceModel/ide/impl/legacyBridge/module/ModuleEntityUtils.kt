// Stand-in for the host platform: from a module entity of the workspace model to its module.
package com.intellij.workspaceModel.ide.impl.legacyBridge.module

import com.intellij.openapi.module.Module
import com.intellij.platform.workspace.jps.entities.ModuleEntity
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.workspaceModel.ide.legacyBridge.findModule as findBridgeModule

/** The module of the entity: the open project's module of the entity's name, or null. */
fun ModuleEntity.findModule(snapshot: EntityStorage): Module? = findBridgeModule(snapshot)
