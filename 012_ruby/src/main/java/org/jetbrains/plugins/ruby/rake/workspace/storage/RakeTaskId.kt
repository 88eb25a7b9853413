/*
 * Symbolic id of a rake task, made of its module id and task name and compared by value.
 */
package org.jetbrains.plugins.ruby.rake.workspace.storage

import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.SymbolicEntityId

data class RakeTaskId(
  val moduleId: ModuleId,
  val name: String,
) : SymbolicEntityId<RakeTaskEntity> {
  /**
   * With task "db:migrate" and a module whose presentable name is "app", this gives "db:migrate
   * (app)".
   */
  override val presentableName: String
    get() = "$name (${moduleId.presentableName})"
}
