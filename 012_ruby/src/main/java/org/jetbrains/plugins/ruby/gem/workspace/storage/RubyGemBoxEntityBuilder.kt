/*
 * Mutable builder for the gem box entity, with each stored field as a var. The entity type's
 * factory and the modify helper set or change an entity through it.
 */
package org.jetbrains.plugins.ruby.gem.workspace.storage

import com.intellij.platform.workspace.jps.entities.LibraryId
import com.intellij.platform.workspace.jps.entities.SdkId
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.GeneratedCodeApiVersion
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

@GeneratedCodeApiVersion(3)
interface RubyGemBoxEntityBuilder : WorkspaceEntity.Builder<RubyGemBoxEntity> {
    override var entitySource: EntitySource
    var sdkId: SdkId
    var root: VirtualFileUrl
    var libraryIds: MutableList<LibraryId>
}
