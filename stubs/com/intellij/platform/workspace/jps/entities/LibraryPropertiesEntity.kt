// Stand-in for the host platform: the properties of a library of a custom kind, kept as an XML tag.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityType
import com.intellij.platform.workspace.storage.WorkspaceEntity

/**
 * Here library is filled only when read through LibraryEntity.libraryProperties, else null; the
 * platform requires it.
 */
interface LibraryPropertiesEntity : WorkspaceEntity {
  val propertiesXmlTag: String?
  val library: LibraryEntity

  companion object : EntityType<LibraryPropertiesEntity, LibraryPropertiesEntityBuilder>() {
    override val entityClass: Class<LibraryPropertiesEntity>
      get() = LibraryPropertiesEntity::class.java

    operator fun invoke(entitySource: EntitySource, init: (LibraryPropertiesEntityBuilder.() -> Unit)? = null): LibraryPropertiesEntityBuilder {
      val builder = builder()
      builder.entitySource = entitySource
      builder.propertiesXmlTag = null
      init?.invoke(builder)
      return builder
    }
  }
}

interface LibraryPropertiesEntityBuilder : WorkspaceEntity.Builder<LibraryPropertiesEntity> {
  override var entitySource: EntitySource
  var propertiesXmlTag: String?
}
