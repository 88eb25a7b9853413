/*
 * Reads and writes RubyFactoryBotCallTypeData in call stubs. Reading deserializes the data from
 * the stub stream and wraps it in a storage; writing serializes the storage's data back. Writing
 * requires non-null data, since the !! throws otherwise.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes

import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase

class RubyFactoryBotModelCallTypeStorageOperator :
  RubyCallTypeBase.StorageOperator<RubyFactoryBotCallTypeData>() {

  override fun readCallData(inputStream: StubInputStream): RubyCallTypeBase.Storage<RubyFactoryBotCallTypeData> =
    createStorage(RubyFactoryBotCallTypeData.deserialize(inputStream))

  override fun writeCallData(storage: RubyCallTypeBase.Storage<RubyFactoryBotCallTypeData>, outputStream: StubOutputStream) =
    RubyFactoryBotCallTypeData.serialize(storage.data!!, outputStream)
}
