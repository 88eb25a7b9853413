/*
 * Entity type for generator entities. Its invoke fills a new builder with the module id, name and
 * source, then runs init.
 */
package org.jetbrains.plugins.ruby.rails.workspace.storage

import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityType

object RailsGeneratorEntityType : EntityType<RailsGeneratorEntity, RailsGeneratorEntityBuilder>() {
  override val entityClass: Class<RailsGeneratorEntity> get() = RailsGeneratorEntity::class.java
  operator fun invoke(
    moduleId: ModuleId,
    name: String,
    entitySource: EntitySource,
    init: (RailsGeneratorEntityBuilder.() -> Unit)? = null,
  ): RailsGeneratorEntityBuilder {
    val builder = builder()
    builder.moduleId = moduleId
    builder.name = name
    builder.entitySource = entitySource
    // init runs last, so it may overwrite any of the three values set above; a null init is
    // skipped.
    init?.invoke(builder)
    return builder
  }
}
