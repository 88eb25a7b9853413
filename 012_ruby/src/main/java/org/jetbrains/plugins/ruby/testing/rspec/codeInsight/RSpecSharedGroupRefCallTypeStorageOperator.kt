/*
 * Reads and writes shared-group reference call data in the stub stream, leaving the layout to
 * CallData's deserialize and serialize so both directions match.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight

import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RSpecSharedGroupRefCallType.CallData

class RSpecSharedGroupRefCallTypeStorageOperator : RubyCallTypeBase.StorageOperator<CallData>() {

  override fun readCallData(inputStream: StubInputStream): RubyCallTypeBase.Storage<CallData> =
      createStorage(CallData.deserialize(inputStream))

  override fun writeCallData(storage: RubyCallTypeBase.Storage<CallData>, outputStream: StubOutputStream) {
    // The !! throws if the storage holds no data.
    val data = storage.getData()!!
    CallData.serialize(data, outputStream)
  }

}
