// Stand-in for the host platform: an SDK in the workspace model.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId

interface SdkEntity : WorkspaceEntityWithSymbolicId {
  val name: String
  val type: String

  override val symbolicId: SdkId
    get() = SdkId(name, type)
}
