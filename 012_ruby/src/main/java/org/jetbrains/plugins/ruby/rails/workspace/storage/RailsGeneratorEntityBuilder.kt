/*
 * Mutable builder view of generator entities, used when creating or modifying them through
 * storage.
 */
package org.jetbrains.plugins.ruby.rails.workspace.storage

import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.GeneratedCodeApiVersion
import com.intellij.platform.workspace.storage.WorkspaceEntity

@GeneratedCodeApiVersion(3)
interface RailsGeneratorEntityBuilder : WorkspaceEntity.Builder<RailsGeneratorEntity> {
  /**
   * Declared as var so the source can be reassigned during creation or modification.
   */
  override var entitySource: EntitySource
  var moduleId: ModuleId
  var name: String
}
