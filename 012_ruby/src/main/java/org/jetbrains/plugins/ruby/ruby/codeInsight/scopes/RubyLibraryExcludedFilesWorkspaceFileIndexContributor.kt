/*
 * Excludes pp.rb, found directly under each root, for the Ruby library whose properties name it
 * "pp". Every other library registers nothing, including one without Ruby library properties.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.scopes

import com.intellij.platform.workspace.jps.entities.LibraryEntity
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndexContributor
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileSetRegistrar
import org.jetbrains.plugins.ruby.gem.workspace.storage.getRubyLibraryProperties

class RubyLibraryExcludedFilesWorkspaceFileIndexContributor : WorkspaceFileIndexContributor<LibraryEntity> {
  override val entityClass: Class<LibraryEntity> get() = LibraryEntity::class.java
  override fun registerFileSets(entity: LibraryEntity, registrar: WorkspaceFileSetRegistrar, storage: EntityStorage) {
    // A library without Ruby library properties yields null here, and null never equals "pp".
    if (entity.getRubyLibraryProperties()?.name == "pp") {
      val urlToExclude = "pp.rb"
      // Same deduplication as for SDK roots: each distinct root URL gets one pp.rb exclusion.
      entity.roots.asSequence().map { it.url }.distinct().toList().forEach { sdkRoot ->
        registrar.registerExcludedRoot(sdkRoot.append(urlToExclude), entity)
      }
    }
  }
}
