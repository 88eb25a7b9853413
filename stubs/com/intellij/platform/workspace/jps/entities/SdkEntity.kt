// Stand-in for the host platform: an SDK in the workspace model.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId

interface SdkEntity : WorkspaceEntityWithSymbolicId {
  val name: String
  val type: String

  /** The SDK's roots; an SDK made without any has none. */
  val roots: List<SdkRoot>
    get() = emptyList()

  override val symbolicId: SdkId
    get() = SdkId(name, type)
}
