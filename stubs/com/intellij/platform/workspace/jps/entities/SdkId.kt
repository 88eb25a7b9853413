// Stand-in for the host platform: the id of an SDK entity, its name and type.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.SymbolicEntityId

data class SdkId(val name: String, val type: String) : SymbolicEntityId<SdkEntity> {
  override val presentableName: String
    get() = name
}
