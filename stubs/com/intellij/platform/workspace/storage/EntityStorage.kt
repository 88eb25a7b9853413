// Stand-in for the host platform: a set of workspace entities.
package com.intellij.platform.workspace.storage

interface EntityStorage {
  fun <E : WorkspaceEntity> entities(entityClass: Class<E>): Sequence<E>

  fun <E : WorkspaceEntityWithSymbolicId> resolve(id: SymbolicEntityId<E>): E?
}
