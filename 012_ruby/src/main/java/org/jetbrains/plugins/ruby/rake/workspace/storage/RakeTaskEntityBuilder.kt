/*
 * Mutable form of a rake task entity, used to create one or change it in a mutable storage;
 * description can stay null for an undocumented task.
 */
package org.jetbrains.plugins.ruby.rake.workspace.storage

import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.GeneratedCodeApiVersion
import com.intellij.platform.workspace.storage.WorkspaceEntity

@GeneratedCodeApiVersion(3)
interface RakeTaskEntityBuilder : WorkspaceEntity.Builder<RakeTaskEntity> {
  override var entitySource: EntitySource
  var moduleId: ModuleId
  var name: String
  var description: String?
}
