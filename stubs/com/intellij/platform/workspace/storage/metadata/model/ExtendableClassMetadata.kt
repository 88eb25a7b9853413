// Stand-in for the host platform: the description of a class with subclasses.
package com.intellij.platform.workspace.storage.metadata.model

sealed class ExtendableClassMetadata : StorageClassMetadata {
  class AbstractClassMetadata(override val fqName: String, val supertypes: List<String>, val subclasses: List<FinalClassMetadata>) : ExtendableClassMetadata()
}
