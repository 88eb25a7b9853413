// Stand-in for the host platform: the description of a class that has no subclasses.
package com.intellij.platform.workspace.storage.metadata.model

sealed class FinalClassMetadata : StorageClassMetadata {
  class ClassMetadata(override val fqName: String, val properties: List<OwnPropertyMetadata>, val supertypes: List<String>) : FinalClassMetadata()

  class ObjectMetadata(override val fqName: String, val properties: List<OwnPropertyMetadata>, val supertypes: List<String>) : FinalClassMetadata()

  class KnownClass(override val fqName: String) : FinalClassMetadata()
}
