/*
 * Stores a string attribute value in stubs as one UTF entry. Deserialize reads back exactly what
 * serialize wrote.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute

import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeKeySerializer

class StringValueAttributeSerializer : AttributeKeySerializer<String> {

  override fun deserialize(stubInputStream: StubInputStream): String {
    // Must mirror serialize, because the stream holds only this single UTF value.
    return stubInputStream.readUTF()
  }

  override fun serialize(key: String, stubOutputStream: StubOutputStream) {
    stubOutputStream.writeUTF(key)
  }
}
