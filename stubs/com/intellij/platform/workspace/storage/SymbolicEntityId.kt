// Stand-in for the host platform: the id a workspace entity is found by.
package com.intellij.platform.workspace.storage

interface SymbolicEntityId<out E : WorkspaceEntityWithSymbolicId> {
  val presentableName: String
}
