// Stand-in for the host platform: an entity of the workspace model.
package com.intellij.platform.workspace.storage

interface WorkspaceEntity {
  val entitySource: EntitySource

  /** The mutable form of an entity, filled before it is added to a storage. */
  interface Builder<T : WorkspaceEntity> {
    var entitySource: EntitySource
  }
}
