/*
 * Excludes mkmf.rb and pp.rb, found directly under each root of a Ruby SDK, from the workspace
 * file index. SDK entities of any other type register nothing.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.scopes

import com.intellij.openapi.projectRoots.SdkType
import com.intellij.platform.workspace.jps.entities.SdkEntity
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndexContributor
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileSetRegistrar
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType

class RubyExcludedFilesWorkspaceFileIndexContributor : WorkspaceFileIndexContributor<SdkEntity> {
  override val entityClass: Class<SdkEntity> get() = SdkEntity::class.java
  override fun registerFileSets(entity: SdkEntity, registrar: WorkspaceFileSetRegistrar, storage: EntityStorage) {
    // The SDK type is looked up by its name string. An unknown name or a non-Ruby type returns
    // early.
    if (SdkType.findByName(entity.type) !is RubySdkType) return
    // Duplicate root URLs are dropped so that each exclusion is registered once. For example, two
    // roots with the same URL yield two exclusions, not four.
    entity.roots.asSequence().map { it.url }.distinct().toList().forEach { sdkRoot ->
      registrar.registerExcludedRoot(sdkRoot.append("mkmf.rb"), entity)
      registrar.registerExcludedRoot(sdkRoot.append("pp.rb"), entity)
    }
  }
}
