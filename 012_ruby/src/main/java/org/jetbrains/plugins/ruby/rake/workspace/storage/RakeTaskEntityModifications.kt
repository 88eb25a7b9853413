/*
 * Helpers to create a rake task entity builder and to change an existing rake task entity inside a
 * mutable storage.
 */
package org.jetbrains.plugins.ruby.rake.workspace.storage

import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage

fun MutableEntityStorage.modifyRakeTaskEntity(
  entity: RakeTaskEntity,
  modification: RakeTaskEntityBuilder.() -> Unit,
): RakeTaskEntity {
  // The entity returned is the changed one.
  return modifyEntity(RakeTaskEntityBuilder::class.java, entity, modification)
}

/**
 * JvmOverloads lets Java callers leave out init.
 */
@JvmOverloads
@JvmName("createRakeTaskEntity")
fun createRakeTaskEntity(
  moduleId: ModuleId,
  name: String,
  entitySource: EntitySource,
  init: (RakeTaskEntityBuilder.() -> Unit)? = null,
): RakeTaskEntityBuilder {
  // Returns a builder, not an entity already placed in a storage.
  return RakeTaskEntityType(moduleId, name, entitySource, init)
}
