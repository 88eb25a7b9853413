// Stand-in for the host platform: a module in the workspace model, found by its name.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityType
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId

interface ModuleEntity : WorkspaceEntityWithSymbolicId {
  val name: String

  override val symbolicId: ModuleId
    get() = ModuleId(name)

  companion object : EntityType<ModuleEntity, ModuleEntityBuilder>() {
    override val entityClass: Class<ModuleEntity>
      get() = ModuleEntity::class.java

    operator fun invoke(name: String, entitySource: EntitySource, init: (ModuleEntityBuilder.() -> Unit)? = null): ModuleEntityBuilder {
      val builder = builder()
      builder.name = name
      builder.entitySource = entitySource
      init?.invoke(builder)
      return builder
    }
  }
}

/** The mutable form of a module, filled before it is added to a storage. */
interface ModuleEntityBuilder : WorkspaceEntity.Builder<ModuleEntity> {
  override var entitySource: EntitySource
  var name: String
}
