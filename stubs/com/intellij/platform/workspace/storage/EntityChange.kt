// Stand-in for the host platform: one change of a workspace entity.
package com.intellij.platform.workspace.storage

sealed class EntityChange<T : WorkspaceEntity> {
  abstract val oldEntity: T?
  abstract val newEntity: T?

  class Added<T : WorkspaceEntity>(override val newEntity: T) : EntityChange<T>() {
    override val oldEntity: T? get() = null
  }

  class Removed<T : WorkspaceEntity>(override val oldEntity: T) : EntityChange<T>() {
    override val newEntity: T? get() = null
  }

  class Replaced<T : WorkspaceEntity>(override val oldEntity: T, override val newEntity: T) : EntityChange<T>()
}
