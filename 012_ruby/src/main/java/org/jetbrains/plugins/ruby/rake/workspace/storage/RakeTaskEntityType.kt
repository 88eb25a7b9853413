/*
 * Entity type for rake tasks, whose invoke operator returns a builder with module, name and source
 * already set.
 */
package org.jetbrains.plugins.ruby.rake.workspace.storage

import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityType

object RakeTaskEntityType : EntityType<RakeTaskEntity, RakeTaskEntityBuilder>() {
  override val entityClass: Class<RakeTaskEntity>
    get() = RakeTaskEntity::class.java

  operator fun invoke(
    moduleId: ModuleId,
    name: String,
    entitySource: EntitySource,
    init: (RakeTaskEntityBuilder.() -> Unit)? = null,
  ): RakeTaskEntityBuilder {
    val builder = builder()
    builder.moduleId = moduleId
    builder.name = name
    builder.entitySource = entitySource

    // init runs after the required fields are set, so it can read or overwrite them; description
    // stays null unless init sets it.
    init?.invoke(builder)

    return builder
  }
}
