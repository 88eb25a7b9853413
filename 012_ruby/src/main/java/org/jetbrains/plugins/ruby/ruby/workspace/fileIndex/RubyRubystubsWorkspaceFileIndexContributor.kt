/*
 * Excludes three named files from each Ruby SDK root that lies under the rubystubs directory,
 * leaving them out of the workspace file index. The workspace model calls registerFileSets once
 * per SdkEntity. Non-Ruby SDKs are skipped, and each matching root URL gets its exclusions
 * registered against that same entity.
 */
package org.jetbrains.plugins.ruby.ruby.workspace.fileIndex

import com.intellij.openapi.projectRoots.SdkType
import com.intellij.platform.workspace.jps.entities.SdkEntity
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileIndexContributor
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileSetRegistrar
import com.intellij.workspaceModel.ide.toPath
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil

internal class RubyRubystubsWorkspaceFileIndexContributor : WorkspaceFileIndexContributor<SdkEntity> {
  override val entityClass: Class<SdkEntity> = SdkEntity::class.java

  override fun registerFileSets(entity: SdkEntity, registrar: WorkspaceFileSetRegistrar, storage: EntityStorage) {
    val sdkType = SdkType.findByName(entity.type)
    // An unregistered type name also returns here, because a null result is not a RubySdkType.
    if (sdkType !is RubySdkType) return
    val rubystubsRoot = RubySdkUtil.getRubystubsRoot()

    entity.roots
      .mapNotNull {
        if (it.url.toPath().startsWith(rubystubsRoot)) it.url
        else null
      }
      .distinct()
      .forEach { sdkRootUrl ->
        registrar.registerExcludedRoot(sdkRootUrl.append(".ruby-version"), entity)
        registrar.registerExcludedRoot(sdkRootUrl.append("argf.rb"), entity)
        registrar.registerExcludedRoot(sdkRootUrl.append("env.rb"), entity)
      }
  }
}
