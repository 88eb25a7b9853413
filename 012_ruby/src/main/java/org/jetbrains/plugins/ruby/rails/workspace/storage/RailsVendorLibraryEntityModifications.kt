/*
 * Entry points for vendor library entities. A constructor-like factory returns a filled builder,
 * and a storage extension edits an existing entity through a builder lambda.
 */
@file:JvmName("RailsVendorLibraryEntityModifications")

package org.jetbrains.plugins.ruby.rails.workspace.storage

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import kotlin.jvm.JvmName
import kotlin.jvm.JvmOverloads

fun MutableEntityStorage.modifyRailsVendorLibraryEntity(
  entity: RailsVendorLibraryEntity,
  modification: RailsVendorLibraryEntityBuilder.() -> Unit,
): RailsVendorLibraryEntity {
  // Delegates to modifyEntity with the builder class and returns its result.
  return modifyEntity(RailsVendorLibraryEntityBuilder::class.java, entity, modification)
}

/**
 * JvmOverloads adds a Java overload without init, and JvmName exposes the factory to Java as
 * createRailsVendorLibraryEntity.
 */
@JvmOverloads
@JvmName("createRailsVendorLibraryEntity")
fun RailsVendorLibraryEntity(root: VirtualFileUrl, children: List<VirtualFileUrl>, entitySource: EntitySource, init: (RailsVendorLibraryEntityBuilder.() -> Unit)? = null): RailsVendorLibraryEntityBuilder {
  return RailsVendorLibraryEntityType(root, children, entitySource, init)
}
