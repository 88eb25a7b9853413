// Stand-in for the host platform: a folder excluded from a library or content root.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityType
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

/**
 * Unlike the platform, no library or content-root parent can be read from an exclude entity here.
 */
interface ExcludeUrlEntity : WorkspaceEntity {
  val url: VirtualFileUrl

  companion object : EntityType<ExcludeUrlEntity, ExcludeUrlEntityBuilder>() {
    override val entityClass: Class<ExcludeUrlEntity>
      get() = ExcludeUrlEntity::class.java

    operator fun invoke(url: VirtualFileUrl, entitySource: EntitySource, init: (ExcludeUrlEntityBuilder.() -> Unit)? = null): ExcludeUrlEntityBuilder {
      val builder = builder()
      builder.url = url
      builder.entitySource = entitySource
      init?.invoke(builder)
      return builder
    }
  }
}

interface ExcludeUrlEntityBuilder : WorkspaceEntity.Builder<ExcludeUrlEntity> {
  override var entitySource: EntitySource
  var url: VirtualFileUrl
}
