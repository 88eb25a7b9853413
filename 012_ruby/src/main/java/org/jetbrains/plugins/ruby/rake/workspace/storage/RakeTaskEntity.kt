/*
 * Describes one rake task in the workspace model, identified by its module and name, with icon, id
 * and action id derived from the stored fields.
 */
package org.jetbrains.plugins.ruby.rake.workspace.storage

import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId
import javax.swing.Icon
import org.jetbrains.plugins.ruby.tasks.rake.RakeIcons

interface RakeTaskEntity : WorkspaceEntityWithSymbolicId {
  val moduleId: ModuleId
  val name: String // e.g. "zeitwerk:check"

  val description: String?

  val icon: Icon
    get() = if (description != null) RakeIcons.RAKE_DOCUMENTED_TASK_ICON else RakeIcons.RAKE_UNDOCUMENTED_TASK_ICON

  /**
   * Two entities with the same module and name get equal ids.
   */
  override val symbolicId: RakeTaskId
    get() = RakeTaskId(moduleId, name)

  val actionId: String
    get() = "rake:$name"

  fun hasDescription(): Boolean = description != null
}
