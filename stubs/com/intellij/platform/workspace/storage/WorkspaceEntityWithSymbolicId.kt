// Stand-in for the host platform: a workspace entity found by its symbolic id.
package com.intellij.platform.workspace.storage

interface WorkspaceEntityWithSymbolicId : WorkspaceEntity {
  val symbolicId: SymbolicEntityId<WorkspaceEntityWithSymbolicId>
}
