// Stand-in for the host platform: a workspace-model storage that can be changed.
package com.intellij.platform.workspace.storage

import com.intellij.platform.workspace.storage.impl.MutableEntityStorageImpl

interface MutableEntityStorage : EntityStorage {
  fun <T : WorkspaceEntity> addEntity(entity: WorkspaceEntity.Builder<T>): T

  fun <M : WorkspaceEntity.Builder<out T>, T : WorkspaceEntity> modifyEntity(clazz: Class<M>, e: T, change: M.() -> Unit): T

  fun removeEntity(e: WorkspaceEntity): Boolean

  fun toSnapshot(): ImmutableEntityStorage

  /** Drops the entities whose source the filter accepts and takes those of [replaceWith] it accepts instead. */
  fun replaceBySource(sourceFilter: (EntitySource) -> Boolean, replaceWith: EntityStorage)

  companion object {
    @JvmStatic
    fun create(): MutableEntityStorage = MutableEntityStorageImpl(emptyList())

    @JvmStatic
    fun from(storage: EntityStorage): MutableEntityStorage = MutableEntityStorageImpl((storage as MutableEntityStorageImpl).all())
  }
}
