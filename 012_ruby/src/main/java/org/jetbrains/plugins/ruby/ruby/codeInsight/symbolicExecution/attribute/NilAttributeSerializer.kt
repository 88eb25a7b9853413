/*
 * Writes a three-state nil attribute to stubs as an int code and reads it back. Both methods must
 * keep the same code table.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.attribute

import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import com.intellij.util.ThreeState
import com.intellij.util.ThreeState.NO
import com.intellij.util.ThreeState.UNSURE
import com.intellij.util.ThreeState.YES
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeKeySerializer

class NilAttributeSerializer : AttributeKeySerializer<ThreeState> {
  override fun deserialize(stubInputStream: StubInputStream): ThreeState {
    val code = stubInputStream.readInt()

    // Codes 1 and 2 round-trip to NO and YES. Code 3, and any other int read from the stream,
    // becomes UNSURE.
    return when (code) {
      1 -> NO
      2 -> YES
      else -> UNSURE
    }
  }

  override fun serialize(key: ThreeState, stubOutputStream: StubOutputStream) {
    // This when is exhaustive over the enum, so adding a ThreeState constant would stop
    // compilation here until it gets a code.
    val code = when (key) {
      NO -> 1
      YES -> 2
      UNSURE -> 3
    }
    stubOutputStream.writeInt(code)
  }
}
