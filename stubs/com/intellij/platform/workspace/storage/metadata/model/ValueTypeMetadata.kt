// Stand-in for the host platform: the description of a property's value type.
package com.intellij.platform.workspace.storage.metadata.model

sealed class ValueTypeMetadata {
  class ParameterizedType(val generic: SimpleType.PrimitiveType, val primitiveTypes: List<ValueTypeMetadata>) : ValueTypeMetadata()

  sealed class SimpleType : ValueTypeMetadata() {
    abstract val isNullable: Boolean

    class PrimitiveType(val type: String, override val isNullable: Boolean) : SimpleType()

    class CustomType(val typeMetadata: StorageClassMetadata, override val isNullable: Boolean) : SimpleType()
  }
}
