// Stand-in for the host platform: the description of a type kept in the workspace model.
package com.intellij.platform.workspace.storage.metadata.model

interface StorageTypeMetadata {
  val fqName: String
}
