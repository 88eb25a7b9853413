/*
 * Feeds vendor library entities into the workspace file index. Each entity's root is registered as
 * excluded, and every URL in its children becomes an external source file set owned by that
 * entity.
 */
package org.jetbrains.plugins.ruby.rails.workspace.fileIndex

import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndexContributor
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileKind
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileSetRegistrar
import org.jetbrains.plugins.ruby.rails.workspace.storage.RailsVendorLibraryEntity

private class RailsVendorLibraryWorkspaceFileIndexContributor :
  WorkspaceFileIndexContributor<RailsVendorLibraryEntity> {
  override val entityClass: Class<RailsVendorLibraryEntity> =
    RailsVendorLibraryEntity::class.java

  override fun registerFileSets(
    entity: RailsVendorLibraryEntity,
    registrar: WorkspaceFileSetRegistrar,
    storage: EntityStorage
  ) {
    registrar.registerExcludedRoot(entity.root, entity)
    entity.children.forEach {
      // Each file set gets its own RailsVendorLibrarySourceRootData instance as custom data. An
      // empty children list leaves only the exclusion.
      registrar.registerFileSet(
        root = it,
        kind = WorkspaceFileKind.EXTERNAL_SOURCE,
        entity = entity,
        customData = RailsVendorLibrarySourceRootData()
      )
    }
  }
}
