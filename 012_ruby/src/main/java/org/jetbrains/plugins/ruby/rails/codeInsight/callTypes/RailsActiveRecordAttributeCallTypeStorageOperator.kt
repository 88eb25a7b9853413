/*
 * Stores ActiveRecord attribute call data as name, type and a nil flag, and reads it back in that
 * exact order. The name and type may be null after reading, because they come from
 * `readNameString`.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.RailsActiveRecordAttributeCallType.Data
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase

class RailsActiveRecordAttributeCallTypeStorageOperator : RubyCallTypeBase.StorageOperator<Data>() {
  protected override fun readCallData(inputStream: StubInputStream): RubyCallTypeBase.Storage<Data> {
    val name = inputStream.readNameString()
    val type = inputStream.readNameString()
    // The boolean is read last because `writeCallData` writes it last, and the two orders must
    // match.
    val canBeNil = inputStream.readBoolean()
    return RubyCallTypeBase.Storage { Data(name, type, canBeNil) }
  }

  protected override fun writeCallData(storage: RubyCallTypeBase.Storage<Data>, outputStream: StubOutputStream) {
    val data: Data = storage.data
    outputStream.writeName(data.name())
    outputStream.writeName(data.type())
    outputStream.writeBoolean(data.canBeNil())
  }
}
