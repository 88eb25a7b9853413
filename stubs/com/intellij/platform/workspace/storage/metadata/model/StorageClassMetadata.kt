// Stand-in for the host platform: the description of a class kept in the workspace model.
package com.intellij.platform.workspace.storage.metadata.model

interface StorageClassMetadata : StorageTypeMetadata
