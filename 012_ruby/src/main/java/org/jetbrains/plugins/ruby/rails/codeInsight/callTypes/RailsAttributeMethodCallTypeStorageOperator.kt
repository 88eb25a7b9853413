/*
 * Serializes attribute-method data as two counted lists: a var-int size followed by the prefixes,
 * then a var-int size followed by the suffixes. On reading, each count tells `StringRefList` how
 * many entries to read. The two lists must keep this order on both sides.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.RailsAttributeMethodCallType.MyData
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.StringRefList

class RailsAttributeMethodCallTypeStorageOperator : RubyCallTypeBase.StorageOperator<MyData>() {
  protected override fun readCallData(inputStream: StubInputStream): RubyCallTypeBase.Storage<MyData> {
    // This count must be read before the list, because it bounds how many names are consumed.
    // Getting it wrong would shift where the suffix count is read.
    val prefixesSize = inputStream.readVarInt()
    val prefixes: List<String> = StringRefList.deserialize(inputStream, prefixesSize).strings
    val suffixesSize = inputStream.readVarInt()
    val suffixes: List<String> = StringRefList.deserialize(inputStream, suffixesSize).strings
    return createStorage(MyData(prefixes, suffixes))
  }

  protected override fun writeCallData(storage: RubyCallTypeBase.Storage<MyData>, outputStream: StubOutputStream) {
    val data = storage.data
    // The size is written first so the reader knows where the prefix list ends. An empty list
    // writes just 0.
    outputStream.writeVarInt(data.myPrefixes.size)
    for (prefix in data.myPrefixes) {
      outputStream.writeName(prefix)
    }
    // The suffix count follows directly after the last prefix, matching the read order.
    outputStream.writeVarInt(data.mySuffixes.size)
    for (suffix in data.mySuffixes) {
      outputStream.writeName(suffix)
    }
  }
}
