/*
 * Binds the gem box entity interface to its builder. It also offers an invoke factory that creates
 * a builder, sets all four required fields and then runs an optional init block.
 */
package org.jetbrains.plugins.ruby.gem.workspace.storage

import com.intellij.platform.workspace.jps.entities.LibraryId
import com.intellij.platform.workspace.jps.entities.SdkId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityType
import com.intellij.platform.workspace.storage.impl.containers.toMutableWorkspaceList
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

object RubyGemBoxEntityType : EntityType<RubyGemBoxEntity, RubyGemBoxEntityBuilder>() {
  override val entityClass: Class<RubyGemBoxEntity>
    get() = RubyGemBoxEntity::class.java

  operator fun invoke(
    sdkId: SdkId,
    root: VirtualFileUrl,
    libraryIds: List<LibraryId>,
    entitySource: EntitySource,
    init: (RubyGemBoxEntityBuilder.() -> Unit)? = null,
  ): RubyGemBoxEntityBuilder {
    val builder = builder()
    builder.sdkId = sdkId
    builder.root = root
    // libraryIds is converted to the workspace mutable list type that the builder field holds.
    builder.libraryIds = libraryIds.toMutableWorkspaceList()
    builder.entitySource = entitySource
    // Init runs only after every required field is set, so it can read or overwrite any of them.
    init?.invoke(builder)
    return builder
  }
}
