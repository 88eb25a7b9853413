// Stand-in for the host platform: a module in the workspace model.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId

interface ModuleEntity : WorkspaceEntityWithSymbolicId {
  val name: String

  override val symbolicId: ModuleId
    get() = ModuleId(name)
}
