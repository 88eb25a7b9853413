/*
 * Two entry points built on the builder. One edits an existing gem box entity inside a mutable
 * storage and returns the updated entity. The other starts a new builder from the required fields
 * by delegating to the entity type's invoke.
 */
@file:JvmName("RubyGemBoxEntityModifications")

package org.jetbrains.plugins.ruby.gem.workspace.storage

import com.intellij.platform.workspace.jps.entities.LibraryId
import com.intellij.platform.workspace.jps.entities.SdkId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

fun MutableEntityStorage.modifyRubyGemBoxEntity(
  entity: RubyGemBoxEntity, modification: RubyGemBoxEntityBuilder.() -> Unit,
): RubyGemBoxEntity = modifyEntity(RubyGemBoxEntityBuilder::class.java, entity, modification)

/**
 * JvmOverloads also gives Java callers a version of this function without the init parameter.
 */
@JvmOverloads
@JvmName("createRubyGemBoxEntity")
fun createRubyGemBoxEntity(
    sdkId: SdkId,
    root: VirtualFileUrl,
    libraryIds: List<LibraryId>,
    entitySource: EntitySource,
    init: (RubyGemBoxEntityBuilder.() -> Unit)? = null
): RubyGemBoxEntityBuilder = RubyGemBoxEntityType(sdkId, root, libraryIds, entitySource, init)
