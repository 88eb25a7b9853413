// Stand-in for the host platform: the id of a module entity, its name.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.SymbolicEntityId

data class ModuleId(val name: String) : SymbolicEntityId<ModuleEntity> {
  override val presentableName: String
    get() = name
}
