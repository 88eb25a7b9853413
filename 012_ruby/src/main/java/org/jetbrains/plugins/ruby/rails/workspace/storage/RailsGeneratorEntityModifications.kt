/*
 * Entry points for generator entities. A factory named like the entity returns a filled builder,
 * and a storage extension applies a builder lambda to an existing entity.
 */
@file:JvmName("RailsGeneratorEntityModifications")

package org.jetbrains.plugins.ruby.rails.workspace.storage

import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import kotlin.jvm.JvmName
import kotlin.jvm.JvmOverloads

fun MutableEntityStorage.modifyRailsGeneratorEntity(
  entity: RailsGeneratorEntity,
  modification: RailsGeneratorEntityBuilder.() -> Unit,
): RailsGeneratorEntity {
  // Delegates to modifyEntity with the builder class and returns its result.
  return modifyEntity(RailsGeneratorEntityBuilder::class.java, entity, modification)
}

/**
 * JvmOverloads adds a Java overload without init, and JvmName exposes the factory to Java as
 * createRailsGeneratorEntity.
 */
@JvmOverloads
@JvmName("createRailsGeneratorEntity")
fun RailsGeneratorEntity(moduleId: ModuleId, name: String, entitySource: EntitySource, init: (RailsGeneratorEntityBuilder.() -> Unit)? = null): RailsGeneratorEntityBuilder {
  return RailsGeneratorEntityType(moduleId, name, entitySource, init)
}
