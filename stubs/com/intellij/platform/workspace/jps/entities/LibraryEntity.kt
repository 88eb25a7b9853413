// Stand-in for the host platform: a library in the workspace model.
package com.intellij.platform.workspace.jps.entities

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityType
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.WorkspaceEntityWithSymbolicId
import com.intellij.platform.workspace.storage.impl.WorkspaceEntityData

interface LibraryEntity : WorkspaceEntityWithSymbolicId {
  val name: String
  val tableId: LibraryTableId
  val roots: List<LibraryRoot>
  val typeId: LibraryTypeId?

  override val symbolicId: LibraryId
    get() = LibraryId(name, tableId)

  companion object : EntityType<LibraryEntity, LibraryEntityBuilder>() {
    override val entityClass: Class<LibraryEntity>
      get() = LibraryEntity::class.java

    operator fun invoke(
      name: String,
      tableId: LibraryTableId,
      roots: List<LibraryRoot>,
      entitySource: EntitySource,
      init: (LibraryEntityBuilder.() -> Unit)? = null,
    ): LibraryEntityBuilder {
      val builder = builder()
      builder.name = name
      builder.tableId = tableId
      builder.roots = roots.toMutableList()
      builder.entitySource = entitySource
      builder.typeId = null
      init?.invoke(builder)
      return builder
    }
  }
}

/** The mutable form of a library, filled before it is added to a storage. */
interface LibraryEntityBuilder : WorkspaceEntity.Builder<LibraryEntity> {
  override var entitySource: EntitySource
  var name: String
  var tableId: LibraryTableId
  var roots: MutableList<LibraryRoot>
  var excludedRoots: List<ExcludeUrlEntityBuilder>
  var typeId: LibraryTypeId?
}

/** The properties a library of a custom kind keeps, or null. */
val LibraryEntity.libraryProperties: LibraryPropertiesEntity?
  get() {
    // Unlike the platform, the properties stay a builder inside the library's values and are never
    // added to the storage, so later changes to that builder show through every read.
    val builder = WorkspaceEntityData.of(this).values["libraryProperties"] ?: return null
    val data = WorkspaceEntityData.of(builder)
    val values = HashMap(data.values)
    values["library"] = this
    return WorkspaceEntityData(LibraryPropertiesEntity::class.java, values).createEntity() as LibraryPropertiesEntity
  }

var LibraryEntityBuilder.libraryProperties: LibraryPropertiesEntityBuilder?
  get() = WorkspaceEntityData.of(this).values["libraryProperties"] as LibraryPropertiesEntityBuilder?
  set(value) {
    WorkspaceEntityData.of(this).values["libraryProperties"] = value
  }
