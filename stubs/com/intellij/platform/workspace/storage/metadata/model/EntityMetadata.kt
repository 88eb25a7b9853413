// Stand-in for the host platform: the description of a workspace entity.
package com.intellij.platform.workspace.storage.metadata.model

class EntityMetadata(
  override val fqName: String,
  val properties: List<OwnPropertyMetadata>,
  val supertypes: List<String>,
  val extProperties: List<Any>,
  val entityDataFqName: String,
  val isAbstract: Boolean,
) : StorageTypeMetadata
