/*
 * Serializes attribute call data as a varint count followed, for each attribute, by its name and
 * its serialized type. Reading mirrors this order exactly and wraps the rebuilt list through
 * createStorage.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import com.intellij.openapi.util.Pair
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil

// Attribute name paired with its type
typealias AttrArg = Pair<String, SerializableType>

class RubyAttrCallTypeStorageOperator : RubyCallTypeBase.StorageOperator<List<AttrArg>>() {
  override fun writeCallData(storage: RubyCallTypeBase.Storage<List<AttrArg>>, outputStream: StubOutputStream) {
    // Null data, or a null type in any pair, throws on the non-null assertions here.
    outputStream.writeVarInt(storage.data!!.size)
    // For two attributes the stream holds 2, name1, type1, name2, type2.
    storage.data!!.forEach { pair ->
      outputStream.writeName(pair.first)
      SerializableTypeUtil.serialize(outputStream, pair.second!!)
    }
  }

  override fun readCallData(inputStream: StubInputStream): RubyCallTypeBase.Storage<List<AttrArg>> {
    val size = inputStream.readVarInt()
    val ret = arrayListOf<AttrArg>()
    // The name must be read before the type, matching the write order, or every later entry is
    // read from the wrong position.
    repeat(size) {
      ret += Pair.create(inputStream.readNameString(), SerializableTypeUtil.deserialize(inputStream))
    }
    return createStorage(ret)
  }

  // Both readCallData and other callers get the same AttrStorage wrapper.
  override fun createStorage(data: List<AttrArg>): RubyCallTypeBase.Storage<List<AttrArg>> = RubyAttrCallTypeImpl.AttrStorage(data)
}
