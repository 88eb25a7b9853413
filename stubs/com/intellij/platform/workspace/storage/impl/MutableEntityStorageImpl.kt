// Stand-in for the host platform: a workspace-model storage kept as a list of entities.
package com.intellij.platform.workspace.storage.impl

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.ImmutableEntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.SymbolicEntityId
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId

class MutableEntityStorageImpl(entities: List<WorkspaceEntity>) : MutableEntityStorage, ImmutableEntityStorage {
  private val entities = ArrayList(entities)

  fun all(): List<WorkspaceEntity> = entities.toList()

  override fun <E : WorkspaceEntity> entities(entityClass: Class<E>): Sequence<E> =
    all().asSequence().filter { entityClass.isInstance(it) }.map { entityClass.cast(it) }

  @Suppress("UNCHECKED_CAST")
  override fun <E : WorkspaceEntityWithSymbolicId> resolve(id: SymbolicEntityId<E>): E? =
    entities.firstOrNull { it is WorkspaceEntityWithSymbolicId && it.symbolicId == id } as E?

  @Suppress("UNCHECKED_CAST")
  override fun <T : WorkspaceEntity> addEntity(entity: WorkspaceEntity.Builder<T>): T {
    val added = WorkspaceEntityData.of(entity).createEntity()
    entities.add(added)
    return added as T
  }

  @Suppress("UNCHECKED_CAST")
  override fun <M : WorkspaceEntity.Builder<out T>, T : WorkspaceEntity> modifyEntity(clazz: Class<M>, e: T, change: M.() -> Unit): T {
    val data = WorkspaceEntityData.of(e)
    val copy = WorkspaceEntityData(data.entityClass, HashMap(data.values))
    copy.proxy(clazz).change()
    val modified = copy.createEntity()
    entities[entities.indexOf(e)] = modified
    return modified as T
  }

  override fun removeEntity(e: WorkspaceEntity): Boolean = entities.remove(e)

  /**
   * Unlike the platform's immutable snapshot, the copy here is itself a mutable storage and shares
   * the entity objects with this one.
   */
  override fun toSnapshot(): ImmutableEntityStorage = MutableEntityStorageImpl(entities)

  override fun replaceBySource(sourceFilter: (EntitySource) -> Boolean, replaceWith: EntityStorage) {
    entities.removeIf { sourceFilter(it.entitySource) }
    entities.addAll((replaceWith as MutableEntityStorageImpl).all().filter { sourceFilter(it.entitySource) })
  }
}
