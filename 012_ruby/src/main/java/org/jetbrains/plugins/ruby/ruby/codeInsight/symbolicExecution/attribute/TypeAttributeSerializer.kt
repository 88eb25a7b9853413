/*
 * Persists a type attribute in stubs by handing the SerializableType to SerializableTypeUtil,
 * which owns the encoding in both directions.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute

import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeKeySerializer
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil

class TypeAttributeSerializer : AttributeKeySerializer<SerializableType> {

  override fun deserialize(stubInputStream: StubInputStream): SerializableType {
    return SerializableTypeUtil.deserialize(stubInputStream)
  }

  override fun serialize(key: SerializableType, stubOutputStream: StubOutputStream) {
    // SerializableTypeUtil takes the stream first and the value second, the reverse of this
    // method's parameter order.
    SerializableTypeUtil.serialize(stubOutputStream, key)
  }
}
