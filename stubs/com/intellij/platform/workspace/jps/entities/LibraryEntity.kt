// Stand-in for the host platform: a library in the workspace model.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId

interface LibraryEntity : WorkspaceEntityWithSymbolicId {
  val name: String
  val tableId: LibraryTableId

  override val symbolicId: LibraryId
    get() = LibraryId(name, tableId)
}
