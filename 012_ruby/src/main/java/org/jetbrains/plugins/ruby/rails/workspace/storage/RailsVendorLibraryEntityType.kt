/*
 * Entity type for vendor library entities. Its invoke fills a new builder with the root, children
 * and source, then runs the optional init on it.
 */
package org.jetbrains.plugins.ruby.rails.workspace.storage

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityType
import com.intellij.platform.workspace.storage.impl.containers.toMutableWorkspaceList
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

object RailsVendorLibraryEntityType : EntityType<RailsVendorLibraryEntity, RailsVendorLibraryEntityBuilder>() {
  override val entityClass: Class<RailsVendorLibraryEntity> get() = RailsVendorLibraryEntity::class.java
  operator fun invoke(
    root: VirtualFileUrl,
    children: List<VirtualFileUrl>,
    entitySource: EntitySource,
    init: (RailsVendorLibraryEntityBuilder.() -> Unit)? = null,
  ): RailsVendorLibraryEntityBuilder {
    val builder = builder()
    builder.root = root
    // The conversion is needed because the builder property is a MutableList while the parameter
    // is a plain List.
    builder.children = children.toMutableWorkspaceList()
    builder.entitySource = entitySource
    // Runs after the fields are set, so init can replace any of them.
    init?.invoke(builder)
    return builder
  }
}
