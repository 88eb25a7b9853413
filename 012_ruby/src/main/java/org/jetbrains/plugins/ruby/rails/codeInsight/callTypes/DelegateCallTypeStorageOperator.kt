/*
 * Writes delegate call data as a string list of method names, then the target, then the prefix,
 * and reads them back in that same order. Missing names come back as empty strings, so a delegate
 * without a prefix is stored as "".
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.DelegateCallType.MyData
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.StringRefList

class DelegateCallTypeStorageOperator : RubyCallTypeBase.StorageOperator<MyData>() {
  protected override fun readCallData(inputStream: StubInputStream): RubyCallTypeBase.Storage<MyData> {
    val methodNames: List<String> = StringRefList.deserialize(inputStream).getStrings()
    // A null target is replaced with "" so MyData always gets a string.
    val to = inputStream.readNameString() ?: ""
    // A null prefix becomes "", so the indexer's concatenation leaves the method name unchanged.
    val prefix = inputStream.readNameString() ?: ""
    return RubyCallTypeBase.Storage { MyData(methodNames, to, prefix) }
  }

  protected override fun writeCallData(storage: RubyCallTypeBase.Storage<MyData>, outputStream: StubOutputStream) {
    val data: MyData = storage.data
    StringRefList.serialize(data.myDelegates, outputStream)
    outputStream.writeName(data.myTo)
    outputStream.writeName(data.myPrefix)
  }
}
