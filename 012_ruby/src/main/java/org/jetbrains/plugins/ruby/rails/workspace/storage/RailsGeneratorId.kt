/*
 * Symbolic id of a generator; an equal module id and name give equal ids.
 */
package org.jetbrains.plugins.ruby.rails.workspace.storage

import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.SymbolicEntityId

data class RailsGeneratorId(val moduleId: ModuleId, val name: String) : SymbolicEntityId<RailsGeneratorEntity> {
  /**
   * The name model in a module shown as app gives "model (app)".
   */
  override val presentableName: String get() = "$name (${moduleId.presentableName})"
}
