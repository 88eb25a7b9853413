/*
 * Stores shared context call data as one name string in the stub stream. writeCallData emits the
 * name with writeName and readCallData rebuilds the data from readNameString, so both must handle
 * the same single field in the same way.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight

import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RubyRSpecSharedContextCallType.RubyRSpecSharedContextCallTypeData

internal class RubyRSpecSharedContextCallTypeStorageOperator : RubyCallTypeBase.StorageOperator<RubyRSpecSharedContextCallTypeData>() {

  override fun readCallData(inputStream: StubInputStream): RubyCallTypeBase.Storage<RubyRSpecSharedContextCallTypeData> =
      createStorage(RubyRSpecSharedContextCallTypeData(inputStream.readNameString()))

  override fun writeCallData(storage: RubyCallTypeBase.Storage<RubyRSpecSharedContextCallTypeData>, outputStream: StubOutputStream) {
    val name = storage.getData().myName
    outputStream.writeName(name)
  }

}
