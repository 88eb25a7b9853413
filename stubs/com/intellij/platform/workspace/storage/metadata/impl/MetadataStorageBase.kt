// Stand-in for the host platform: the store of workspace-model type descriptions, filled by the
// generated initializeMetadata.
package com.intellij.platform.workspace.storage.metadata.impl

import com.intellij.platform.workspace.storage.metadata.model.StorageTypeMetadata

abstract class MetadataStorageBase {
  private val metadata = HashMap<String, StorageTypeMetadata>()
  private val metadataHashes = HashMap<String, Int>()

  protected abstract fun initializeMetadata()

  protected abstract fun initializeMetadataHash()

  protected fun addMetadata(typeMetadata: StorageTypeMetadata) {
    metadata[typeMetadata.fqName] = typeMetadata
  }

  protected fun addMetadataHash(typeFqn: String, metadataHash: Int) {
    metadataHashes[typeFqn] = metadataHash
  }
}
