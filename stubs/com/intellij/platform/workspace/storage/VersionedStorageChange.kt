// Stand-in for the host platform: the changes between two snapshots of the workspace model.
package com.intellij.platform.workspace.storage

class VersionedStorageChange(val storageBefore: ImmutableEntityStorage, val storageAfter: ImmutableEntityStorage) {
  /** Entities of the class that were added, removed or replaced. */
  fun <T : WorkspaceEntity> getChanges(entityClass: Class<T>): List<EntityChange<T>> {
    val before = storageBefore.entities(entityClass).toList()
    val after = storageAfter.entities(entityClass).toList()
    // Never gives Replaced, unlike the platform; a modified entity shows as Removed plus Added.
    return before.filter { it !in after }.map { EntityChange.Removed(it) } + after.filter { it !in before }.map { EntityChange.Added(it) }
  }
}
