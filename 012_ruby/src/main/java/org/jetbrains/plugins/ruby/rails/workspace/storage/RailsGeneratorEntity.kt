/*
 * Workspace entity for a Rails generator in a module, identified by module and name.
 */
package org.jetbrains.plugins.ruby.rails.workspace.storage

import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId

interface RailsGeneratorEntity : WorkspaceEntityWithSymbolicId {
  val moduleId: ModuleId
  val name: String

  override val symbolicId: RailsGeneratorId get() = RailsGeneratorId(moduleId, name)

  /**
   * The name "model" gives "rails:generator:model".
   */
  fun getActionId(): String = "rails:generator:$name"
}
